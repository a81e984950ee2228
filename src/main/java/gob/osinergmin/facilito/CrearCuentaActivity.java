/*
 * Creates a user account in two chained network steps and stores the resulting session locally.
 * The "next" button first checks the password, then shows a terms dialog, and accepting it calls
 * CrearCuentaNueva. That method posts the email and password for registration. Only after a
 * successful reply does it post a login request carrying the locally saved favorite places and
 * stations. A successful login reply is normalized, parsed with Gson into a Usuario, saved through
 * userDao, and the account-created screen opens. The callbacks share the progress dialog, mUsuario
 * and user_util, and callBackPost repeats the login-reply handling for results delivered with a
 * request code.
 */
package gob.osinergmin.facilito;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostCrearCuenta;
import gob.osinergmin.facilito.ModelsRetrofit.PostCrearCuentaCuerpo;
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

public class CrearCuentaActivity extends AppCompatActivity implements View.OnClickListener {

    //creamos la api service
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

    ArrayAdapter<String> adapter = null;
    EditText name = null;
    EditText last_name = null;
    EditText dni = null;
    EditText contrasenia = null;
    AutoCompleteTextView email = null;
    Context ctx = null;
    Button button_crear_cuenta = null;
    Button button_cancelar = null;
    Button button_siguiente = null;
    /**
     * Holds only the typed email and password; the login request reads them again after
     * registration succeeds.
     */
    Usuario mUsuario = null;
    UsuarioDAO user = null;
    UtilUser user_util = null;
    /**
     * Shown right before the registration call and dismissed in the callbacks, so it covers both
     * network steps.
     */
    private ProgressDialog dialog;

    OsinergminApplication mApplication;
    AutoCompleteTextView textView_email;
    ImageView backCrearcuenta;
    /**
     * Created in onCreate and used by both the login callback and callBackPost to store the
     * logged-in user.
     */
    UsuarioDAO userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        // The action bar is hidden and the window made fullscreen before the layout is set, so the
        // screen uses the whole display.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crear_cuenta);
        backCrearcuenta = (ImageView) findViewById(R.id.back_crearcuenta);
        backCrearcuenta.setOnClickListener(this);

        textView_email = (AutoCompleteTextView) findViewById(R.id.autocomplete_email_cuenta_nueva);
        name = (EditText) findViewById(R.id.input_name);
        last_name = (EditText) findViewById(R.id.input_last_name);
        contrasenia = (EditText) findViewById(R.id.input_password_cuenta_nueva);
        dni = (EditText) findViewById(R.id.input_dni_cuenta_nueva);

        button_crear_cuenta = (Button) findViewById(R.id.button_crear_cuenta);
        button_cancelar = (Button) findViewById(R.id.button_cancelar_cuenta_nueva);
        button_siguiente = (Button) findViewById(R.id.btn_siguiente_cuenta_nueva);

        ctx = this;

        button_cancelar.setOnClickListener(this);
        button_siguiente.setOnClickListener(this);
        button_crear_cuenta.setOnClickListener(this);
        button_cancelar.setOnClickListener(this);

        userDao = new UsuarioDAO();

        // Pressing Done on the password keyboard acts like tapping "next", so password validation
        // and the terms dialog still run.
        contrasenia.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView viewEditor, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.e("Titulo", "Enter Enter");
                    button_siguiente.performClick();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still happens.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The suggestion list is rebuilt from Util.getEmailAdress on every resume, so the email
        // field offers current addresses.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Util.getEmailAdress((Application) getApplicationContext()));
        textView_email.setAdapter(adapter);
        if (!adapter.isEmpty()) {
            textView_email.setAdapter(adapter);
        }
        // Registers this screen as the current activity with the application singleton each time
        // it becomes visible.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancelar_cuenta_nueva:
                this.onBackPressed();
                break;

