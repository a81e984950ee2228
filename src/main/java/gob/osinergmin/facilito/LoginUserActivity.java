/*
 * Drives an email-and-password sign-in screen. onCreate wires the buttons and the keyboard's done
 * action to onClick; onResume clears the form and onPostResume fills the email autocomplete from
 * addresses supplied by Util. When the login button passes validateEmai and validatePassword,
 * RegisterLoginPost copies locally stored place and station favourites into a request body and
 * posts it asynchronously. In the callback, a successful reply is mapped into a Usuario, saved
 * through UsuarioDAO and followed by the map screen; other replies show one of two alert dialogs.
 * The progress dialog opened before the call is dismissed in both callbacks and in the outer
 * catch.
 */
package gob.osinergmin.facilito;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostLogin;
import gob.osinergmin.facilito.ModelsRetrofit.PostLoginCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;
import gob.osinergmin.facilito.util.UtilUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginUserActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView backIniciarsesion ;
    Button btnCrearCuenta, btnCancelar;
    /**
     * Set to this in onCreate and used for dialogs and toasts inside the anonymous callbacks,
     * where this would mean the callback object.
     */
    Context ctx;
    /**
     * Created by RegisterLoginPost on each login attempt and dismissed by the response or failure
     * callback.
     */
    private ProgressDialog dialog;

    /**
     * Built once per activity instance at field initialisation from the shared configuration in
     * Apis; only RegisterLoginPost uses it.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    EditText contrasenia;
    TextInputLayout layout_correo, layout_contrasenia;
    AutoCompleteTextView textView_email;
    ArrayAdapter<String> adapter;
    UsuarioDAO userDao;
    /**
     * Holds the credentials of the latest attempt and is replaced each time RegisterLoginPost
     * runs.
     */
    Usuario mUsuario;

    Button ingreso;
    TextView txtRecuperarClave;

    OsinergminApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_user);

        btnCrearCuenta = (Button) findViewById(R.id.btn_crearcuenta_iniciarsesion);
        btnCancelar = (Button) findViewById(R.id.btn_cancelar_iniciarsesion);
        contrasenia = findViewById(R.id.input_contrasenia_login);
        layout_correo = (TextInputLayout) findViewById(R.id.input_layout_email);
        layout_contrasenia = (TextInputLayout) findViewById(R.id.input_layout_password);
        ingreso = (Button) findViewById(R.id.btn_ingreso);

        btnCancelar.setOnClickListener(this);
        btnCrearCuenta.setOnClickListener(this);
        ingreso.setOnClickListener(this);

        textView_email = (AutoCompleteTextView) findViewById(R.id.autocomplete_email);

        backIniciarsesion = findViewById(R.id.back_iniciarsesion);
        backIniciarsesion.setOnClickListener(this);

        txtRecuperarClave = findViewById(R.id.txt_recuperar_clave);
        txtRecuperarClave.setOnClickListener(this);

        ctx = this;
        userDao = new UsuarioDAO();

        // Pressing done on the password keyboard goes through the same path as tapping the login
        // button, so validation always runs first; returning false leaves the default handling of
        // the action in place.
        contrasenia.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ingreso.performClick();
                }
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers this activity as the current one in the application object every time it
        // returns to the foreground.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);

        // The form is emptied on every resume, so coming back from the create-account or
        // password-recovery screens shows blank fields with focus on email.
        contrasenia.setText("");
        textView_email.setText("");
        textView_email.requestFocus();

        Log.i("Limpiar","onResume");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_crearcuenta_iniciarsesion:
                startActivity(new Intent(this, CrearCuentaActivity.class));
                break;
            case R.id.btn_cancelar_iniciarsesion:
                onBackPressed();
                break;
            case R.id.btn_ingreso:
                // The && short-circuits: the password check and its error message run only once
                // the email is valid, and the network call only when both pass.
                if (validateEmai() && validatePassword()) {
                    RegisterLoginPost();
                }
                break;
            case R.id.back_iniciarsesion:
                onBackPressed();
                break;
            case R.id.txt_recuperar_clave:
                Intent recuerdaClave=new Intent(getApplicationContext(),OlvidoContraseniaActivity.class);
                startActivity(recuerdaClave);
                break;
            // For any view id not matched above, the soft keyboard is asked to stay hidden.
            default:
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;
        }

    }

    /**
     * Builds the request from the form and the local favourites, then returns before the reply
     * arrives. An exception thrown while building is printed, and the spinner is dismissed in the
     * outer catch.
     */
    public void RegisterLoginPost() {
        try {

            Log.e("correo", textView_email.getText().toString());
            mUsuario = new Usuario();
            mUsuario.setCorreo(textView_email.getText().toString());
            mUsuario.setClave(contrasenia.getText().toString());

            JSONObject jsonLogin = new UtilUser(mUsuario, getApplicationContext()).DatosUsuarioLogin();
            System.out.println("JsonLogin" + jsonLogin.toString());
            dialog = AlertSender.showProgressDialog(ctx,getResources().getString(R.string.app_name), "Espere...");

            //Listas de lugares y grifos favoritos
            ArrayList<LugaresFavoritos> lugares = new FavoritoLugarDAO().getElements();
            ArrayList<GrifosFavoritos> grifos = new FavoritoGrifoDAO().getElements();
            // Favourites are copied field by field into new lists, so the body carries only the
            // fields set here. A place keeps family, id, coordinates, name, station number and
            // fuel type.
            ArrayList<LugaresFavoritos> listaLugares =new ArrayList<>();
            ArrayList<GrifosFavoritos> listaGrifos=new ArrayList<>();

            for (LugaresFavoritos favoritosLugares : lugares) {
                LugaresFavoritos fav = new LugaresFavoritos();
                fav.setFamilia(favoritosLugares.getFamilia());
                fav.setIdFavorito(favoritosLugares.getIdFavorito());
                fav.setLatitud(favoritosLugares.getLatitud());
                fav.setLongitud(favoritosLugares.getLongitud());
                fav.setNombre(favoritosLugares.getNombre());
                fav.setNumeroGasolinera(favoritosLugares.getNumeroGasolinera());
                fav.setTipoCombustible(favoritosLugares.getTipoCombustible());
                listaLugares.add(fav);
            }

            // A station copy carries only business code, id, coordinates and name; other fields
            // are left at their defaults.
            for (GrifosFavoritos grifosFav : grifos) {
                GrifosFavoritos fav = new GrifosFavoritos();

                fav.setCodigoNegocio(grifosFav.getCodigoNegocio());
                // The favourite's id is the station code, stored as a double.
                fav.setIdFavorito((int) grifosFav.getCodigoOsinergmin());
                fav.setLatitud(grifosFav.getLatitud());
                fav.setLongitud(grifosFav.getLongitud());
                fav.setNombre(grifosFav.getNombre());
                listaGrifos.add(fav);
            }


            // The body holding credentials and favourites is wrapped in PostLogin through setLogin
            // before it is posted.
            PostLoginCuerpo cuerpo = new PostLoginCuerpo();
            PostLogin postLogin = new PostLogin();

            //Setear los valores
            cuerpo.setCorreo(mUsuario.getCorreo());
            cuerpo.setClave(mUsuario.getClave());
            cuerpo.setFavoritosLugares(listaLugares);
            cuerpo.setFavoritosGrifos(listaGrifos);

            postLogin.setLogin(cuerpo);

            System.out.println("JsonLogin2" + postLogin.getLogin().getCorreo());

            // Retrofit runs the call off the main thread and delivers onResponse or onFailure on
            // the Android main thread, so the callbacks can touch views and dialogs directly.
            facilitoService.POST_LOGIN_USER(postLogin).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Dismissed first so the spinner closes whatever happens next, including when
                    // the parsing below throws.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                        if (response != null) {
                            try {
                                System.out.println("1");
                                // Retrofit gives a null body for non-success replies, so toString
                                // throws here and the catch shows Util's error message 5.
                                // Likewise, a reply without loginOutRO makes json null, and the
                                // next optInt throws into the same catch.
                                JSONObject json = new JSONObject(response.body()
                                        .toString());
                                json = json.optJSONObject("loginOutRO");
                                // The opt getters return 0 or false for absent keys, so a reply
                                // without resultCode is treated as rc 0 and falls through to the
                                // logueado check below.
                                int rc = json.optInt("resultCode");
                                boolean log = json.optBoolean("logueado");
                                int error = json.optInt("errorCode");
                                boolean valida = json.optBoolean("validado");

                                System.out.println("rc " + rc + " log " + log + "error " + error + "Valida" + valida);
                                //resultCode 1 y logueado: inicio de sesión correcto
                                if (rc == 1 && log) {

                                    System.out.println("2");
                                    Gson gson = new Gson();
                                    //Un objeto suelto se envuelve en un arreglo para mapearlo como lista
                                    JSONObject lugarFavorito = json.optJSONObject("listaLugaresFavoritos");
                                    // For example, a lone object {"a":1} under
                                    // listaLugaresFavoritos is replaced by [{"a":1}]. When the
                                    // value is already an array, optJSONObject returns null and it
                                    // is left unchanged; the same holds for the two keys below.
                                    if(lugarFavorito!=null){
                                        System.out.println("3");
                                        JSONArray listar = new JSONArray();
                                        listar.put(lugarFavorito);
                                        json.put("listaLugaresFavoritos",listar);
                                    }
                                    JSONObject grifoFavorito = json.optJSONObject("listaGrifosFavoritos");
                                    if(grifoFavorito!=null){
                                        System.out.println("4");
                                        JSONArray listag = new JSONArray();
                                        listag.put(grifoFavorito);
                                        json.put("listaGrifosFavoritos",listag);
                                    }
                                    JSONObject valorizado = json.optJSONObject("listaValorizados");
                                    if(valorizado!=null){
                                        System.out.println("5");
                                        JSONArray listav = new JSONArray();
                                        listav.put(valorizado);
                                        json.put("listaValorizados",listav);
                                    }


                                    System.out.println("json.toString"+json.toString());
                                    // Gson maps the normalised reply onto Usuario by field names;
                                    // the wrapping above is what lets the three favourite keys map
                                    // as lists.
                                    Usuario usu = gson.fromJson(json.toString(), Usuario.class);

                                    // The user is saved locally before leaving. finish removes
                                    // this screen from the back stack, so pressing back on the map
                                    // does not return to the login form.
                                    userDao.insertLogin(usu);

                                    Bundle bundle = new Bundle();
                                    Intent data = new Intent(LoginUserActivity.this,MapsActivity.class);
                                    startActivity(data);
                                    finish();

                                } else {

                                    // With rc 2, an errorCode of "6000" shows the server's own
                                    // message in showAvisoBloqueo, and any other code shows the
                                    // fixed wrong-credentials dialog. getString throws when
                                    // errorCode is absent, which lands in the catch.
                                    if (rc == 2) {
                                        System.out.println("6");

                                        if (json.getString("errorCode").equals("6000")) {
                                            String mensaje = json.optString("message");
                                            showAvisoBloqueo(mensaje);
                                        } else {
                                            System.out.println("7");
                                            showAvisoSesionIncorrecto();
                                        }
                                    } else {
                                        // For example, rc 1 with logueado false reaches here and
                                        // shows the wrong-credentials dialog. With rc 0 and
                                        // logueado true, no message is shown.
                                        if (!log) {
                                            showAvisoSesionIncorrecto();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                System.out.println("Error");
                                Util.handleErrorMessage(ctx, 5);
                            }
                        }

                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // On network or conversion failure, only a short toast is shown; the form
                    // keeps its contents.
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when building the request throws.
            dialog.dismiss();
        }

    }

    /**
     * Checks a trimmed copy of the text. An empty or malformed address sets the layout error,
     * moves focus and returns false. A valid one disables the error so an earlier message
     * disappears.
     */
    private boolean validateEmai() {

        String email = textView_email.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            layout_correo.setError(getString(R.string.err_msg_email));
            requestFocus(textView_email);
            return false;
        } else {
            layout_correo.setErrorEnabled(false);
        }

        return true;

    }

    private boolean validatePassword() {

        // Only emptiness after trimming is checked: a password made only of spaces fails, while
        // any other content passes whatever its length.
        if (contrasenia.getText().toString().trim().isEmpty()) {
            layout_contrasenia.setError(getString(R.string.err_msg_password));
            requestFocus(contrasenia);
            return false;
        } else {
            layout_contrasenia.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Alert with fixed texts. The Cerrar listener is empty, so the button only closes the dialog
     * through AlertDialog's default dismissal. setCancelable(true) also lets back or an outside
     * tap close it. Exceptions while showing are printed.
     */
    public void showAvisoSesionIncorrecto() {
        try {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setTitle("Inicia Sesión")
                .setMessage("Correo o Contraseña Incorrecto")
                .setPositiveButton("Cerrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });

        builder.create();
        builder.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Same dialog as showAvisoSesionIncorrecto, but the body text comes from the server's message
     * field.
     */
    public void showAvisoBloqueo(String mensaje) {
        try {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setTitle("Inicia Sesión")
                .setMessage(mensaje)
                .setPositiveButton("Cerrar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {

                            }
                        });

        builder.create();
        builder.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Patterns.EMAIL_ADDRESS must match the whole string, so text lacking an @ or a domain part
     * fails. The empty check is already done by the caller.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the focus request actually succeeds.
     */
    private void requestFocus(View view) {

        if (view.requestFocus()) {
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The adapter is rebuilt on every resume, after onResume has cleared the field. It is
        // attached only when Util returns at least one address; with none, the field keeps
        // whatever adapter it already had, or none.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Util.getEmailAdress((Application) getApplicationContext()));
        if (!adapter.isEmpty()) {
            textView_email.setAdapter(adapter);
        }

    }

}
