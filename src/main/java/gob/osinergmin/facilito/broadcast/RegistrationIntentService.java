package gob.osinergmin.facilito.broadcast;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostRegistroNotificacion;
import gob.osinergmin.facilito.ModelsRetrofit.PostRegistroNotificacionCuerpo;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Este servicio genera un token de GCM y envía el token a su server.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Every run subscribes the token to each name here, e.g. "global" becomes "/topics/global".
     */
    private static final String[] TOPICS = {"global"};
    private ProgressDialog dialog;
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    UsuarioDAO daoUser=null;


    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        // getToken blocks on the network. That works here because onHandleIntent runs on a worker
        // thread.
        try {
            // Obtener el token de intancia
            InstanceID instanceID = InstanceID.getInstance(this);
            //Obtener el token
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            Log.i(TAG, "GCM Registration Token: " + token);
            daoUser =new UsuarioDAO();
            // Without a stored user, the server call is skipped, yet topics are still subscribed
            // and the sent flag is still set to true.
            if(daoUser.getUsuario()!=null){
                sendRegistrationToServer(token,String.valueOf(daoUser.getUsuario().getIdUsuario()),daoUser.getUsuario().getToken());
            }

            // Subscribe to topic channels
            subscribeTopics(token);

            // Store a boolean that indicates whether the generated token has been
            // sent to the server.
                sharedPreferences.edit().putBoolean(Constants.Preferencias.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            // If an exception happens while fetching the new token or updating the registration data,
            // mark the token as not sent.
            sharedPreferences.edit().putBoolean(Constants.Preferencias.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent(Constants.Preferencias.REGISTRATION_COMPLETE);
        // This is broadcast after both success and failure. Receivers read SENT_TOKEN_TO_SERVER to
        // tell which one happened.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }


    /**
     * Persist registration to the server, associating the user's GCM registration token
     * with the user's account.
     *
     * @param gcmId The new GCM token.
     * @param idUsuario The user's id.
     * @param token The user's session token.
     */
    public void sendRegistrationToServer(String gcmId,String idUsuario,String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectUsuario = new JSONObject();
            jsonObjectUsuario.put("token",token);
            jsonObjectUsuario.put("idUsuario",idUsuario);
            jsonObjectUsuario.put("gcmId",gcmId);
            jsonObjectUsuario.put("apnsId", "");
            jsonObject.put("usuario",jsonObjectUsuario);

            PostRegistroNotificacionCuerpo postRegistroNotificacionCuerpo =
                    new PostRegistroNotificacionCuerpo();
            PostRegistroNotificacion postRegistroNotificacion = new PostRegistroNotificacion();


            postRegistroNotificacionCuerpo.setToken(token);
            postRegistroNotificacionCuerpo.setIdUsuario(idUsuario);
            postRegistroNotificacionCuerpo.setGcmId(gcmId);
            // apnsId is always sent empty.
            postRegistroNotificacionCuerpo.setApnsId("");


            postRegistroNotificacion.setUsuario(postRegistroNotificacionCuerpo);
            // la siguiente linea hace una llamada al servicio para registrar al gcmId y el usuario
            facilitoService.POST_NOTIFICACION_REGISTRO(postRegistroNotificacion).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    System.out.println("response: "+response);
                    if (response != null) {
                        try {
                            JSONObject root = new JSONObject(response.body().toString());
                            JSONObject crearUsuarioOutRO = root.optJSONObject("crearUsuarioOutRO");
                            // Only a resultCode of 1 counts as correct. Either outcome is only
                            // logged, and the sent flag is not changed.
                            int resultCode = crearUsuarioOutRO.optInt("resultCode");
                            if (resultCode == 1) {
                                Log.i("callbackPost", "correcto");
                            } else {
                                Log.i("callbackPost", "incorrecto");
                            }
                        } catch (Exception e) {
                            // Any failure to read the body, including a missing crearUsuarioOutRO
                            // object, goes to handleErrorMessage with code 5.
                            Util.handleErrorMessage(RegistrationIntentService.this, 5);
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    Toast.makeText(RegistrationIntentService.this,"..",Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * An idServicio of 0 means the response is read as a crearUsuarioOutRO result. Any other value
     * is passed to handleErrorMessage unchanged.
     */
    public void callbackPost(JSONObject response, boolean enabledService, int idServicio) {
        Log.e("Response " + idServicio, response.toString());
        if (idServicio == 0) {
            if (response != null) {
                try {
                    JSONObject crearUsuarioOutRO = response.optJSONObject("crearUsuarioOutRO");
                    int resultCode = crearUsuarioOutRO.optInt("resultCode");
                    if (resultCode == 1) {
                        Log.i("callbackPost", "correcto");
                    } else {
                        Log.i("callbackPost", "incorrecto");
                    }
                } catch (Exception e) {
                    Util.handleErrorMessage(RegistrationIntentService.this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(RegistrationIntentService.this, idServicio);
        }
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */

    private void subscribeTopics(String token) throws IOException {
        // An IOException from here reaches onHandleIntent's catch, which stores the sent flag as
        // false.
        GcmPubSub pubSub = GcmPubSub.getInstance(this);

        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }



}
