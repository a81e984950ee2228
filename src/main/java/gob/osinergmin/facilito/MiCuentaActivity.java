/*
 * Shows the account menu: the signed-in user's full name, rows that open profile editing, password
 * change, notification settings, navigation settings and terms, and a button that logs off.
 * onCreate wires every row, the log-off button and the back icon to the single onClick switch. It
 * also reads the user once from UsuarioDAO into mUsuario, and LogoffPost later takes the token and
 * user id from that field. The Retrofit callback in LogoffPost and callBackPost apply the same
 * rule: resultCode "1" closes the local session, and any other value shows the server message.
 * Back always goes to MiNotificacionActivity and finishes this screen.
 */
package gob.osinergmin.facilito;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostLogoff;
import gob.osinergmin.facilito.ModelsRetrofit.PostLogoffCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiCuentaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Menu rows. Each one is routed by its view id in onClick.
     */
    RelativeLayout opci_editar_perfil, opci_change_clave, opci_config_nav,
            opci_config_not,opci_term_condiciones;

    OsinergminApplication mApplication;

    ImageView icBack;
    Usuario mUsuario;
    Context ctx;
    /**
     * Progress dialog for the log-off request. LogoffPost creates it and every response path
     * dismisses it without a check, so callBackPost expects LogoffPost to have run first.
     */
    Dialog dialog;

    UsuarioDAO userDAO;

    TextView my_account_name;
    Button cerrarsession;
    /**
     * Built when the activity instance is created, from the shared Apis configuration, and used
     * only for the log-off call.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_cuenta);
        // Replaces the default action bar title with a custom title layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_configuraciongeneral);

        ctx = this;

        opci_editar_perfil=(RelativeLayout)findViewById(R.id.opci_editar_perfil);
        opci_change_clave=(RelativeLayout)findViewById(R.id.opci_change_clave);
        opci_config_not=(RelativeLayout)findViewById(R.id.opci_config_not);
        opci_term_condiciones=(RelativeLayout)findViewById(R.id.opci_term_condiciones);
        opci_config_nav=(RelativeLayout)findViewById(R.id.opci_config_nav);
        my_account_name=(TextView)findViewById(R.id.input_my_account_name);
        cerrarsession=(Button)findViewById(R.id.option_log_off);

        opci_editar_perfil.setOnClickListener(this);
        opci_change_clave.setOnClickListener(this);
        opci_config_nav.setOnClickListener(this);
        opci_config_not.setOnClickListener(this);
        opci_term_condiciones.setOnClickListener(this);
        cerrarsession.setOnClickListener(this);

        userDAO = new UsuarioDAO();
        // This is the only place the field is filled, so LogoffPost always uses the user read at
        // creation time.
        mUsuario = userDAO.getUsuario();

        // Full name is first name, a space, then surnames: for example "Ana" and "Pérez" give "Ana
        // Pérez". A stored user is a precondition, because the getters are called without a null
        // check.
        my_account_name.setText(mUsuario.getNombre()+" "+mUsuario.getApellidos());

        icBack = (ImageView) findViewById(R.id.ic_back_conf_general);
        icBack.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
        // These locals shadow the fields, so a resume refreshes only the name label and leaves
        // mUsuario as it was.
        UsuarioDAO userDAO = new UsuarioDAO();
        Usuario mUsuario = userDAO.getUsuario();
        my_account_name.setText(mUsuario.getNombre()+" "+mUsuario.getApellidos());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.opci_editar_perfil:
                startActivity(new Intent(this, EditarPerfilActivity.class));
                break;
            case R.id.opci_change_clave:
                startActivity(new Intent(this, CambiarContraseniaActivity.class));
                break;
            case R.id.opci_config_not:
                startActivity(new Intent(this, ConfiguracionNotificacionActivity.class));
                break;
            case R.id.opci_term_condiciones:
                startActivity(new Intent(this, TerminosCondicionesActivity.class));
                break;
            case R.id.opci_config_nav:
                startActivity(new Intent(this, ConfigurarNavegacionActivity.class));
                break;
            // Logging off tells the server; its answer clears the local session and opens
            // InicialActivity. This activity is not finished.
            case R.id.option_log_off:
                LogoffPost();
                break;
            case R.id.ic_back_conf_general:
                // The back icon takes the same route as the system back key.
                onBackPressed();
            break;
        }
    }
    private void LogoffPost() {
        try {
        JSONObject request = new JSONObject();
        JSONObject jsonLogoff = new JSONObject();
        jsonLogoff.put("token", mUsuario.getToken());
        jsonLogoff.put("idUsuario", mUsuario.getIdUsuario());
        request.put("logoff", jsonLogoff);
        // The dialog is shown before the call is enqueued, so both onResponse and onFailure have
        // one to dismiss.
        dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            // The body actually sent is PostLogoff wrapping PostLogoffCuerpo, with the same token
            // and user id under "logoff".
            PostLogoffCuerpo postLogoffCuerpo = new PostLogoffCuerpo();
            PostLogoff postLogoff = new PostLogoff();

            postLogoffCuerpo.setToken(mUsuario.getToken());
            postLogoffCuerpo.setIdUsuario(mUsuario.getIdUsuario());
            postLogoff.setLogoff(postLogoffCuerpo);


            // enqueue returns at once. Retrofit on Android delivers the callbacks on the main
            // thread, which lets them touch the UI and start activities.
            facilitoService.POST_LOGOFF_USER(postLogoff).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    try {

                        if (response != null) {
                            // The body is re-parsed as org.json text. A null body or a missing
                            // "favoritoOutRO" throws inside this try and ends in
                            // Util.handleErrorMessage(ctx, 5).
                            JSONObject respuesta = new JSONObject(response.body().toString());
                            JSONObject favoritoOutRO = respuesta.optJSONObject("favoritoOutRO");

                            int codigo = favoritoOutRO.optInt("resultCode");
                            String resultado = favoritoOutRO.optString("resultCode");
                            Boolean token = favoritoOutRO.optBoolean("tokenValido");
                            // resultCode is compared as text: a numeric 1 reads as "1" through
                            // optString, so {"resultCode":1} logs off. Any other value shows the
                            // server's "message".
                            if (resultado.equals("1")) {

                                // The local session is cleared before the start screen opens, so
                                // InicialActivity no longer finds a stored user.
                                userDAO.cerrarSession();
                                startActivity(new Intent(MiCuentaActivity.this, InicialActivity.class));
                            } else {
                                AlertSender.showAlert(ctx, favoritoOutRO.optString("message"));
                            }

                        } else {
                            Log.e("JSON", "Error de WebServices");
                        }

                    } catch (Exception e) {
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // Network or conversion failure. The dialog is closed and only a short toast
                    // is shown.
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
    } catch (Exception e) {
        e.printStackTrace();
        }
    }

    /**
     * Handles a log-off result that arrives as an already parsed JSONObject, under "logoffOutRO".
     * requestCode 0 means the request completed, and any other code is handed to
     * Util.handleErrorMessage as the error kind.
     */
    public void callBackPost(JSONObject response, boolean succeeded, int requestCode) {
        Log.e("Response "+requestCode, response.toString());
        dialog.dismiss();
        if(requestCode == 0){
            try {
                if (response != null) {

                    JSONObject logoffOutRO = response.optJSONObject("logoffOutRO");
                    String resultado = logoffOutRO.optString("resultCode");
                    Boolean token = logoffOutRO.optBoolean("tokenValido");
                    // Same rule as the Retrofit path: only "1" clears the session and opens
                    // InicialActivity.
                    if(resultado.equals("1")){
                        userDAO.cerrarSession();
                        startActivity(new Intent(this, InicialActivity.class));
                    }else{
                        AlertSender.showAlert(ctx,logoffOutRO.optString("message"));
                    }
                }else{
                    Log.e("JSON", "Error de WebServices");
                }
            } catch (Exception e) {
                Util.handleErrorMessage(this,5);
            }
        }else{
            Util.handleErrorMessage(this,requestCode);
        }
    }
    /**
     * Back does not pop the stack. It opens MiNotificacionActivity and finishes, so this screen is
     * never left underneath.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MiNotificacionActivity.class));
        finish();
    }
}