            case R.id.button_crear_cuenta:
                // This button opens the login screen instead of creating an account; account
                // creation only starts from the terms dialog.
                Intent intent = new Intent(this, LoginUserActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_siguiente_cuenta_nueva:
                // The terms dialog opens only when the password passes validation; the log line
                // runs either way.
                if (validarContrasenia()) {
                    showDialogTermsConditions(ctx, this.getString(R.string.title_actionbar_terminoscondiciones), this.getString(R.string.content_terminoscondiciones));
                }
                Log.e("CuentaCreada", "Creado");
                break;

            case R.id.back_crearcuenta:
                this.onBackPressed();
                break;

            default:
                // Any other clicked view routed here keeps the soft keyboard hidden.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                break;
        }
    }

    /**
     * Builds and shows the terms dialog with a white centered custom title and an HTML body
     * inflated from dialog_terminos_condiciones. Accepting starts registration; cancelling only
     * closes the dialog.
     */
    public boolean showDialogTermsConditions(Context context, String title, String message) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);


        //TextView tittle
        TextView tittle_view = new TextView(context);
        tittle_view.setText(title);
        tittle_view.setBackgroundColor(context.getResources().getColor(R.color.white));
        tittle_view.setPadding(10, 10, 10, 10);
        tittle_view.setGravity(Gravity.CENTER);
        tittle_view.setTextColor(context.getResources().getColor(R.color.azul_boton_saltar_claro));
        tittle_view.setTextSize(20);
        alert.setCustomTitle(tittle_view);

        //Contenido
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = li.inflate(R.layout.dialog_terminos_condiciones, null);
        TextView message_view = (TextView) dialog.findViewById(R.id.txt_dialog_contenido_terminos);
        message_view.setText(Html.fromHtml(message));
        alert.setView(dialog);

        //Acciones
        alert.setPositiveButton(context.getString(R.string.btn_aceptar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                CrearCuentaNueva();
            }
        });
        alert.setNegativeButton(R.string.btn_cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        // Not cancelable, so the user has to press accept or cancel to close it.
        alert.setCancelable(false);
        AlertDialog myDialog_ctx = alert.create();
        myDialog_ctx.show();

        // Always returns false; the user's choice takes effect only through the button listeners.
        return false;
    }

    /**
     * Sends the registration request and, inside its success branch, the login request. The two
     * calls are nested, so login is attempted only when registration reports resultCode 1.
     */
    private void CrearCuentaNueva() {

        try {
            mUsuario = new Usuario();
            mUsuario.setCorreo(textView_email.getText().toString());
            mUsuario.setClave(contrasenia.getText().toString());

            user_util = new UtilUser(mUsuario,getApplicationContext());
            JSONObject user = user_util.CrearCuentaNueva();
            System.out.println(user);

            // Shown before the request is queued; every branch of the registration callback
            // dismisses it.
            dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");

            // The request body wraps PostCrearCuentaCuerpo (email and password) inside
            // PostCrearCuenta under its usuario property.
            final PostCrearCuentaCuerpo obj_cuentacuerpo = new PostCrearCuentaCuerpo();
            final PostCrearCuenta obj_cuenta = new PostCrearCuenta();
            obj_cuentacuerpo.setCorreo(mUsuario.getCorreo());
            obj_cuentacuerpo.setClave(mUsuario.getClave());
            obj_cuenta.setUsuario(obj_cuentacuerpo);

            // enqueue runs the call asynchronously, and the result arrives later in onResponse or
            // onFailure.
            facilitoService.POST_REGISTER_USER(obj_cuenta).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {

                        try {

                            // When Retrofit has no parsed body, as for a non-2xx reply, body() is
                            // null. toString then throws, and the catch below shows error code 5
                            // and dismisses the dialog.
                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject objectResult = json.optJSONObject("crearUsuarioOutRO");
                            // Registration counts as successful only when
                            // crearUsuarioOutRO.resultCode is 1. Any other value shows the
                            // server's message field.
                            if (objectResult.optInt("resultCode") == 1) {

                                UsuarioDAO userdao = new UsuarioDAO();
                                JSONObject usuario = user_util.DatosUsuarioLogin();
                                System.out.println("Usuario"+usuario.toString());

                                // Reads the favorite places and stations stored on the device so
                                // they are sent with the first login.
                                ArrayList<LugaresFavoritos> arr_Lugares = new FavoritoLugarDAO().getElements();
                                ArrayList<GrifosFavoritos> arr_Grifo = new FavoritoGrifoDAO().getElements();

                                ArrayList<LugaresFavoritos> lugares = new ArrayList<LugaresFavoritos>();
                                ArrayList<GrifosFavoritos> grifos = new ArrayList<GrifosFavoritos>();

                                // Copies only the seven listed fields of each place into a new
                                // object, so the login body carries just those fields.
                                for (LugaresFavoritos item_fav_lugares : arr_Lugares) {
                                    LugaresFavoritos obj_lugares = new LugaresFavoritos();
                                    obj_lugares.setFamilia(item_fav_lugares.getFamilia());
                                    obj_lugares.setIdFavorito(item_fav_lugares.getIdFavorito());
                                    obj_lugares.setLatitud(item_fav_lugares.getLatitud());
                                    obj_lugares.setLongitud(item_fav_lugares.getLongitud());
                                    obj_lugares.setNombre(item_fav_lugares.getNombre());
                                    obj_lugares.setNumeroGasolinera(item_fav_lugares.getNumeroGasolinera());
                                    obj_lugares.setTipoCombustible(item_fav_lugares.getTipoCombustible());
                                    lugares.add(obj_lugares);
                                }

                                for (GrifosFavoritos item_fav_grifo : arr_Grifo) {
                                    GrifosFavoritos obj_grifos = new GrifosFavoritos();
                                    obj_grifos.setCodigoNegocio(item_fav_grifo.getCodigoNegocio());
                                    // The station's codigoOsinergmin is cast to int and sent as
                                    // its favorite id, together with the business code,
                                    // coordinates and name.
                                    obj_grifos.setIdFavorito((int) item_fav_grifo.getCodigoOsinergmin());
                                    obj_grifos.setLatitud(item_fav_grifo.getLatitud());
                                    obj_grifos.setLongitud(item_fav_grifo.getLongitud());
                                    obj_grifos.setNombre(item_fav_grifo.getNombre());
                                    grifos.add(obj_grifos);
                                }




                                // The login body reuses the email and password from mUsuario, so
                                // the user is logged in with the credentials just registered.
                                final PostLoginCuerpo obj_cuentalogin = new PostLoginCuerpo();
                                final PostLogin obj_login = new PostLogin();
                                obj_cuentalogin.setCorreo(mUsuario.getCorreo());
                                obj_cuentalogin.setClave(mUsuario.getClave());
                                obj_cuentalogin.setFavoritosLugares(lugares);
                                obj_cuentalogin.setFavoritosGrifos(grifos);
                                obj_login.setLogin(obj_cuentalogin);
                                System.out.println("JsonLogin2"+obj_login.getLogin().getCorreo());

                                facilitoService.POST_LOGIN_USER(obj_login).enqueue(new Callback<JsonElement>() {
                                    @Override
                                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                                        dialog.dismiss();
                                        System.out.println("response: " + response);
                                        if (response != null) {
                                            try {
                                                System.out.println("1");
                                                JSONObject json = new JSONObject(response.body().toString());
                                                JSONObject objectResult = json.optJSONObject("loginOutRO");
                                                int resultCode = objectResult.optInt("resultCode");
                                                boolean logueado = objectResult.optBoolean("logueado");

                                                // Both resultCode 1 and logueado true are required.
                                                // Otherwise nothing is stored or opened, and the
                                                // dialog has already been dismissed above.
                                                if (resultCode == 1 && logueado) {
                                                    System.out.println("2");
                                                    Gson g = new Gson();
                                                    // Las listas con un solo elemento llegan como objeto; se envuelven en un arreglo
                                                    JSONObject oListLugaresFavoritos = objectResult.optJSONObject("listaLugaresFavoritos");
                                                    if(oListLugaresFavoritos != null){
                                                        System.out.println("3");
                                                        JSONArray temp = new JSONArray();
                                                        temp.put(oListLugaresFavoritos);
                                                        objectResult.put("listaLugaresFavoritos", temp);
                                                    }

                                                    JSONObject oGrifosFavoritos = objectResult.optJSONObject("listaGrifosFavoritos");
                                                    if(oGrifosFavoritos != null){
                                                        System.out.println("4");
                                                        JSONArray temp = new JSONArray();
                                                        temp.put(oGrifosFavoritos);
                                                        objectResult.put("listaGrifosFavoritos", temp);
                                                    }

                                                    // Same wrapping as the two lists above. A key that
                                                    // already holds an array is left alone, because
                                                    // optJSONObject returns null for it. For example,
                                                    // {"listaValorizados":{...}} becomes
                                                    // {"listaValorizados":[{...}]} before Gson reads it.
                                                    JSONObject oListaValorizados = objectResult.optJSONObject("listaValorizados");

                                                    if(oListaValorizados != null){
                                                        System.out.println("5");
                                                        JSONArray temp = new JSONArray();
                                                        temp.put(oListaValorizados);
                                                        objectResult.put("listaValorizados", temp);
                                                    }
                                                    System.out.println("json.toString"+objectResult.toString());
                                                    // Gson maps the normalized loginOutRO object
                                                    // directly onto Usuario, so field names in the reply
                                                    // must match Usuario's fields.
                                                    Usuario usuarioObj = g.fromJson(objectResult.toString(), Usuario.class);
                                                    // Stores the logged-in user locally before leaving
                                                    // the screen.
                                                    userDao.insertLogin(usuarioObj);
                                                    //Abrir activity
                                                    Bundle extras = new Bundle();
                                                    Intent intent = new Intent(getApplicationContext(), MensajeCuentaCreadaActivity.class);
                                                    startActivity(intent);
                                                    // Finishing removes this screen, so going back from
                                                    // the confirmation screen does not return to the
                                                    // form.
                                                    finish();

                                                }
                                            } catch (Exception e) {
                                                // A body that cannot be parsed or normalized shows
                                                // error message code 5.
                                                Util.handleErrorMessage(CrearCuentaActivity.this, 5);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<JsonElement> call, Throwable t) {
                                        // A network failure of the login call shows only a short
                                        // toast.
                                        Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                // Shows the server's explanation, such as a rejected email, and
                                // stops before the login step.
                                AlertSender.showAlert(ctx, objectResult.optString("message"));
                                dialog.dismiss();
                            }

                        } catch (Exception e) {
                            Util.handleErrorMessage(CrearCuentaActivity.this, 5);
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Handles a login reply that arrives with a request code. Code 0 with a successful loginOutRO
     * is normalized, parsed, stored and followed by the account-created screen, the same way as
     * the Retrofit login callback.
     */
    public void callBackPost(JSONObject objectResult, boolean post, int requestCode) {
        Log.e("response", objectResult.toString());
        dialog.dismiss();

        // Only code 0 is treated as a login result; any other code goes directly to
        // Util.handleErrorMessage.
        if (requestCode == 0) {
            if (objectResult != null) {
                try {
                    JSONObject obj = objectResult.optJSONObject("loginOutRO");
                    int resultCode = obj.optInt("resultCode");
                    boolean logueado = obj.optBoolean("logueado");

                    if (resultCode == 1 && logueado) {

                        Gson g = new Gson();
                        // Las listas con un solo elemento llegan como objeto; se envuelven en un arreglo
                        JSONObject oListLugaresFavoritos = obj.optJSONObject("listaLugaresFavoritos");
                        if (oListLugaresFavoritos != null) {
                            JSONArray temp = new JSONArray();
                            temp.put(oListLugaresFavoritos);
                            obj.put("listaLugaresFavoritos", temp);
                        }

                        JSONObject oGrifosFavoritos = obj.optJSONObject("listaGrifosFavoritos");
                        if (oGrifosFavoritos != null) {
                            JSONArray temp = new JSONArray();
                            temp.put(oGrifosFavoritos);
                            obj.put("listaGrifosFavoritos", temp);
                        }

                        JSONObject oListaValorizados = obj.optJSONObject("listaValorizados");

                        if (oListaValorizados != null) {
                            JSONArray temp = new JSONArray();
                            temp.put(oListaValorizados);
                            obj.put("listaValorizados", temp);
                        }
                        // After wrapping, each list key holds an array when present, so Gson reads
                        // it the same way whether the server sent one element or many.
                        Usuario usuarioObj = g.fromJson(obj.toString(), Usuario.class);
                        userDao.insertLogin(usuarioObj);
                        //Abrir activity
                        Bundle extras = new Bundle();
                        Intent intent = new Intent(getApplicationContext(), MensajeCuentaCreadaActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    // Any parsing or storage error here is reported as error code 5.
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(this, requestCode);
        }
    }

    /**
     * Checks only the password field, after trimming. An empty value and one shorter than six
     * characters each show their own alert and return false. For example, "  abc  " trims to "abc"
     * of length 3 and is rejected, while "abcdef" passes.
     */
    private boolean validarContrasenia() {
        final int size_pass = contrasenia.getText().toString().trim().length();
        if (contrasenia.getText().toString().trim().isEmpty()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setCancelable(false);
            alert.setTitle(ctx.getString(R.string.title_newuseraviso))
                    .setMessage(ctx.getString(R.string.content_newuseravisocontrasenianull))
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alert.create();
            alert.show();
            return false;
        } else if (size_pass < 6) {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
            alert.setCancelable(false);
            alert.setTitle(ctx.getString(R.string.title_newuseraviso))
                    .setMessage(ctx.getString(R.string.content_newuseravisocontraseniaminseis))
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            AlertDialog alertDialog = alert.create();
            alert.show();
            requestFocus(contrasenia);
            return false;
        }
        return true;
    }

    /**
     * Shows the soft keyboard only when the view actually accepted focus.
     */
    private void requestFocus(View v) {
        if (v.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void ValidarDatos() {
    }

    /**
     * Back opens the initial screen instead of returning to the previous one, and this activity is
     * not finished. Cancel and the back icon both go through here.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, InicialActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the initial screen through onBackPressed and then finishes, so this form leaves the
     * back stack.
     */
    public void retroceder() {
        this.onBackPressed();
        this.finish();
    }
}
