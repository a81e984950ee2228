/*
 * Edits the signed-in user's notification settings: whether notifications are on, their frequency
 * (0 off, 1 daily, 2 on price change) and the medium (0 SMS, 1 device). The settings start from
 * the locally stored Usuario, and every switch or radio change is written at once into the
 * in-memory mUsuario. The save menu item posts these values to the server, and they are written
 * back to the local store only when the server answers with resultCode "1". The fuel-type option
 * runs a chain of gates: a local favourite station must exist, then the server's list of favourite
 * places is fetched and counted before the fuel-type screen opens. One progress dialog is created
 * lazily and shared by both server requests.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;

import gob.osinergmin.facilito.ModelsRetrofit.PostEditUser;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditUserCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.LugaresConfiguracion;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfiguracionNotificacionActivity extends AppCompatActivity implements View.OnClickListener{

    Context ctx;
    ImageView icBackConfigNotif;
    private RadioGroup radiogroupNotification;
    private SwitchButton switchNotificacion;
    private RadioButton radioButtonDiario;
    private RadioButton radioButtonCambioprecio;
    private RadioGroup radiogroupComunicacion;
    private RadioButton radioButtonSms;
    private RadioButton radioButtonDispositivo;
    private TextView tipoCombustible;
    private TextView lugarFavorito;

    RelativeLayout relTipoCombustible, relLugaresFavoritos;

    OsinergminApplication mApplication;

    UsuarioDAO userDAO;
    Usuario mUsuario;

    /**
     * Retrofit service built once per activity instance; listTypeLugaresFavoritos carries the
     * generic ArrayList type so Gson can deserialize the favourite places list in callBack.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    Type listTypeLugaresFavoritos = new TypeToken<ArrayList<LugaresConfiguracion>>() {}.getType();

    /**
     * Created on first use by whichever request runs first, then re-shown and dismissed for each
     * later request.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_notificacion);

        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_config_notificaciones);

        ctx = this;

        icBackConfigNotif   = (ImageView) findViewById(R.id.ic_back_config_notific);       radiogroupNotification      = (RadioGroup) findViewById(R.id.radiogroup_notification);
        switchNotificacion  = (SwitchButton) findViewById(R.id.switch_notification);       radioButtonCambioprecio     = (RadioButton) findViewById(R.id.radio_button_notificacion_change_price);
        radioButtonDiario   = (RadioButton) findViewById(R.id.radio_button_notificacion_daily);       radiogroupComunicacion      = (RadioGroup) findViewById(R.id.radiogroup_comunication);
        radioButtonSms      = (RadioButton) findViewById(R.id.radio_button_modocomunicacion_sms);       radioButtonDispositivo      = (RadioButton) findViewById(R.id.radio_button_modocomunicacion_endispositivo);
        tipoCombustible     = (TextView)    findViewById(R.id.input_config_notif_tipo_combustible);     lugarFavorito               = (TextView)    findViewById(R.id.input_config_notif_lugares_favoritos);

        tipoCombustible.setOnClickListener(this);        lugarFavorito.setOnClickListener(this);         icBackConfigNotif.setOnClickListener(this);

        userDAO = new UsuarioDAO();
        mUsuario = userDAO.getUsuario();

        // Runs before the listeners below are attached, so the setChecked calls it makes update
        // the widgets without writing back into mUsuario or triggering cambiarEstado.
        obtenerConfigNotificacionesBD(mUsuario);

        // Turning the switch off forces frequency 0 and greys out the other controls; turning it
        // on restores the frequency from whichever radio is checked.
        switchNotificacion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                cambiarEstado(isChecked);
            }
        });

        // Changes only the in-memory user; nothing is sent or stored until the save menu item is
        // pressed.
        radiogroupNotification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId){
                    case R.id.radio_button_notificacion_daily:
                        mUsuario.setFrecuenciaNotificaion(1);
                        break;
                    case R.id.radio_button_notificacion_change_price:
                        mUsuario.setFrecuenciaNotificaion(2);
                        break;
                }
            }
        });

        // Medium codes are SMS = 0 and device = 1, the same codes that
        // obtenerConfigNotificacionesBD reads back.
        radiogroupComunicacion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_button_modocomunicacion_sms:
                        mUsuario.setMedioComunicacion(0);
                        break;
                    case R.id.radio_button_modocomunicacion_endispositivo:
                        mUsuario.setMedioComunicacion(1);
                        break;
                }
            }
        });

        relTipoCombustible      = (RelativeLayout) findViewById(R.id.rel_tipo_combustible);
        relTipoCombustible.setOnClickListener(this);

        relLugaresFavoritos     = (RelativeLayout) findViewById(R.id.rel_lugares_favoritos);
        relLugaresFavoritos.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ic_back_config_notific:
                onBackPressed();
                break;
            // With no local favourite places an alert is shown; otherwise the places screen opens.
            case R.id.input_config_notif_lugares_favoritos:
                int cantidadLugaresFavoritos= new FavoritoLugarDAO().getElements().size();
                if (cantidadLugaresFavoritos==0) {
                    AlertSender.showAlert(ConfiguracionNotificacionActivity.this, getResources().getString(R.string.aviso_agregar_lugarfavorito_configuracion));
                }else {
                    changeActivity(false);
                }
                break;
            // A local favourite station is required first; the server count of favourite places
            // then decides, in callBack, whether the fuel-type screen opens.
            case R.id.input_config_notif_tipo_combustible:
                int cantidadGrifosFavoritos= new FavoritoGrifoDAO().getElements().size();
                if (cantidadGrifosFavoritos==0) {
                    AlertSender.showAlert(ConfiguracionNotificacionActivity.this, getResources().getString(R.string.aviso_agregar_grifofavorito_configuracion));
                }else {
                    checkCantidadLugaresFavoritos();
                }
                break;
            default:
                break;
        }

    }

    /**
     * true opens the fuel-type screen; false opens the favourite-places screen with
     * FLAG_ACTIVITY_NO_HISTORY, so that screen is not kept in the back stack once the user leaves
     * it.
     */
    public void changeActivity(boolean selection){

        try{

            //opcion true: ir a la configuración de tipo de combustible
            if(selection){
                Intent intent = new Intent(this, TipoCombustibleConfiguracionActivity.class);
                startActivity(intent);
            }
            //sino ir a la configuración de lugares favoritos
            else{
                Intent intent = new Intent(this, LugaresConfiguracionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present
        getMenuInflater().inflate(R.menu.menu_configuracion_notificaciones, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The save item is consumed here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_notification_configuration_save) {
            enviarConfiguracionNotificacion();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the mUsuario field rather than the parameter. Frequency 0 leaves the switch unchecked,
     * which fires no change event, so cambiarEstado(false) is called directly to disable the
     * controls. Any code other than 0, 1 or 2 disables the switch and both frequency radios, and a
     * medium other than 0 or 1 disables both medium radios.
     */
    public void obtenerConfigNotificacionesBD(Usuario usuario) {

        switch (mUsuario.getFrecuenciaNotificaion()) {
            case 0:
                cambiarEstado(false);
                break;
            case 1:
                switchNotificacion.setChecked(true);
                radioButtonDiario.setChecked(true);
                break;
            case 2:
                switchNotificacion.setChecked(true);
                radioButtonCambioprecio.setChecked(true);
                break;
            default:
                switchNotificacion.setEnabled(false);
                radioButtonCambioprecio.setEnabled(false);
                radioButtonDiario.setEnabled(false);
                break;
        }

        switch (mUsuario.getMedioComunicacion()) {
            case 0:
                radioButtonSms.setChecked(true);
                break;
            case 1:
                radioButtonDispositivo.setChecked(true);
                break;
            default:
                radioButtonSms.setEnabled(false);
                radioButtonDispositivo.setEnabled(false);
                break;
        }

    }

    /**
     * When enabling, the frequency is re-derived from the checked radio; if neither radio is
     * checked, the current value is kept. Example: switching off sets frequency 0, and switching
     * back on with "daily" still checked sets it to 1 again. Disabling also greys out and disables
     * the two option labels, which blocks their clicks.
     */
    public void cambiarEstado(boolean estado) {

        if (estado) {
            if (radioButtonDiario.isChecked()) {
                mUsuario.setFrecuenciaNotificaion(1);
            } else if(radioButtonCambioprecio.isChecked()) {
                mUsuario.setFrecuenciaNotificaion(2);
            }
            radioButtonDiario.setEnabled(true);
            radioButtonCambioprecio.setEnabled(true);
            radioButtonSms.setEnabled(true);
            radioButtonDispositivo.setEnabled(true);
            radioButtonDiario.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
            radioButtonCambioprecio.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
            radioButtonSms.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
            radioButtonDispositivo.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));

            tipoCombustible.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
            lugarFavorito.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
            tipoCombustible.setEnabled(true);
            lugarFavorito.setEnabled(true);
        } else {
            mUsuario.setFrecuenciaNotificaion(0);
            tipoCombustible.setTextColor(getResources().getColor(R.color.gris_etiqueta));
            lugarFavorito.setTextColor(getResources().getColor(R.color.gris_etiqueta));
            radioButtonDiario.setEnabled(false);
            radioButtonCambioprecio.setEnabled(false);
            radioButtonSms.setEnabled(false);
            radioButtonDispositivo.setEnabled(false);
            tipoCombustible.setEnabled(false);
            lugarFavorito.setEnabled(false);
            radioButtonDiario.setTextColor(getResources().getColor(R.color.gris_etiqueta));
            radioButtonCambioprecio.setTextColor(getResources().getColor(R.color.gris_etiqueta));
            radioButtonSms.setTextColor(getResources().getColor(R.color.gris_etiqueta));
            radioButtonDispositivo.setTextColor(getResources().getColor(R.color.gris_etiqueta));
        }

    }

    /**
     * Sends the token, email, frequency and medium as strings, with edit type "1", wrapped under
     * usuarioEdit. The values come from mUsuario exactly as the widgets left them.
     */
    private void enviarConfiguracionNotificacion() {

        try {
            JSONObject json = new JSONObject();

            JSONObject usuarioEdit = new JSONObject();

            usuarioEdit.put("token", mUsuario.getToken());
            usuarioEdit.put("correo", mUsuario.getCorreo());
            usuarioEdit.put("frecuenciaNotificacion", mUsuario.getFrecuenciaNotificaion());
            usuarioEdit.put("medioComunicacion", mUsuario.getMedioComunicacion());
            usuarioEdit.put("tipoEdicion", 1);

            json.put("usuarioEdit", usuarioEdit);

            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            } else {
                dialog.show();
            }

            PostEditUserCuerpo postEditUserCuerpo = new PostEditUserCuerpo();
            PostEditUser postEditUser = new PostEditUser();

            postEditUserCuerpo.setToken(mUsuario.getToken());
            postEditUserCuerpo.setCorreo(mUsuario.getCorreo());
            postEditUserCuerpo.setFrecuenciaNotificacion(String.valueOf(mUsuario.getFrecuenciaNotificaion()));
            postEditUserCuerpo.setMedioComunicacion(String.valueOf(mUsuario.getMedioComunicacion()));
            postEditUserCuerpo.setTipoEdicion(String.valueOf(1));

            postEditUser.setUsuarioEdit(postEditUserCuerpo);

            facilitoService.POST_EDIT_USER(postEditUser).enqueue(new Callback<JsonElement>(){
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                    // The dialog is dismissed before parsing, so it closes even when parsing
                    // throws.
                    dialog.dismiss();
                    System.out.println("response: "+response);

                    try {
                        if (response != null) {
                            // Expects an "editarUsuarioOutRO" object in the body. resultCode "1"
                            // stores the settings locally and shows the confirmation alert; any
                            // other code shows the server's message. An exception, for example
                            // from a null body, is reported through Util.handleErrorMessage with
                            // code 5.
                            JSONObject jsonUsuario = new JSONObject(response.body().toString()).optJSONObject("editarUsuarioOutRO");
                            String resultCode = jsonUsuario.optString("resultCode");
                            if(jsonUsuario.optString("resultCode").equals("1")) {
                                userDAO.editConfigNotificaciones(mUsuario);
                                AlertSender.showAlert(ctx,getResources().getString(R.string.aviso_confirmacion_configuracion),"retroceder");
                            }else{
                                AlertSender.showAlert(ctx, jsonUsuario.optString("message"));
                            }
                        } else {
                            Log.e("JSON", "Error de Servicio Json");
                        }
                    } catch (Exception e) {
                        Util.handleErrorMessage(ctx,5);
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // On a transport failure only a short toast is shown, and the local settings
                    // stay unchanged.
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles an already-parsed save response the same way the save request's onResponse does when
     * method is 0; any other method value is passed as the error code to Util.handleErrorMessage.
     */
    public void callBackPost(final JSONObject jsonResponse, boolean success, int method) {
        Log.e("Response " + method, jsonResponse.toString());
        dialog.dismiss();
        if (method == 0) {
            try {
                if (jsonResponse != null) {
                    JSONObject jsonUsuario = jsonResponse.optJSONObject("editarUsuarioOutRO");
                    if(jsonUsuario.optString("resultCode").equals("1")) {
                        userDAO.editConfigNotificaciones(mUsuario);
                        AlertSender.showAlert(ctx,getResources().getString(R.string.aviso_confirmacion_configuracion),"retroceder");
                    }else{
                        AlertSender.showAlert(ctx, jsonUsuario.optString("message"));
                    }
                } else {
                    Log.e("JSON", "Error de Servicio Json");
                }
            } catch (Exception e) {
                Util.handleErrorMessage(ConfiguracionNotificacionActivity.this,5);
            }

        } else {

            Util.handleErrorMessage(ConfiguracionNotificacionActivity.this,method);
        }

    }


    /**
     * Any exception thrown while starting the request is only logged.
     */
    private void checkCantidadLugaresFavoritos() {

        try {
            serviceCantidadLugaresFavoritos(mUsuario.getIdUsuario(),mUsuario.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared progress dialog, creating it on first use, and asks for the user's
     * favourite places; callBack reads the answer.
     */
    public void serviceCantidadLugaresFavoritos(int idUsuario,String token) {

        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            } else {
                dialog.show();
            }
            // The response body is parsed and passed to callBack as a success with method 0; a
            // parse failure, such as a null body, dismisses the dialog and reports error 5.
            facilitoService.GET_LISTA_FAVORITOLUGAR_CONFIGURACION(idUsuario, token).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    try {
                        callBack(new JSONObject(response.body().toString()), true, 0);
                    } catch (Exception e) {
                        dialog.dismiss();
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {

            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Expects a "favoritos" object in the response. Nothing further happens unless its resultCode
     * is "1" and its list is non-empty; in every case the dialog is dismissed first.
     */
    public void callBack(final JSONObject jsonResponse, boolean success, int method) {
        Log.i("Response " + method, jsonResponse.toString());
        dialog.dismiss();
        if (method == 0) {
            try {
                if (jsonResponse != null) {
                    JSONObject jsonFavoritos = jsonResponse.optJSONObject("favoritos");
                    if (jsonFavoritos.optString("resultCode").equals("1")) {

                        Gson gson = new Gson();
                        // optJSONArray returns null when "favorito" is missing or is not an array;
                        // that null fails the instanceof check, so the key is replaced with a new
                        // JSONArray holding it before the value is read again.
                        JSONArray arrayTemp = jsonFavoritos.optJSONArray("favorito");
                        if(!(arrayTemp instanceof JSONArray)){
                            JSONArray newArray = new JSONArray();
                            newArray.put(arrayTemp);
                            jsonFavoritos.put("favorito", newArray);
                        }

                        JSONArray array = jsonFavoritos.optJSONArray("favorito");

                        if (array != null) {
                            ArrayList<LugaresConfiguracion> lstFavorito = gson.fromJson(array.toString(), listTypeLugaresFavoritos);

                            if(lstFavorito != null) {
                                if (lstFavorito.size() > 0) {
                                    int cantP=0;
                                    for (LugaresConfiguracion st : lstFavorito) {
                                        if (st!=null) {

                                            // A null send flag counts as "N". Places flagged "S"
                                            // are counted, and null entries are skipped. Two or
                                            // more blocks the fuel-type screen with an alert.
                                            // Example: flags S, N, S give cantP = 2, so the alert
                                            // is shown; a single S gives 1, so the screen opens.
                                            String enviar = st.getEstadoEnviar() == null ? "N" : st.getEstadoEnviar();
                                            if (enviar.equals("S")) {
                                                cantP++;
                                            }
                                        }
                                    }
                                    if(cantP>=2){
                                        AlertSender.showAlert(ConfiguracionNotificacionActivity.this, getResources().getString(R.string.aviso_configuracion_lugaresfavoritos));
                                    }else{
                                        changeActivity(true);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("error callback ",e.toString());
                dialog.dismiss();
                Util.handleErrorMessage(ConfiguracionNotificacionActivity.this,5);
            }

        } else {

            Util.handleErrorMessage(ConfiguracionNotificacionActivity.this,method);
        }

    }


    /**
     * Triggers the back action and then finishes the activity explicitly.
     */
    public void retroceder() {
        onBackPressed();
        finish();
    }

}
