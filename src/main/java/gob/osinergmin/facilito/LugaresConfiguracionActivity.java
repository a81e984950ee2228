/*
 * Lets the user pick which favourite places to carry into the next configuration step. onCreate
 * reads the stored user and requests the place favourites. When they arrive they fill a
 * RecyclerView adapter with a limit of 2 and get a click listener, and a second request for grifo
 * favourites then sets restriccionSeleccionLugares and reapplies it to the adapter. Each row click
 * flips the place's estadoEnviar between "S" and "N". The save menu item checks that at least one
 * place is "S" and hands their ids, as a JSON array string, to
 * TipoCombustibleConfiguracionActivity; both requests share the single ProgressDialog field.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import gob.osinergmin.facilito.adapter.LugaresConfiguracionAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.GrifoConfiguracion;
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

public class LugaresConfiguracionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set in onCreate before the first request is sent, and used later by the Retrofit callbacks,
     * alerts and the adapter.
     */
    Context ctx;
    RecyclerView recLugaresConfig;
    /**
     * Filled only when the place request succeeds and stays null until then; the row click,
     * selection and JSON helpers all read it.
     */
    ArrayList<LugaresConfiguracion> listaLugaresConfiguracions;
    LugaresConfiguracionAdapter adapterLugares;
    Usuario mUsuario;
    UsuarioDAO daoUser;
    OsinergminApplication mApplication;
    ImageView icBacklugaresfav;
    /**
     * One dialog shared by both requests; later requests reuse the instance with show() instead of
     * creating another.
     */
    private ProgressDialog dialog;
    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * Limit passed to adapterLugares.desactivarItems. It stays at the int default 0 until the
     * grifo response arrives, then becomes 1 for exactly one grifo favourite and 2 otherwise.
     */
    int restriccionSeleccionLugares;
    /**
     * Gson needs these TypeToken types to deserialize a JSON array into an ArrayList of the
     * concrete element class rather than of generic maps.
     */
    Type listTypeLugaresFavoritos = new TypeToken<ArrayList<LugaresConfiguracion>>(){}.getType();
    Type listTypeGrifosFavoritos = new TypeToken<ArrayList<GrifoConfiguracion>>() {}.getType();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lugares_configuracion);

        ActionBar aBar = getSupportActionBar();
        // Only DISPLAY_SHOW_CUSTOM is set, so the custom title layout below is what the action bar
        // shows.
        aBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_lugares_favoritos_config);
        ctx = this;
        recLugaresConfig = (RecyclerView) findViewById(R.id.rec_lugares_config);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        recLugaresConfig.setLayoutManager(linearLayoutManager);

        daoUser = new UsuarioDAO();
        // getUsuario must return a user here, because its id and token are read at once for the
        // request.
        mUsuario = daoUser.getUsuario();
        // Starts the asynchronous load; the list appears only when the callback runs.
        cargarLugaresFavoritosConfiguracion(mUsuario.getIdUsuario(), mUsuario.getToken());
        this.icBacklugaresfav = findViewById(R.id.ic_back_tipos_lugares_favoritos_config);
        this.icBacklugaresfav.setOnClickListener(this);
    }

    /**
     * Only the back icon is handled; any other view that uses this listener falls through the
     * switch.
     */
    public void onClick (View view) {
        switch (view.getId()) {
            case R.id.ic_back_tipos_lugares_favoritos_config:
                onBackPressed();
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it comes to the
        // front.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_configuracion_lugarfavorito, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_guardar_lugarfavorito:

                // Save is blocked until at least one place is marked "S"; otherwise the user gets
                // an alert and stays on this screen.
                if ( verificarSeleccionLugar() ){
                    Intent i = new Intent(LugaresConfiguracionActivity.this, TipoCombustibleConfiguracionActivity.class);
                    // The selection travels as the string form of a JSON array of
                    // getIdLugarUsuario values, for example "[12,40]" when two places are marked.
                    i.putExtra("lugaresSeleccionados", getLugaresSeleccionadosJSON().toString());
                    startActivity(i);
                    // Finishing here removes this screen from the back stack, so going back from
                    // the next step does not return to it.
                    finish();
                } else {
                    AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_configuracion_seleccionarunolugar));
                }
                // The menu event is consumed whether or not navigation happened.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The request reads id and token from mUsuario instead of these arguments; idUsuario only
     * appears in the log line.
     */
    public void cargarLugaresFavoritosConfiguracion(int idUsuario, String tokenUsuario){
        try {

            // The first call creates the dialog; later calls show the same instance again.
            if(dialog ==null){
                dialog = AlertSender.showProgressDialog(ctx,null,null);
            }else{
                dialog.show();
            }
            System.out.println("idUsuario " + idUsuario + mUsuario.getIdUsuario());
            facilitoService.GET_LISTA_FAVORITOLUGAR_CONFIGURACION(mUsuario.getIdUsuario(), mUsuario.getToken()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Dismissed before parsing, so the dialog closes even when the body fails to
                    // parse.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // A null body, or a missing "favoritos" object, throws here or on the
                            // next lines and ends in the catch below, which shows error message 5.
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            JSONObject objetoFavorito = jsonObject.optJSONObject("favoritos");
                            // Any resultCode other than "1" leaves the list empty and skips the
                            // grifo request, so the limit stays at its default.
                            if (objetoFavorito.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();
                                // A single favorito may come as an object; wrap it into an array
                                JSONObject favoritoSuelto = objetoFavorito.optJSONObject("favorito");
                                if (favoritoSuelto != null) {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(favoritoSuelto);
                                    objetoFavorito.put("favorito", jsonArray);
                                }
                                // optJSONArray returns null when "favorito" is absent or not an
                                // array, which skips loading entirely.
                                JSONArray jsonLugaresFavoritos = objetoFavorito.optJSONArray("favorito");
                                if (jsonLugaresFavoritos != null) {
                                    listaLugaresConfiguracions = gson.fromJson(jsonLugaresFavoritos.toString(), listTypeLugaresFavoritos);
                                    if (listaLugaresConfiguracions != null && listaLugaresConfiguracions.size() > 0) {
                                        adapterLugares = new LugaresConfiguracionAdapter(listaLugaresConfiguracions, ctx);
                                        // Starts with a limit of 2 until the grifo request below
                                        // sets the real one.
                                        adapterLugares.desactivarItems(2);
                                        recLugaresConfig.setAdapter(adapterLugares);
                                        // The listener is attached only after the adapter exists,
                                        // since setEventToAdapter dereferences adapterLugares.
                                        setEventToAdapter();
                                    }
                                    // Called even when the place list is empty. It reapplies the
                                    // limit to the adapter, when there is one.
                                    setRestriccionSeleccionLugares();
                                }
                            }

                        } catch (Exception e) {

                            Log.e("error callback ", e.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // A network failure shows only a short toast, and the list stays empty.
                    Toast.makeText(ctx, "..",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Reached only when building or enqueuing the call throws synchronously.
            dialog.dismiss();
            e.printStackTrace();
        }

    }


    /**
     * Applies the same steps as the Retrofit callback above to an already parsed response:
     * identificadorMetodo 0 means the call succeeded, and any other value is passed to
     * Util.handleErrorMessage as the error code.
     */
    public void callBack(JSONObject response, boolean error, int identificadorMetodo){
        Log.i("Response " + identificadorMetodo, response.toString());
        dialog.dismiss();
        if (identificadorMetodo == 0){
            if (response != null){
                try {
                    JSONObject objetoFavorito = response.optJSONObject("favoritos");
                    if (objetoFavorito.optString("resultCode").equals("1")){
                        Gson gson = new Gson();
                        // Same single-object-to-array normalization as in
                        // cargarLugaresFavoritosConfiguracion.
                        JSONObject favoritoSuelto = objetoFavorito.optJSONObject("favorito");
                        if (favoritoSuelto != null) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(favoritoSuelto);
                            objetoFavorito.put("favorito", jsonArray);
                        }
                        JSONArray jsonLugaresFavoritos = objetoFavorito.optJSONArray("favorito");
                        if (jsonLugaresFavoritos != null) {
                            listaLugaresConfiguracions = gson.fromJson(jsonLugaresFavoritos.toString(), listTypeLugaresFavoritos);
                            if ( listaLugaresConfiguracions != null && listaLugaresConfiguracions.size() > 0 ){
                                adapterLugares = new LugaresConfiguracionAdapter(listaLugaresConfiguracions, ctx);
                                adapterLugares.desactivarItems(2);
                                recLugaresConfig.setAdapter(adapterLugares);
                                setEventToAdapter();
                            }
                            // As in the Retrofit path, the grifo request is sent even when no
                            // places came back.
                            setRestriccionSeleccionLugares();
                        }
                    }
                }catch (Exception e){
                    Log.e("error callback ", e.toString());
                    dialog.dismiss();
                    Util.handleErrorMessage(this, 5);
                }
            }


        } else{
            Util.handleErrorMessage(this, identificadorMetodo);
        }

    }

    /**
     * Fetches the grifo favourites with the literal "G", turns their count into
     * restriccionSeleccionLugares and reapplies it to the adapter. It is only called after the
     * place list was processed, so adapterLugares is already set whenever places were returned.
     */
    private void setRestriccionSeleccionLugares(){
        try {
            if(dialog ==null){
                dialog = AlertSender.showProgressDialog(ctx,null,null);
            }else{
                dialog.show();
            }
            // The place callback has already dismissed the shared dialog, so show() brings it back
            // for this request.
            facilitoService.GET_LISTA_FAVORITOGRIFOS_CONFIGURACION("G",mUsuario.getIdUsuario(), mUsuario.getToken()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().toString());
                            JSONObject objetoFavorito = jsonObject.optJSONObject("favoritos");
                            if (objetoFavorito.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();
                                JSONObject favoritoSuelto = objetoFavorito.optJSONObject("favorito");
                                if (favoritoSuelto != null) {
                                    JSONArray jsonArray = new JSONArray();
                                    jsonArray.put(favoritoSuelto);
                                    objetoFavorito.put("favorito", jsonArray);
                                }
                                JSONArray jsonGrifosFavoritos = objetoFavorito.optJSONArray("favorito");
                                if (jsonGrifosFavoritos != null) {
                                    ArrayList<GrifoConfiguracion> lista = gson.fromJson(jsonGrifosFavoritos.toString(), listTypeGrifosFavoritos);
                                    // Worked limits: one grifo favourite gives 1; two or more, for
                                    // example three, give 2; an empty list or a null first element
                                    // gives 2.
                                    if (lista != null && lista.size() > 0 &&lista.get(0)!=null){
                                        restriccionSeleccionLugares = (lista.size()  == 1?1:2);
                                    } else{
                                        restriccionSeleccionLugares = 2;
                                    }
                                } else{
                                    // No "favorito" array at all also gives a limit of 2.
                                    restriccionSeleccionLugares = 2;
                                }
                                // Setting the adapter again makes the RecyclerView rebind every
                                // row with the new limit. With no places there is no adapter.
                                if (adapterLugares != null) {
                                    adapterLugares.desactivarItems(restriccionSeleccionLugares);
                                    recLugaresConfig.setAdapter(adapterLugares);
                                }
                            }
                        } catch (Exception e) {

                            Log.e("error callback ", e.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..",Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }



    public void setEventToAdapter(){
        try {
            adapterLugares.setOnItemClickListener(new LugaresConfiguracionAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, LugaresConfiguracion lugaresConfiguracion) {
                    // Toggle: "S" becomes "N", and any other value, including "N", becomes "S".
                    if (lugaresConfiguracion.getEstadoEnviar().equals("S")) {
                        lugaresConfiguracion.setEstadoEnviar("N");
                    } else {
                        lugaresConfiguracion.setEstadoEnviar("S");
                    }
                    // Writes the toggled item back at its row position; the whole list is then
                    // handed to the adapter again.
                    listaLugaresConfiguracions.set(position, lugaresConfiguracion);
                    adapterLugares.setListaLugaresConfiguracions(listaLugaresConfiguracions);
                    // The current limit is reapplied on every click; before the grifo response
                    // arrives it is still 0.
                    adapterLugares.desactivarItems(restriccionSeleccionLugares);
                    // Setting the adapter again makes every row rebind with the new states.
                    recLugaresConfig.setAdapter(adapterLugares);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parsed-response counterpart of the Retrofit callback in setRestriccionSeleccionLugares, with
     * the same limit rules; a non-zero identificadorMetodo is passed on as the error code.
     */
    public void callBackRestriccion(JSONObject response, boolean error, int identificadorMetodo){
        Log.i("Response " + identificadorMetodo, response.toString());
        dialog.dismiss();
        if (identificadorMetodo == 0){
            if (response != null) {
                try {
                    JSONObject objetoFavorito = response.optJSONObject("favoritos");
                    if (objetoFavorito.optString("resultCode").equals("1")) {
                        Gson gson = new Gson();
                        JSONObject favoritoSuelto = objetoFavorito.optJSONObject("favorito");
                        if (favoritoSuelto != null) {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray.put(favoritoSuelto);
                            objetoFavorito.put("favorito", jsonArray);
                        }
                        JSONArray jsonGrifosFavoritos = objetoFavorito.optJSONArray("favorito");
                        if (jsonGrifosFavoritos != null) {
                            ArrayList<GrifoConfiguracion> lista = gson.fromJson(jsonGrifosFavoritos.toString(), listTypeGrifosFavoritos);
                            if (lista != null && lista.size() > 0 && lista.get(0)!= null) {
                                restriccionSeleccionLugares = (lista.size() == 1 ? 1 : 2);
                            } else {
                                restriccionSeleccionLugares = 2;
                            }
                        } else {
                            restriccionSeleccionLugares = 2;
                        }
                        // With no places loaded there is no adapter, so only the field is updated.
                        if (adapterLugares != null) {
                            adapterLugares.desactivarItems(restriccionSeleccionLugares);
                            recLugaresConfig.setAdapter(adapterLugares);
                        }
                    }
                } catch (Exception e) {
                    Log.e("error callback ", e.toString());
                    dialog.dismiss();
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else{
            Util.handleErrorMessage(this, identificadorMetodo);
        }
    }

    /**
     * Collects the items whose estadoEnviar is "S", in list order. If the list was never loaded
     * the loop throws, the exception is caught and an empty list is returned.
     */
    public ArrayList<LugaresConfiguracion> obtenerItemsSeleccionados(){
        ArrayList<LugaresConfiguracion> lugaresConfiguraciones = new ArrayList<LugaresConfiguracion>();
        try {
            for (LugaresConfiguracion configuracion : listaLugaresConfiguracions){
                if (configuracion.getEstadoEnviar().equals("S")){
                    lugaresConfiguraciones.add(configuracion);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lugaresConfiguraciones;
    }

    /**
     * Example: places with states S, N, S give an array with the first and third getIdLugarUsuario
     * values.
     */
    public JSONArray getLugaresSeleccionadosJSON(){
        JSONArray lugaresNombres = null;
        try{
            lugaresNombres = new JSONArray();
            for (LugaresConfiguracion lugaresConfiguracion : obtenerItemsSeleccionados()){
                lugaresNombres.put(lugaresConfiguracion.getIdLugarUsuario());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return lugaresNombres;
    }

    /**
     * Stops at the first "S". When the list is null the loop throws, the catch returns false, and
     * the save action shows the alert.
     */
    public boolean verificarSeleccionLugar(){
        boolean variableVerificadora = false;
        try {
            for (LugaresConfiguracion lugaresConfiguracion : listaLugaresConfiguracions){
                if (lugaresConfiguracion.getEstadoEnviar().equals("S")){
                    variableVerificadora = true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return variableVerificadora;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
