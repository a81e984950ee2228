/*
 * Lets the user choose a fuel category or one of its products, and stores the choice in shared
 * preferences for other screens to read. The list starts as the categories kept locally for the
 * grifos business code. Tapping category id 1 expands its products beneath it, read from the local
 * product store or, if none are stored yet, downloaded with GET_CATEGORIAS, saved, and then
 * expanded. Tapping any other row writes the selection keys, closes the screen and raises the
 * "buscar" flag. posRecycler and idCategoria carry the tapped row across the asynchronous request
 * to ejecutarSeleccionRecycler.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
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

import gob.osinergmin.facilito.adapter.TipoCombustibleAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.model.Categoria;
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

/**
 * Implements OnClickListener only for the close icon; list taps go through the adapter's own
 * listener.
 */
public class TipoCombustibleActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Opened in onCreate and shared by the selection handler and both flag writers, so every key
     * here lands in the same private preferences file.
     */
    SharedPreferences preferences;
    RecyclerView recTipoCombustible;
    ImageView icCloseTipocombustible;
    TipoCombustibleAdapter adapterTipoCombustible;
    /**
     * Row position saved before a server request, so ejecutarSeleccionRecycler can scroll back to
     * it once the response arrives.
     */
    int posRecycler;
    private OsinergminApplication mApplication;

    CategoriaDAO daoCategoria;
    ProductoCategoriaDAO daoProdCat;
    /**
     * Built when the activity object is created, before onCreate runs.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    ProgressDialog dialog;

    /**
     * Business code of the last request, recorded by cargarCategorias; callBack reads it because
     * it receives no code of its own.
     */
    String codigoNegocio;
    Type listTypeCategorias = new TypeToken<ArrayList<Categoria>>() { }.getType();
    /**
     * Id of the tapped category, saved before a server request; ejecutarSeleccionRecycler reads
     * its products from the local store by this id.
     */
    int idCategoria;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipo_combustible);
        // Shows only the custom title view set on the next line in place of the default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_tipocombustible);

        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        recTipoCombustible = findViewById(R.id.rec_tipo_combustible);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recTipoCombustible.setLayoutManager(layoutManager);

        daoCategoria = new CategoriaDAO();
        daoProdCat = new ProductoCategoriaDAO();

        // Initial load: esConsumo false makes the categories argument irrelevant, so null is
        // passed and the list comes from the DAO.
        cargarRecyclerView(null, false);
        icCloseTipocombustible = findViewById(R.id.ic_close_tipocombustible);
        icCloseTipocombustible.setOnClickListener(this);

    }

    /**
     * Builds a fresh adapter on every call and registers the click listener on it again, so clicks
     * on an expanded list are still handled; true shows the list given, false reloads the
     * unexpanded categories.
     */
    public void cargarRecyclerView (ArrayList<Categoria> categorias, Boolean esConsumo  ) {
        // esConsumo is a boxed Boolean and is unboxed here, so passing null would throw a
        // NullPointerException.
        if (esConsumo)
            adapterTipoCombustible = new TipoCombustibleAdapter(categorias, getApplicationContext());
        else
            adapterTipoCombustible = new TipoCombustibleAdapter(daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos), getApplicationContext());

        recTipoCombustible.setAdapter(adapterTipoCombustible);

        // Each tap ends one of three ways: fetch products from the server, expand products stored
        // on disk, or save the tapped row as the selection and close.
        adapterTipoCombustible.setOnItemClickListener(new TipoCombustibleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Categoria item) {

                ArrayList<ProductoCategoria> prodCategorias = new ArrayList<>();
                // Becomes true only for category id 1 with no stored products; for every other id
                // prodCategorias stays empty and the tap goes to the selection branch.
                Boolean buscarEnServer = false;

                if (item.getIdCategoria() == 1) { // solo consumo
                    prodCategorias = daoProdCat.getElements(String.valueOf(item.getIdCategoria()));
                    if (prodCategorias.size() == 0) // no lo tiene en disco
                        buscarEnServer = true;
                }

                // The response comes back asynchronously, so the position and id go into fields
                // for ejecutarSeleccionRecycler to use after the products are saved.
                if (buscarEnServer) {
                    posRecycler = position;
                    idCategoria = item.getIdCategoria();
                    cargarCategorias(Constants.Values.codigoNegocioGrifos);
                } else {
                    // Non-empty only for category id 1 with products on disk, so this branch
                    // expands the list without a request.
                    if (prodCategorias.size() > 0) {
                        // lista todos los tipos de combustible e inserta los productos bajo su categoria
                        ArrayList<Categoria> categorias = daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos);
                        ArrayList<Categoria> listaCat = new ArrayList<>();

                        for (int i = 0; i < categorias.size(); i++) {
                            listaCat.add(categorias.get(i));

                            // The parent is found by the idCategoria of the product at index 1,
                            // and all products are inserted right after it. Example: categories
                            // A(id 1), B(id 2) and products P1, P2 with idCategoria 1 give the
                            // rows A, P1, P2, B.
                            if (categorias.get(i).getIdCategoria() == prodCategorias.get(1).getIdCategoria() ) { // consumo
                                for (int j = 0; j < prodCategorias.size(); j++) {
                                    Categoria categoria = new Categoria();
                                    // Each product row takes its numeric code as its id and keeps
                                    // the parent's id in idSubPadre; a non-numeric code makes
                                    // parseInt throw.
                                    categoria.setIdCategoria(Integer.parseInt(prodCategorias.get(j).getCodigo()));
                                    categoria.setNombreCorto(prodCategorias.get(j).getProducto());
                                    categoria.setSubPadre(true);
                                    categoria.setIdSubPadre(prodCategorias.get(j).getIdCategoria());
                                    listaCat.add(categoria);
                                }
                            }
                        }

                        // Replaces the adapter with the expanded list, then restores the scroll to
                        // the tapped row.
                        cargarRecyclerView(listaCat, true);
                        // ubicar el scroll donde estaba
                        recTipoCombustible.scrollToPosition(position);
                    } else {

                        // onBackPressed finishes the screen and sets mostrarShowCase to "S"; the
                        // next call then overwrites it with "N", so these two calls must stay in
                        // this order.
                        onBackPressed();
                        changePreferencesShowcase("N");
                        // Keys are collected here and written together by the commit further down.
                        SharedPreferences.Editor editor = preferences.edit();

                        // Product rows are flagged subPadre when the list is expanded; ordinary
                        // category rows are not.
                        if (item.isSubPadre()) { // es consumo
                            ArrayList<Categoria> categorias = daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos);
                            int posSelected = 0;

                            // Finds the parent's index in the unexpanded list; the last match
                            // wins, and it stays 0 if none matches.
                            for (int i = 0; i < categorias.size(); i++) {
                                if (categorias.get(i).getIdCategoria() == item.getIdSubPadre())
                                    posSelected = i;
                            }

                            // A product row with id -1 is stored like a category without products:
                            // metodoConsumo 0, product "-", producto 0, with the parent as the
                            // selected category.
                            if (item.getIdCategoria() == -1) {
                                editor.putInt("metodoConsumo", 0);
                                editor.putInt("categoriaVehiculo", posSelected);
                                editor.putString("productoSeleccionado", "-");
                                editor.putString("categoriaSeleccionada",  String.valueOf(item.getIdSubPadre() ));
                                editor.putInt("producto", 0);
                            } else {
                                // Any other product stores metodoConsumo 1 and its own id. Only
                                // ids 44 and 45 set "producto" (to 1 and 2); for other ids the
                                // earlier stored value stays.
                                editor.putInt("metodoConsumo", 1);
                                editor.putInt("categoriaVehiculo", posSelected);
                                editor.putString("productoSeleccionado", String.valueOf(item.getIdCategoria() ));

                                // indice del producto seleccionado
                                if (item.getIdCategoria() == 44)
                                    editor.putInt("producto", 1);
                                else if (item.getIdCategoria() == 45)
                                    editor.putInt("producto", 2);

                                editor.putString("categoriaSeleccionada", String.valueOf(item.getIdSubPadre() ));
                            }

                        } else {
                            // no tiene productos hijos
                            editor.putInt("metodoConsumo", 0);
                            // For a row without products, its position in the unexpanded "02"
                            // list is stored as the category index.
                            ArrayList<Categoria> categorias = daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos);
                            // If no category matches, "categoriaVehiculo" is not written and keeps
                            // its earlier value.
                            for (int i = 0; i < categorias.size(); i++) {
                                if (categorias.get(i).getIdCategoria() == item.getIdCategoria())
                                    editor.putInt("categoriaVehiculo", i);
                            }
                            editor.putString("productoSeleccionado", "-");
                            editor.putString("categoriaSeleccionada",  String.valueOf(item.getIdCategoria() ));
                        }

                        // commit writes synchronously, so the selection is already stored before
                        // the separate commit that sets "buscar" to "S".
                        editor.commit();
                        changePreferencesBuscar("S");
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the current activity each time it returns to the foreground,
        // not only when it is first created.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onClick(View v) {

        // Only the close icon is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.ic_close_tipocombustible:
                // Closing without choosing leaves mostrarShowCase as "S"; onBackPressed writes the
                // same value again.
                changePreferencesShowcase("S");
                onBackPressed();
                break;
        }
    }

    /**
     * Writes a single string with a synchronous commit; exceptions are printed and not rethrown.
     */
    public void changePreferencesBuscar(String buscar) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("buscar", buscar);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changePreferencesShowcase(String mostrarShowcase) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("mostrarShowCase", mostrarShowcase);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every back exit, including the system back button, sets mostrarShowCase to "S" unless the
     * caller overwrites it afterwards, as the selection branch does.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        changePreferencesShowcase("S");
    }

    /**
     * Shows a progress dialog, requests categories and their products for the code, saves the
     * products locally and expands the tapped row through ejecutarSeleccionRecycler.
     */
    public void cargarCategorias( String code) {
        try {

            // The dialog is created once and shown again on later requests, keeping its
            // transparent background and custom layout.
            if (dialog == null) {
                dialog = ProgressDialog.show(this, null, null);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.progress_layout);
            } else
                dialog.show();

            // Stored before the request so callBack can save products under the same business
            // code.
            codigoNegocio = code;
            // Retrofit's enqueue returns at once; on Android the callbacks run on the main thread,
            // so they can touch the dialog and the list.
            facilitoService.GET_CATEGORIAS(code).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, final Response<JsonElement> response) {
                    // Dismissed before parsing; the error path below dismisses it again.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // The Gson body is turned into text and parsed again with org.json; a
                            // null body throws here and goes to the catch below.
                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject jsonObject = json.optJSONObject("categorias");

                            // A resultCode other than "1" only leaves the dialog dismissed; no
                            // list change and no error message.
                            if (jsonObject.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();

                                //si devuelve solo un objeto hay que agregarlo a una lista
                                JSONArray array = new JSONArray();
                                // "categorias" may hold one object or an array; a single object is
                                // wrapped so the loop below handles both shapes the same way.
                                JSONObject oCat = jsonObject.optJSONObject("categorias");

                                if (oCat != null) {
                                    array.put(oCat);
                                    jsonObject.put("categorias", array);
                                } else {
                                    array = jsonObject.getJSONArray("categorias");
                                }

                                ArrayList<Categoria> categorias = new ArrayList<>();
                                ArrayList<ProductoCategoria> prodCategorias = new ArrayList<>();

                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonCategoria = array.getJSONObject(i);

                                        Categoria categoria = new Categoria();
                                        categoria.setCodigoCategoria(jsonCategoria.getString("codigoCategoria"));
                                        // Numeric fields arrive as strings; a non-numeric value
                                        // throws and the whole response ends in error message 5.
                                        categoria.setIdCategoria(Integer.parseInt(jsonCategoria.getString("idCategoria")));
                                        categoria.setMasUsado(jsonCategoria.getString("estado"));
                                        categoria.setNombreCorto(jsonCategoria.getString("nombreCorto"));
                                        categoria.setNombreLargo(jsonCategoria.getString("nombreLargo"));
                                        categorias.add(categoria);

                                        JSONArray arrayProd = new JSONArray();
                                        // "productos" gets the same object-or-array handling; if
                                        // the key is missing, getJSONArray throws and the response
                                        // is handled as an error.
                                        JSONObject oProd = jsonCategoria.optJSONObject("productos");

                                        if (oProd != null) {
                                            arrayProd.put(oProd);
                                            jsonObject.put("productos", array);
                                        } else
                                            arrayProd = jsonCategoria.getJSONArray("productos");

                                        if (arrayProd != null) {
                                            // Products from every category go into one list, saved
                                            // in a single call.
                                            for (int j = 0; j < arrayProd.length(); j++) {
                                                JSONObject oProducto = arrayProd.getJSONObject(j);
                                                ProductoCategoria productoCategoria = new ProductoCategoria();
                                                productoCategoria.setCodigo(oProducto.getString("codigo"));
                                                productoCategoria.setIdCategoria(Integer.parseInt(oProducto.getString("idCategoria")));
                                                productoCategoria.setOrden(Integer.parseInt(oProducto.getString("orden")));
                                                productoCategoria.setProducto(oProducto.getString("producto"));
                                                prodCategorias.add(productoCategoria);
                                            }
                                        }
                                    }
                                    // Saves the products under the request's code;
                                    // ejecutarSeleccionRecycler then reads them back by
                                    // idCategoria.
                                    daoProdCat.insertAll(prodCategorias, code);
                                    ejecutarSeleccionRecycler();

                                } else
                                    throw new Exception("devolvio nulo");
                            }
                        } catch (Exception ex) {
                            Log.e("error callback " , ex.toString());
                            dialog.dismiss();
                            // Any parsing or storage failure shows the message for code 5 through
                            // Util.handleErrorMessage.
                            Util.handleErrorMessage(TipoCombustibleActivity.this, 5);
                        }
                    }
                }

                // Network or transport failure: the dialog is closed and a short toast is shown;
                // the list stays as it was.
                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(TipoCombustibleActivity.this, "..", Toast.LENGTH_SHORT).show();
                }
            });
            // Printed once enqueue returns, usually before the response arrives.
            System.out.println("GET_CATEGORIAS /" + code);
        } catch (Exception e) {
            // Covers dialog creation and building the request; errors in the callbacks are handled
            // inside them.
            dialog.dismiss();
            e.printStackTrace();
        }
    }


    /**
     * Parses a JSONObject response the same way as onResponse; respCode 0 means success and any
     * other value is passed to Util.handleErrorMessage. It dismisses the dialog first, so
     * cargarCategorias must have created it.
     */
    public void callBack(JSONObject response, boolean esLista, int respCode) {
        Log.i("Response " + respCode, response.toString());
        dialog.dismiss();

        if (respCode == 0) {
            JSONObject jsonObject = response;
            if (response != null) {
                try {
                    jsonObject = response.optJSONObject("categorias");

                    if (jsonObject.optString("resultCode").equals("1")) {
                        Gson gson = new Gson();

                        //si devuelve solo un objeto hay que agregarlo a una lista
                        JSONArray array = new JSONArray();
                        JSONObject oCat = jsonObject.optJSONObject("categorias");

                        if (oCat != null) {
                            array.put(oCat);
                            jsonObject.put("categorias", array);
                        } else {
                            array = jsonObject.getJSONArray("categorias");
                        }

                        ArrayList<Categoria> categorias = new ArrayList<>();
                        ArrayList<ProductoCategoria> prodCategorias = new ArrayList<>();

                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jsonCategoria = array.getJSONObject(i);

                                Categoria categoria = new Categoria();
                                categoria.setCodigoCategoria(jsonCategoria.getString("codigoCategoria"));
                                categoria.setIdCategoria(Integer.parseInt(jsonCategoria.getString("idCategoria")));
                                categoria.setMasUsado(jsonCategoria.getString("estado"));
                                categoria.setNombreCorto(jsonCategoria.getString("nombreCorto"));
                                categoria.setNombreLargo(jsonCategoria.getString("nombreLargo"));
                                categorias.add(categoria);

                                JSONArray arrayProd = new JSONArray();
                                JSONObject oProd = jsonCategoria.optJSONObject("productos");

                                if (oProd != null) {
                                    arrayProd.put(oProd);
                                    jsonObject.put("productos", array);
                                } else
                                    arrayProd = jsonCategoria.getJSONArray("productos");

                                if (arrayProd != null) {
                                    for (int j = 0; j < arrayProd.length(); j++) {
                                        JSONObject oProducto = arrayProd.getJSONObject(j);
                                        ProductoCategoria productoCategoria = new ProductoCategoria();
                                        productoCategoria.setCodigo(oProducto.getString("codigo"));
                                        productoCategoria.setIdCategoria(Integer.parseInt(oProducto.getString("idCategoria")));
                                        productoCategoria.setOrden(Integer.parseInt(oProducto.getString("orden")));
                                        productoCategoria.setProducto(oProducto.getString("producto"));
                                        prodCategorias.add(productoCategoria);
                                    }
                                }
                            }
                            // Uses the codigoNegocio field because this method receives no
                            // business code.
                            daoProdCat.insertAll(prodCategorias, this.codigoNegocio);
                            ejecutarSeleccionRecycler();
                        } else
                            throw new Exception("devolvio nulo");
                    }
                } catch (Exception ex) {
                    Log.e("error callback " , ex.toString());
                    dialog.dismiss();
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            // Non-zero respCode: the code itself selects the message shown.
            dialog.dismiss();
            Util.handleErrorMessage(this, respCode);
        }
    }


    /**
     * Expands the list after a download, repeating the click handler's insertion but taking the
     * category id and scroll position from fields saved before the request.
     */
    private void ejecutarSeleccionRecycler() {
        ArrayList<ProductoCategoria> prodCategorias = new ArrayList<>();
        // Reads back the products just saved by insertAll for the tapped category.
        prodCategorias = daoProdCat.getElements(String.valueOf(idCategoria));

        // lista todos los tipos de combustible e inserta los productos bajo su categoria
        ArrayList<Categoria> categorias = daoCategoria.getElementsByNegocio(Constants.Values.codigoNegocioGrifos);
        ArrayList<Categoria> listaCat = new ArrayList<>();

        for (int i = 0; i < categorias.size(); i++) {
            listaCat.add(categorias.get(i));

            // Same rule as the click handler: products go under the category whose id equals that
            // of the product at index 1.
            if (categorias.get(i).getIdCategoria() == prodCategorias.get(1).getIdCategoria() ) { // consumo
                for (int j = 0; j < prodCategorias.size(); j++) {
                    Categoria categoria = new Categoria();
                    categoria.setIdCategoria(Integer.parseInt(prodCategorias.get(j).getCodigo()));
                    categoria.setNombreCorto(prodCategorias.get(j).getProducto());
                    categoria.setSubPadre(true);
                    categoria.setIdSubPadre(prodCategorias.get(j).getIdCategoria());
                    listaCat.add(categoria);
                }
            }
        }

        // Shows the expanded list and scrolls back to the row saved in posRecycler.
        cargarRecyclerView(listaCat, true);
        // ubicar el scroll donde estaba
        recTipoCombustible.scrollToPosition(posRecycler);
    }

}
