/*
 * Shows the products of one establishment in a RecyclerView; the establishment is identified by
 * the "codigoOsinergmin" intent extra. onCreate binds an adapter over an empty list, then
 * cargarProductosDeGrifo calls the Retrofit GET_LIST_PRODUCTOS endpoint asynchronously. The
 * response is read under "coordenadas", and when resultCode is "1" the "coordenada" entry is
 * parsed with Gson into Establecimientos, and a new adapter replaces the empty one. callBack
 * applies the same parsing to a JSONObject that arrives with a task flag, and sends non-zero flags
 * to Util.handleErrorMessage. onResume registers this activity as the application's current
 * activity.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import gob.osinergmin.facilito.adapter.ProductoPrecioAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.model.Establecimientos;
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

public class ProductoPrecioActivity extends AppCompatActivity {

    ProductoPrecioAdapter adapterPrecioProducto;
    RecyclerView recProductoPrecio;
    Context ctx;
    private ProgressDialog dialog;
    private OsinergminApplication mApplication;
    /**
     * Created once per activity instance from the configuration returned by
     * Apis.getConfigurationApi().
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

    /**
     * Empty list for the first adapter, so the RecyclerView has an adapter before any data
     * arrives; results replace the adapter rather than filling this list.
     */
    ArrayList<Establecimientos> list = new ArrayList<>();
    /**
     * The anonymous TypeToken subclass keeps the generic type ArrayList<Establecimientos> so Gson
     * knows the element type, which erasure would otherwise lose.
     */
    Type listTypePrecios = new TypeToken<ArrayList<Establecimientos>>() {
    }.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_producto_precio);
        recProductoPrecio = findViewById(R.id.rec_producto_precio);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recProductoPrecio.setLayoutManager(layoutManager);
        adapterPrecioProducto = new ProductoPrecioAdapter(list, getApplicationContext());
        recProductoPrecio.setAdapter(adapterPrecioProducto);
        ctx = this;
        // Extras are read without a null check, so the starting intent must carry the
        // "codigoOsinergmin" extra.
        Bundle bundle = getIntent().getExtras();
        String codigoOsinergmin = bundle.getString("codigoOsinergmin");

        cargarProductosDeGrifo(codigoOsinergmin);

        // The Up button enabled here is handled in onOptionsItemSelected.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the application always points at the activity now in front.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    public void cargarProductosDeGrifo(String codigoOsinergmin) {
        try {
            // The progress dialog is created on the first call and shown again on later calls;
            // both Retrofit callbacks dismiss it.
            if (dialog == null) dialog = AlertSender.showProgressDialog(ctx, null, null);
            else dialog.show();
            Call<JsonElement> call = facilitoService.GET_LIST_PRODUCTOS(codigoOsinergmin);
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();

                    System.out.println("response: " + response);

                    if (response != null) {
                        try {
                            // The body is parsed again with org.json so the "coordenada" entry can
                            // be rewritten in place.
                            JSONObject obj = new JSONObject(response.body().toString());
                            JSONObject coordenadas = obj.optJSONObject("coordenadas");
                            if (coordenadas.optString("resultCode").equals("1")) {
                                Gson gson = new Gson();
                                JSONObject coordenada = coordenadas.optJSONObject("coordenada");
                                // A single object is wrapped into a one-element array, so
                                // {"coordenada":{...}} becomes {"coordenada":[{...}]} and the
                                // array path below handles both shapes.
                                if (coordenada != null) {
                                    JSONArray coordenadasResult = new JSONArray();
                                    coordenadasResult.put(coordenada);
                                    coordenadas.put("coordenada", coordenadasResult);
                                }
                                JSONArray jsonResultado = coordenadas.optJSONArray("coordenada");
                                if (jsonResultado != null) {
                                    ArrayList<Establecimientos> lista = gson.fromJson(jsonResultado.toString(), listTypePrecios);
                                    // A null or empty result keeps the adapter that is already
                                    // shown.
                                    if (lista != null && lista.size() > 0) {
                                        adapterPrecioProducto = new ProductoPrecioAdapter(lista, getApplicationContext());
                                        recProductoPrecio.setAdapter(adapterPrecioProducto);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any parsing failure is logged and reported through error message 5.
                            Log.e("error callback ", e.toString());
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // On a network failure, the dialog is closed and a short toast is shown.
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
     * flagTask 0 is the success path, and it parses map exactly as onResponse parses the Retrofit
     * body.
     */
    public void callBack(JSONObject map, boolean success, int flagTask) {
        Log.i("Response " + flagTask, map.toString());
        dialog.dismiss();

        if (flagTask == 0) {


            if (map != null) {
                try {
                    JSONObject coordenadas = map.optJSONObject("coordenadas");
                    if (coordenadas.optString("resultCode").equals("1")) {
                        Gson gson = new Gson();
                        JSONObject coordenada = coordenadas.optJSONObject("coordenada");
                        if (coordenada != null) {
                            JSONArray coordenadasResult = new JSONArray();
                            coordenadasResult.put(coordenada);
                            coordenadas.put("coordenada", coordenadasResult);
                        }
                        JSONArray jsonResultado = coordenadas.optJSONArray("coordenada");
                        if (jsonResultado != null) {
                            ArrayList<Establecimientos> lista = gson.fromJson(jsonResultado.toString(), listTypePrecios);
                            if (lista != null && lista.size() > 0) {
                                adapterPrecioProducto = new ProductoPrecioAdapter(lista, getApplicationContext());
                                recProductoPrecio.setAdapter(adapterPrecioProducto);
                            }


                        }
                    }

                } catch (Exception e) {
                    Log.e("error callback ", e.toString());
                    Util.handleErrorMessage(ProductoPrecioActivity.this, 5);
                }
            }


        } else {
            // For any other flag, the flag value itself is passed as the error message code.
            Util.handleErrorMessage(this, flagTask);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up/Home item is consumed here; every other item goes to the default handling.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
