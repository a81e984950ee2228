/*
 * Lets the user choose which fuel categories to keep as gas-station favourites, either for their
 * own station favourites (type "G") or for a set of places passed in the intent (type "L").
 * onCreate loads the gas-station categories from local storage into a RecyclerView, then fetches
 * the saved configuration from the server and marks the matching categories. Taps toggle the
 * selection flag on the shared listaCategorias, which the adapter, the selection check and the
 * save path all read. Saving from the menu needs at least one selection and posts the user id,
 * token, type, place ids and selected category ids; success shows a confirmation alert tied to
 * "retroceder".
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

import gob.osinergmin.facilito.ModelsRetrofit.PostSaveFavorito;
import gob.osinergmin.facilito.ModelsRetrofit.PostSaveFavoritoCuerpo;
import gob.osinergmin.facilito.adapter.TipoCombustibleConfiguracionAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.GrifoConfiguracion;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipoCombustibleConfiguracionActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView icBackTipoCombusConf;
    Context ctx;
    RecyclerView recTipoCombustibleConfig;
    /**
     * The list of categories that is shown, toggled and saved; each Categoria carries its own
     * selection flag, so the adapter, both loaders and the save path all work on the same state.
     */
    ArrayList<Categoria> listaCategorias;
    TipoCombustibleConfiguracionAdapter adapterTipoCombustible;
    /**
     * Shared progress dialog: the first request creates it through AlertSender and later requests
     * show it again; each callback dismisses it.
     */
    private ProgressDialog dialog;
    Usuario mUsuario;
    CategoriaDAO daoCategoria;
    UsuarioDAO daoUser;
    private OsinergminApplication mApplication;
    /**
     * Retrofit service built once per activity from the configuration API; both loaders and the
     * save request use it.
     */
    FacilitoService facilitoService = Apis
            .getConfigurationApi()
            .create(FacilitoService.class);

    /**
     * Null when the activity starts without extras, which selects the "G" mode. Any other value
     * selects the "L" mode, including the "" default when extras exist but lack the key. When
     * saving, that value is parsed as a JSON array of place ids.
     */
    String lugaresSeleccionados = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_combustible_configuracion);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.textview_title_tipos_combustible_config);
        ctx = this;
        recTipoCombustibleConfig = (RecyclerView) findViewById(R.id.rec_tipo_combustible_config);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recTipoCombustibleConfig.setLayoutManager(layoutManager);
        daoCategoria = new CategoriaDAO();
        daoUser = new UsuarioDAO();
        mUsuario = daoUser.getUsuario();
        // Categories come from local storage, filtered to the gas-station business code, before
        // any network call; the server reply only switches their selection flags on.
        listaCategorias = daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos);
        adapterTipoCombustible = new TipoCombustibleConfiguracionAdapter(listaCategorias, this);
        recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);

        Bundle extras = getIntent().getExtras();
        lugaresSeleccionados = extras == null ? null : getIntent().getExtras().getString("lugaresSeleccionados", "");

        // The two loaders differ only in the type code they request, "G" or "L", so the mode
        // chosen here matches the one guardarConfiguracionGrifos sends later.
        if (lugaresSeleccionados == null )
           		cargarGrifosFavoritosConfiguracion(mUsuario.getIdUsuario(), mUsuario.getToken());
       		else
           		cargarGrifosFavoritosDeLugarConfiguracion(mUsuario.getIdUsuario(), mUsuario.getToken());

        adapterTipoCombustible.setOnItemClickListener(new TipoCombustibleConfiguracionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int posicion, Categoria item) {
                // Toggles the flag on the shared object, so listaCategorias already holds the
                // change; setting the list and attaching the adapter again makes the RecyclerView
                // rebind every row with the new state.
                if (item.isSeleccionado())
                    item.setSeleccionado(false);
                else
                    item.setSeleccionado(true);

                listaCategorias.set(posicion, item);

                adapterTipoCombustible.setListaCategorias(listaCategorias);
                adapterTipoCombustible.desactivarItems();
                recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);
            }
        });

        icBackTipoCombusConf = (ImageView) findViewById(R.id.ic_back_tipos_combustibles_config);
        icBackTipoCombusConf.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.ic_back_tipos_combustibles_config:
                onBackPressed();
                finish();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        // Registers this activity as the application's current one each time it comes to the
        // foreground.
        mApplication.setActivityCurrent(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_configuracion_grifofavorito, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_guardar_grifofavorito:
                // Saving needs at least one selected category; with none, only an alert is shown
                // and nothing is sent.
                if (verificarSeleccionGrifoSeleccionado())
                    	guardarConfiguracionGrifos();
                else
                    AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_configuracion_seleccionaruno));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The TypeToken keeps the generic type ArrayList<GrifoConfiguracion> at runtime, so Gson
     * builds GrifoConfiguracion elements instead of generic maps.
     */
    Type listTypeGrifosFavoritos = new TypeToken<ArrayList<GrifoConfiguracion>>() {
    }.getType();


    /**
     * Fetches the "G" configuration using the id and token held in mUsuario, then marks each
     * category whose id matches a favourite's product code. The work finishes later in the
     * Retrofit callback, after onCreate has returned.
     */
    public void cargarGrifosFavoritosConfiguracion(int idUsuario, String token) {
        try {
            if (dialog == null)
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            else
                dialog.show();

            facilitoService.GET_LISTA_FAVORITOGRIFOS_CONFIGURACION("G", mUsuario.getIdUsuario(), mUsuario.getToken()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // A null body, such as on an HTTP error status, or a missing
                            // "favoritos" object throws here or just below, and the catch shows
                            // error message 5.
                            JSONObject jsonRespuesta = new JSONObject(response.body().toString());

                            JSONObject jsonFavoritos = jsonRespuesta.optJSONObject("favoritos");
                            String codigo = jsonFavoritos.optString("resultCode");

                            // resultCode is compared as text; any value other than "1" leaves the
                            // list as loaded and shows no message.
                            if (codigo.equals("1")) {
                                Gson gson = new Gson();

                                JSONObject jsonFavoritoDetalle = null;

                                // A single favourite comes as an object; wrap it into an array
                                JSONObject jsonDetalleArray = jsonFavoritos.optJSONObject("favorito");

                                // Example: {"favorito":{...}} becomes {"favorito":[{...}]}, so the
                                // array path below handles one favourite and many alike; the
                                // expression on the next line returns the same object it was
                                // given.
                                if (jsonDetalleArray != null) {
                                    jsonFavoritoDetalle = new JSONArray().put(jsonDetalleArray).optJSONObject(0);
                                    JSONArray jsonFavoritosArray = new JSONArray();
                                    jsonFavoritosArray.put(jsonFavoritoDetalle);
                                    jsonFavoritos.put("favorito", jsonFavoritosArray);
                                }

                                JSONArray jsonArray = jsonFavoritos.optJSONArray("favorito");
                                ArrayList<GrifoConfiguracion> listItemsGrifosFavoritos = null;

                                if (jsonArray != null) {
                                    listItemsGrifosFavoritos = gson.fromJson(jsonArray.toString(), listTypeGrifosFavoritos);
                                    // An empty array redraws nothing, so the categories keep the
                                    // state read from local storage.
                                    if (listItemsGrifosFavoritos != null && listItemsGrifosFavoritos.size() > 0) {

                                        for (GrifoConfiguracion grifo : listItemsGrifosFavoritos) {
                                            verificarCategoriaSeleccionada(grifo);
                                        }

                                        adapterTipoCombustible.setListaCategorias(listaCategorias);
                                        adapterTipoCombustible.desactivarItems();
                                        recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);
                                    }
                                } else {
                                    adapterTipoCombustible.desactivarItems();
                                    recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);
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
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Marks every category whose id equals the favourite's product code. It only ever sets flags
     * to true, so repeated or unmatched codes change nothing. Example: favourites with codes 2 and
     * 5 select categories 2 and 5 and leave the others as they were.
     */
    private void verificarCategoriaSeleccionada(GrifoConfiguracion grifoFavorito) {
        try {
            int posicion = 0;

            for (Categoria categoria : listaCategorias) {
                if (categoria.getIdCategoria() == grifoFavorito.getCodProducto()) {
                    categoria.setSeleccionado(true);
                    listaCategorias.set(posicion, categoria);
                }
                posicion++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first selected category and returns false for an empty list.
     */
    public boolean verificarSeleccionGrifoSeleccionado() {
        boolean flag = false;
        try {
            for (Categoria categoria : listaCategorias) {
                if (categoria.isSeleccionado()) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Sends the chosen categories for the current mode. Example: lugaresSeleccionados "[3,7]" with
     * categories 1 and 4 selected sends type "L", place ids [3,7] and product ids [1,4]; without
     * places the type is "G" and the place ids are null.
     */
    public void guardarConfiguracionGrifos() {
        try {
            // Builds a JSON form of the payload that is printed to standard output; the request
            // that is sent is built from PostSaveFavorito below.
            JSONObject jsonConfiguracion = new JSONObject();
            JSONObject jsonFavorito = new JSONObject();
            jsonFavorito.put("idUsuario", mUsuario.getIdUsuario());

            jsonFavorito.put("tipoFavorito", this.lugaresSeleccionados == null ? "G" : "L");
            JSONArray arra = null;
            // Text that is not a JSON array, such as "", makes the JSONArray constructor throw.
            // The outer catch then logs it before any dialog is shown or any request is sent.
            arra = this.lugaresSeleccionados == null ? null : new JSONArray(this.lugaresSeleccionados);
            jsonFavorito.put("listIdGrifosYLugarFavorito", arra);
            jsonFavorito.put("listIdProdGrifosYLugarFavorito", getGrifosSeleccionadosJSON());
            jsonConfiguracion.put("favorito", jsonFavorito);

            System.out.println("jsonConfiguracion " + jsonConfiguracion.toString());

            if (dialog == null)
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            else
                dialog.show();
            // Product ids follow the order of listaCategorias.
            ArrayList<Categoria> items=this.obtenerItemsSeleccionados();
            ArrayList<Integer> listIdProdGrifosYLugarFavorito = new ArrayList<>();
            try {
                for (Categoria item: items
                     ) {
                    listIdProdGrifosYLugarFavorito.add(item.getIdCategoria());
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            PostSaveFavoritoCuerpo favoritoCuerpo=new PostSaveFavoritoCuerpo();
            PostSaveFavorito postFavorito=new PostSaveFavorito();
            favoritoCuerpo.setIdUsuario(mUsuario.getIdUsuario());
            favoritoCuerpo.setToken(mUsuario.getToken());
            favoritoCuerpo.setTipoFavorito(this.lugaresSeleccionados == null ? "G" : "L");
            JSONArray arra1 = null;
            arra1 = this.lugaresSeleccionados == null ? null : new JSONArray(this.lugaresSeleccionados);
            favoritoCuerpo.setListIdGrifosYLugarFavorito(arra1);
            favoritoCuerpo.setListIdProdGrifosYLugarFavorito(listIdProdGrifosYLugarFavorito);
            postFavorito.setFavorito(favoritoCuerpo);

            facilitoService.POST_SAVE_FAVORITOS(postFavorito).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonRespuesta = new JSONObject(response.body().toString());
                            JSONObject jsonRespuestaSalida= jsonRespuesta.optJSONObject("favoritoOutRO");
                            // Here resultCode is read as a number. On 1 the confirmation alert is
                            // given "retroceder"; otherwise the server's message is shown.
                            if (jsonRespuestaSalida.optInt("resultCode") == 1)
                                AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_confirmacion_configuracion), "retroceder");
                            else
                                AlertSender.showAlert(ctx, jsonRespuestaSalida.optString("message"));

                        } catch (Exception e) {
                            // A null body or a missing "favoritoOutRO" object ends here with error
                            // message 5.
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // A network failure only dismisses the dialog and shows a short toast; the
                    // selection stays as it is, so the user can save again.
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a save response given as a parsed JSON object plus a status code. Code 0 goes
     * through the same result check as the Retrofit save callback, and any other code goes to
     * Util.handleErrorMessage. It dismisses the shared dialog, so a dialog must already exist.
     */
    public void callbackPost(JSONObject jsonResponse, boolean status, int code) {
        Log.e("Response " + code, String.valueOf(jsonResponse));
        dialog.dismiss();
        if (code == 0) {
            if (jsonResponse != null) {
                try {
                    JSONObject jsonfavoritoOutRO = jsonResponse.optJSONObject("favoritoOutRO");
                    if (jsonfavoritoOutRO.optInt("resultCode") == 1)
                        AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_confirmacion_configuracion), "retroceder");
                    else
                        AlertSender.showAlert(ctx, jsonfavoritoOutRO.optString("message"));

                } catch (Exception e) {
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(this, code);
        }
    }


    /**
     * Its name is the one passed to the confirmation alert after a successful save; both modes
     * leave the screen through onBackPressed.
     */
    public void retroceder() {
        if (lugaresSeleccionados == null) {
            this.onBackPressed();
        } else {
            this.onBackPressed();
        }
    }

    /**
     * Returns the selected categories in list order, as the same objects held in listaCategorias;
     * returns an empty list when none are selected.
     */
    public ArrayList<Categoria> obtenerItemsSeleccionados() {
        ArrayList<Categoria> listaGrifosSeleccionados = new ArrayList<>();

        try {
            for (Categoria item : listaCategorias) {
                if (item.isSeleccionado())
                    listaGrifosSeleccionados.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listaGrifosSeleccionados;
    }


    /**
     * JSON array of the selected category ids, in the order of obtenerItemsSeleccionados; for
     * example, categories 1 and 4 give [1,4].
     */
    public JSONArray getGrifosSeleccionadosJSON() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray();

            for (Categoria item : obtenerItemsSeleccionados()) {
                jsonArray.put(item.getIdCategoria());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Same flow as cargarGrifosFavoritosConfiguracion but requests type "L", so the marks reflect
     * the configuration saved for places.
     */
    public void cargarGrifosFavoritosDeLugarConfiguracion(int idUsuario, String token) {
        try {
            if (dialog == null)
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            else
                dialog.show();

            facilitoService.GET_LISTA_FAVORITOGRIFOS_CONFIGURACION("L", mUsuario.getIdUsuario(), mUsuario.getToken()).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject jsonRespuesta = new JSONObject(response.body().toString());

                            JSONObject jsonFavoritos = jsonRespuesta.optJSONObject("favoritos");
                            String codigo = jsonFavoritos.optString("resultCode");

                            // Same text comparison as the "G" loader; other codes leave the list
                            // as loaded.
                            if (codigo.equals("1")) {
                                Gson gson = new Gson();

                                JSONObject jsonFavoritoDetalle = null;

                                // A single favourite comes as an object; wrap it into an array
                                JSONObject jsonDetalleArray = jsonFavoritos.optJSONObject("favorito");

                                // Same single-object wrapping as in the "G" loader, so one
                                // favourite and many take the same path.
                                if (jsonDetalleArray != null) {
                                    jsonFavoritoDetalle = new JSONArray().put(jsonDetalleArray).optJSONObject(0);
                                    JSONArray jsonFavoritosArray = new JSONArray();
                                    jsonFavoritosArray.put(jsonFavoritoDetalle);
                                    jsonFavoritos.put("favorito", jsonFavoritosArray);
                                }

                                JSONArray jsonArray = jsonFavoritos.optJSONArray("favorito");
                                ArrayList<GrifoConfiguracion> listItemsGrifosFavoritos = null;

                                if (jsonArray != null) {
                                    listItemsGrifosFavoritos = gson.fromJson(jsonArray.toString(), listTypeGrifosFavoritos);
                                    if (listItemsGrifosFavoritos != null && listItemsGrifosFavoritos.size() > 0) {

                                        for (GrifoConfiguracion grifo : listItemsGrifosFavoritos) {
                                            verificarCategoriaSeleccionada(grifo);
                                        }

                                        adapterTipoCombustible.setListaCategorias(listaCategorias);
                                        adapterTipoCombustible.desactivarItems();
                                        recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);
                                    }
                                } else {
                                    adapterTipoCombustible.desactivarItems();
                                    recTipoCombustibleConfig.setAdapter(adapterTipoCombustible);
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
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }
}
