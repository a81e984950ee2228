/*
 * Starting screen with one button that exports the app database through UtilDB. onCreate binds the
 * button, creates an empty Usuario and calls getElements on the place and grifo favourite DAOs.
 * pruebaVolleyPost sends mUsuario's correo and clave with POST_REGISTER_USER and stores mUsuario
 * through UsuarioDAO when crearUsuarioOutRO.resultCode is 1. callBackPost applies the same
 * handling to an already parsed response, and the options menu items are consumed without any
 * action.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostCrearCuenta;
import gob.osinergmin.facilito.ModelsRetrofit.PostCrearCuentaCuerpo;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;
import gob.osinergmin.facilito.util.UtilDB;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    Context ctx;
    Button btnFacilito;
    /**
     * Created by pruebaVolleyPost and dismissed in its callbacks and in callBackPost.
     */
    private ProgressDialog dialog;
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    UsuarioDAO user;
    Usuario mUsuario;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        btnFacilito = (Button) findViewById(R.id.btn_facilito);
        btnFacilito.setOnClickListener(this);

        ctx = this;
        // A fresh Usuario; its correo and clave are what pruebaVolleyPost sends, so they must be
        // filled before that call.
        mUsuario = new Usuario();

        // getElements runs on both favourite DAOs on every onCreate; the returned values are not
        // kept here.
        new FavoritoLugarDAO().getElements();
        new FavoritoGrifoDAO().getElements();

        try {
            new JSONObject().put("login", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the registration asynchronously and returns at once; the user is stored only later, in
     * the callback.
     */
    public void pruebaVolleyPost(){
        try {
            JSONObject request = new JSONObject();
            JSONObject usuarioChild = new JSONObject();
            usuarioChild.put("correo", mUsuario.getCorreo());
            usuarioChild.put("clave", mUsuario.getClave());
            request.put("usuario", usuarioChild);
            dialog = AlertSender.showProgressDialog(ctx,
                    getResources().getString(R.string.app_name),"Espere...");
            // The Retrofit body nests correo and clave inside a usuario object.
            PostCrearCuentaCuerpo postCrearCuentaCuerpo = new PostCrearCuentaCuerpo();
            PostCrearCuenta postCrearCuenta = new PostCrearCuenta();
            postCrearCuentaCuerpo.setCorreo(mUsuario.getCorreo());
            postCrearCuentaCuerpo.setClave(mUsuario.getClave());
            postCrearCuenta.setUsuario(postCrearCuentaCuerpo);
            facilitoService.POST_REGISTER_USER(postCrearCuenta).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Dismissed first, so the dialog closes whatever the response holds.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // A null body or a missing crearUsuarioOutRO object throws here or on
                            // the next lines and is reported as error message 5.
                            JSONObject jsonObjectResponse = new JSONObject(response.body().toString());
                            JSONObject crearUsuario = jsonObjectResponse.optJSONObject(
                                    "crearUsuarioOutRO");
                            // optInt gives 0 when resultCode is missing or not numeric, which
                            // takes the alert branch.
                            int resultCodeCrearUsuario = crearUsuario.optInt("resultCode");
                            if (resultCodeCrearUsuario == 1) {
                                UsuarioDAO usuarioDAO = new UsuarioDAO();
                                // The user is saved locally only after the server reports success.
                                usuarioDAO.insert(mUsuario);
                            } else  {
                                // Shows the server's message text for any result other than 1.
                                AlertSender.showAlert(ctx, crearUsuario.optString("message"));
                            }
                        } catch (Exception e) {

                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // A transport failure shows only a short toast, and nothing is stored.
                    Toast.makeText(ctx, "..",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * idMetodo 0 means a successful call whose response is handled as in pruebaVolleyPost; any
     * other value is passed to Util.handleErrorMessage as the error code.
     */
    public void callBackPost(JSONObject response, boolean error, int idMetodo){
        Log.e("Response " + idMetodo, response.toString());
        dialog.dismiss();
        if (idMetodo == 0){
            if (response != null) {
                try {
                    JSONObject crearUsuario = response.optJSONObject(
                            "crearUsuarioOutRO");
                    int resultCodeCrearUsuario = crearUsuario.optInt("resultCode");
                    if (resultCodeCrearUsuario == 1) {
                        UsuarioDAO usuarioDAO = new UsuarioDAO();
                        usuarioDAO.insert(mUsuario);
                    } else  {
                        AlertSender.showAlert(ctx, crearUsuario.optString("message"));
                    }
                } catch (Exception e) {

                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(this, idMetodo);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // All three items return true, so the event is marked handled and nothing else
            // happens.
            case R.id.action_home:

                return true;
            case R.id.action_notification:

                return true;
            case R.id.action_user:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_facilito:
                // The single button exports the database, using this activity as the context.
                UtilDB.exportDatabase(ctx);
                break;
        }
    }
}
