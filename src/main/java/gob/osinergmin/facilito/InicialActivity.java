/*
 * Start screen that keeps the local master tables filled before the user can go on. On create, and
 * again on each button tap, it checks whether the tables are present. When they are missing it
 * starts a chain of downloads: cargarTablasMaestras shows the progress dialog and asks for the
 * balones categories. That callback saves categories and products through the DAOs and then asks
 * for the grifos categories, whose callback asks for the fuel-station filters. Every step shares
 * the dialog, the DAOs and the codigoNegocio field. callBack and callBackFiltros parse the same
 * JSON shapes from an already parsed object plus a result code.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.FiltroGasolineraDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.model.ProductoCategoria;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InicialActivity extends AppCompatActivity implements View.OnClickListener {
    Button btnIngresoInicio, buttonInciosesion, buttonCrearcuenta;
    /**
     * Retrofit service built once per activity instance from the Apis configuration; every
     * download in this class goes through it.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    private boolean isReceiverRegistered;
    private OsinergminApplication mApplication;
    private String TAG = "InicialActivity";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Created lazily by cargarTablasMaestras and reused on later loads; each response, failure and
     * catch path dismisses it.
     */
    ProgressDialog dialog;
    CategoriaDAO daoCategoria;
    ProductoCategoriaDAO daoProducto;
    FiltroGasolineraDAO daoFiltro;
    /**
     * Gson needs a TypeToken to keep the generic element type, since ArrayList<Categoria>.class
     * cannot be written; listTypeFiltros below plays the same role for the filter list.
     */
    Type listTypeCategorias = new TypeToken<ArrayList<Categoria>>() {
    }.getType();
    Type listTypeFiltros = new TypeToken<ArrayList<FiltroGasolinera>>() {
    }.getType();
    /**
     * Kept so the anonymous Retrofit callbacks can hand the activity to Toast and
     * Util.handleErrorMessage, because inside them `this` is the callback object.
     */
    Context ctx;
    /**
     * Business code of the categories request last sent; set by cargarCategorias and read by
     * callBack to key the DAO inserts and pick the next step.
     */
    String codigoNegocio;
    private UsuarioDAO daoUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //quitar action bar
        getSupportActionBar().hide();
        // Full screen together with the hidden action bar gives the start screen the whole
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_inicial);

        btnIngresoInicio = findViewById(R.id.btn_ingreso_inicio);
        btnIngresoInicio.setOnClickListener(this);
        buttonInciosesion = findViewById(R.id.button_inciosesion_inicio);
        buttonInciosesion.setOnClickListener(this);
        buttonCrearcuenta = findViewById(R.id.button_crear_cuenta_inicio);
        buttonCrearcuenta.setOnClickListener(this);
        ctx = this;
        daoCategoria = new CategoriaDAO();
        daoProducto = new ProductoCategoriaDAO();
        daoFiltro = new FiltroGasolineraDAO();
        daoUser = new UsuarioDAO();
        // The boolean result is not used here; onClick runs the same check again before opening
        // the map.
        Util.checkPlayServices(this);

        // Downloads only when online and the tables are missing. An offline start leaves the load
        // to the next button tap.
        if (Util.checkInternetConnection(this)) {
            if (!Util.checkDataTablasMaestras(this)) {
                cargarTablasMaestras();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current one each time it returns to the
        // foreground.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);

        Log.i("onresume incial", "onresume");
    }


    @Override
    public void onClick(View view) {
        // Every button needs the master tables. When they are missing, a tap only starts the load
        // and does not navigate, so the user has to tap again once it ends.
        switch (view.getId()) {
            case R.id.btn_ingreso_inicio:
                // If this check fails, the map is not opened and the tables are loaded instead,
                // whether or not they already exist.
                if (Util.checkPlayServices(this)) {
                    if (Util.checkDataTablasMaestras(this)) {
                        startActivity(new Intent(this, MapsActivity.class));
                    } else {
                        cargarTablasMaestras();
                    }
                } else {
                    cargarTablasMaestras();
                }

                break;

            case R.id.button_inciosesion_inicio:
                if (Util.checkDataTablasMaestras(this)) {
                    startActivity(new Intent(this, LoginUserActivity.class));
                } else {
                    cargarTablasMaestras();
                }
                break;

            case R.id.button_crear_cuenta_inicio:
                if (Util.checkDataTablasMaestras(this)) {
                    startActivity(new Intent(this, CrearCuentaActivity.class));
                } else {
                    cargarTablasMaestras();
                }
                break;
        }
    }

    public void cargarTablasMaestras() {
        try {
            // On the first call, ProgressDialog.show creates the dialog and its content is swapped
            // for a custom layout on a transparent background. Later calls show the same instance
            // again.
            if (dialog == null) {
                dialog = ProgressDialog.show(this, null, null);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progress_layout);
            } else {
                dialog.show();
            }

            // The chain always starts with the balones code; the grifos request is issued from its
            // callback.
            cargarCategorias(Constants.Values.codigoNegocioBalones);
        } catch (Exception e) {
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    public void cargarCategorias(final String codigoNegocio) {
        try {

            // The field copy is what callBack reads. The anonymous callback below uses the final
            // parameter instead.
            this.codigoNegocio = codigoNegocio;


            // enqueue returns at once, and Retrofit on Android delivers onResponse or onFailure on
            // the main thread, so the dialog and DAO calls below run on the UI thread.
            Call<JsonElement> call = facilitoService.GET_CATEGORIAS(codigoNegocio);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Dismissed on any HTTP response, successful or not, before the body is
                    // inspected.
                    dialog.dismiss();

                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // For a non-2xx status Retrofit gives a null body, so toString throws
                            // here and the catch below reports error code 5. Expected shape:
                            // {"categorias": {"resultCode": "1", "categorias": [...]}}.
                            JSONObject respuesta = new JSONObject(response.body().toString());
                            JSONObject categorias = respuesta.optJSONObject("categorias");
                            // A missing outer "categorias" makes this line throw into the catch.
                            // Any resultCode other than "1" ends the chain silently: nothing is
                            // saved, no next request is made and no message is shown.
                            if (categorias.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();
                                JSONArray jcategorias = new JSONArray();
                                JSONObject cat = categorias.optJSONObject("categorias");
                                // The server may send a lone object instead of an array when there
                                // is one category. For example {"categorias": {...}} is wrapped
                                // into a one-element array [{...}] so the loop below handles both
                                // shapes.
                                if (cat != null) {//1 objeto no array
                                    jcategorias.put(cat);
                                    categorias.put("categorias", jcategorias);
                                } else {
                                    jcategorias = categorias.getJSONArray("categorias");
                                }

                                ArrayList<Categoria> listCategorias = new ArrayList<>();
                                ArrayList<ProductoCategoria> listProducto = new ArrayList<>();
                                if (jcategorias != null) {
                                    for (int i = 0; i < jcategorias.length(); i++) {
                                        JSONObject jcategoria = jcategorias.getJSONObject(i);
                                        Categoria categoria = new Categoria();
                                        categoria.setCodigoCategoria(jcategoria.getString("codigoCategoria"));
                                        // Ids arrive as strings and go through Integer.parseInt.
                                        // Text such as "12a" throws NumberFormatException, which
                                        // lands in the catch with error 5 and discards the whole
                                        // batch, since nothing is inserted until after the loop.
                                        categoria.setIdCategoria(Integer.parseInt(jcategoria.getString("idCategoria")));
                                        // The server field "estado" is stored through setMasUsado.
                                        categoria.setMasUsado(jcategoria.getString("estado"));
                                        categoria.setNombreCorto(jcategoria.getString("nombreCorto"));
                                        categoria.setNombreLargo(jcategoria.getString("nombreLargo"));
                                        listCategorias.add(categoria);

                                        JSONArray productos = new JSONArray();
                                        // Same lone-object wrapping for the products of one
                                        // category. A category with no "productos" key makes
                                        // getJSONArray throw and aborts the entire response.
                                        JSONObject prod = jcategoria.optJSONObject("productos");
                                        if (prod != null) {//1 objeto no array
                                            productos.put(prod);
                                            categorias.put("productos", jcategorias);
                                        } else {
                                            productos = jcategoria.getJSONArray("productos");
                                        }
                                        if (productos != null) {
                                            for (int j = 0; j < productos.length(); j++) {
                                                JSONObject jproducto = productos.getJSONObject(j);
                                                ProductoCategoria producto = new ProductoCategoria();
                                                producto.setCodigo(jproducto.getString("codigo"));
                                                producto.setIdCategoria(Integer.parseInt(jproducto.getString("idCategoria")));
                                                producto.setOrden(Integer.parseInt(jproducto.getString("orden")));
                                                producto.setProducto(jproducto.getString("producto"));
                                                listProducto.add(producto);
                                            }
                                        }

                                    }
                                } else {
                                    throw new Exception("devolvio nulo");
                                }


                                // Both lists are written only after every category and product has
                                // parsed, keyed by the business code. A failure in the grifos step
                                // therefore still leaves the balones rows saved by the earlier
                                // step.
                                daoCategoria.insertAll(listCategorias, codigoNegocio);
                                daoProducto.insertAll(listProducto, codigoNegocio);

                                // Two-step chain. For the balones code it requests grifos next.
                                // The grifos response falls to the else branch and moves on to the
                                // fuel filters, so categories are fetched exactly twice per full
                                // load.
                                if (codigoNegocio.equals(Constants.Values.codigoNegocioBalones)) {
                                    cargarCategorias(Constants.Values.codigoNegocioGrifos);
                                } else {
                                    cargarFiltrosCombustible();
                                }

                            }


                        } catch (Exception e) {
                            Log.e("error callback ", e.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ctx, 5);
                        }

                    }
                }

                // A network or conversion failure shows a short toast and stops the chain at this
                // step.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
            // Runs right after enqueue, before any response has arrived.
            System.out.println("GET_CATEGORIAS /" + codigoNegocio);
        } catch (Exception e) {
            // Catches only errors raised while building or enqueuing the call; errors inside the
            // callbacks are handled there.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and chaining as the categories onResponse, but it receives a parsed JSONObject
     * and a result code where 0 means success. Any other code is passed to
     * Util.handleErrorMessage. It reads the codigoNegocio field, so it relies on cargarCategorias
     * having set it for the matching request.
     */
    public void callBack(JSONObject respuesta, boolean isConnectionError, int resultCode) {
        Log.i("Response " + resultCode, String.valueOf(respuesta));
        if (resultCode == 0) {
            if (respuesta != null) {
                try {
                    JSONObject categorias = respuesta.optJSONObject("categorias");
                    if (categorias.optString("resultCode").equals("1")) {
                        Gson gson = new Gson();
                        JSONArray jcategorias = new JSONArray();
                        JSONObject cat = categorias.optJSONObject("categorias");
                        if (cat != null) {//1 objeto no array
                            jcategorias.put(cat);
                            categorias.put("categorias", jcategorias);
                        } else {
                            jcategorias = categorias.getJSONArray("categorias");
                        }

                        ArrayList<Categoria> listCategorias = new ArrayList<>();
                        ArrayList<ProductoCategoria> listProducto = new ArrayList<>();
                        if (jcategorias != null) {
                            for (int i = 0; i < jcategorias.length(); i++) {
                                JSONObject jcategoria = jcategorias.getJSONObject(i);
                                Categoria categoria = new Categoria();
                                categoria.setCodigoCategoria(jcategoria.getString("codigoCategoria"));
                                categoria.setIdCategoria(Integer.parseInt(jcategoria.getString("idCategoria")));
                                categoria.setMasUsado(jcategoria.getString("estado"));
                                categoria.setNombreCorto(jcategoria.getString("nombreCorto"));
                                categoria.setNombreLargo(jcategoria.getString("nombreLargo"));
                                listCategorias.add(categoria);

                                JSONArray productos = new JSONArray();
                                JSONObject prod = jcategoria.optJSONObject("productos");
                                if (prod != null) {//1 objeto no array
                                    productos.put(prod);
                                    categorias.put("productos", jcategorias);
                                } else {
                                    productos = jcategoria.getJSONArray("productos");
                                }
                                if (productos != null) {
                                    for (int j = 0; j < productos.length(); j++) {
                                        JSONObject jproducto = productos.getJSONObject(j);
                                        ProductoCategoria producto = new ProductoCategoria();
                                        producto.setCodigo(jproducto.getString("codigo"));
                                        producto.setIdCategoria(Integer.parseInt(jproducto.getString("idCategoria")));
                                        producto.setOrden(Integer.parseInt(jproducto.getString("orden")));
                                        producto.setProducto(jproducto.getString("producto"));
                                        listProducto.add(producto);
                                    }
                                }

                            }
                        } else {
                            throw new Exception("devolvio nulo");
                        }


                        // Inserts use the field value, i.e. the code of the last cargarCategorias
                        // call.
                        daoCategoria.insertAll(listCategorias, codigoNegocio);
                        daoProducto.insertAll(listProducto, codigoNegocio);

                        // Advances the same balones, grifos, filters chain as the Retrofit
                        // callback.
                        if (codigoNegocio.equals(Constants.Values.codigoNegocioBalones)) {
                            cargarCategorias(Constants.Values.codigoNegocioGrifos);
                        } else {
                            cargarFiltrosCombustible();
                        }

                    }


                } catch (Exception e) {
                    Log.e("error callback ", e.toString());
                    dialog.dismiss();
                    // Here `this` is the activity itself, so no ctx is needed.
                    Util.handleErrorMessage(this, 5);
                }

            }
        } else {
            dialog.dismiss();
            Util.handleErrorMessage(this, resultCode);
        }
    }

    public void cargarFiltrosCombustible() {
        try {

            // Takes no business code; one request fetches the whole filter list and ends the
            // chain.
            Call<JsonElement> call = facilitoService.GET_FILTROS_GASOLINERAS();
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            JSONObject respuesta = new JSONObject(response.body().toString());
                            // Expected shape: {"gasolineras": {"resultCode": "1", "gasolineras":
                            // [...]}}. A missing outer object throws into the catch.
                            JSONObject gasolineras = respuesta.optJSONObject("gasolineras");
                            if (gasolineras.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();

                                // optJSONArray yields null when the value is absent or is a single
                                // object. Unlike the categories there is no lone-object wrapping,
                                // so both cases throw "devolvio nulo" and show error 5.
                                JSONArray jgasolineras = gasolineras.optJSONArray("gasolineras");
                                if (jgasolineras != null) {
                                    // Gson maps each array element onto FiltroGasolinera by field
                                    // name, using the stored list type.
                                    ArrayList<FiltroGasolinera> listFiltros = gson.fromJson(jgasolineras.toString(), listTypeFiltros);
                                    // An empty array writes nothing through the DAO. After this
                                    // step the load is complete, and the screen does not navigate
                                    // on its own.
                                    if (listFiltros != null && listFiltros.size() > 0)
                                        daoFiltro.insertAll(listFiltros);
                                } else {
                                    throw new Exception("devolvio nulo");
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
                    // Same failure handling as the categories request: a toast, and no data is
                    // stored.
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
     * Filter-list counterpart of callBack. A result code of 0 means success, and any other code
     * goes to Util.handleErrorMessage.
     */
    public void callBackFiltros(JSONObject respuesta, boolean isConnectionError, int resultCode) {
        Log.i("Response " + resultCode, String.valueOf(respuesta));
        // Dismissed before the result code is checked, so the error branch below does not dismiss
        // again.
        dialog.dismiss();
        if (resultCode == 0) {
            if (respuesta != null) {
                try {
                    JSONObject gasolineras = respuesta.optJSONObject("gasolineras");
                    if (gasolineras.optString("resultCode").equals("1")) {
                        Gson gson = new Gson();
                        JSONArray jgasolineras = gasolineras.optJSONArray("gasolineras");
                        if (jgasolineras != null) {
                            ArrayList<FiltroGasolinera> listFiltros = gson.fromJson(jgasolineras.toString(), listTypeFiltros);
                            if (listFiltros != null && listFiltros.size() > 0)
                                daoFiltro.insertAll(listFiltros);
                        } else {
                            throw new Exception("devolvio nulo");
                        }
                    }
                } catch (Exception e) {
                    Log.e("error callback ", e.toString());
                    dialog.dismiss();
                    Util.handleErrorMessage(this, 5);
                }

            }
        } else {
            Util.handleErrorMessage(this, resultCode);
        }
    }

    /**
     * Back closes every activity in this task through quit instead of returning to a previous
     * screen.
     */
    @Override
    public void onBackPressed() {
        quit();
    }

    public void quit() {
        // Activity.finishAffinity exists from API 16 (JELLY_BEAN); on older devices the
        // ActivityCompat version is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            ActivityCompat.finishAffinity(this);
        }
    }

}
