/*
 * Shows the services of one establishment in a vertical RecyclerView, fetched from the server with
 * the code string passed in the "codigosServicio" extra. onCreate binds an adapter over an empty
 * list, and then cargarServiciosDelEstablecimiento shows a progress dialog and queues a Retrofit
 * call. On success, the JSON is unwrapped from "nombreComerciales", Gson maps the
 * "nombreComercial" array into ServicioEstablecimiento objects, and a new adapter replaces the
 * empty one. callBack applies the same parsing to an already parsed JSONObject and routes other
 * callfrom codes to Util.handleErrorMessage.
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

import gob.osinergmin.facilito.adapter.ServicioEstablecimientoAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.model.ServicioEstablecimiento;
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

public class ServiciosEstablecimientoActivity extends AppCompatActivity {


    /**
     * Created for each activity instance from the shared Retrofit configuration in Apis.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    RecyclerView recServiciosEstablecimiento;
    ServicioEstablecimientoAdapter adapterServicioEstablecimiento;
    Context ctx;

    private OsinergminApplication mApplication;

    private ProgressDialog dialog;

    /**
     * Stays empty; it only backs the first adapter so the list can render before any data arrives.
     */
    ArrayList<ServicioEstablecimiento> list = new ArrayList<>();
    /**
     * Runtime generic type handed to Gson so that the JSON array becomes an ArrayList of
     * ServicioEstablecimiento rather than untyped maps.
     */
    Type listServicios = new TypeToken<ArrayList<ServicioEstablecimiento>>(){}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_establecimiento);

        recServiciosEstablecimiento = findViewById(R.id.rec_servicio_establecimiento);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recServiciosEstablecimiento.setLayoutManager(mLayoutManager);

        adapterServicioEstablecimiento = new ServicioEstablecimientoAdapter(list, getApplicationContext());
        recServiciosEstablecimiento.setAdapter(adapterServicioEstablecimiento);


        // Must be set before cargarServiciosDelEstablecimiento runs, because that method builds
        // the progress dialog from ctx.
        ctx = this;

        // The caller must pass "codigosServicio"; the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        String codigosServicio = bundle.getString("codigosServicio");
        cargarServiciosDelEstablecimiento(codigosServicio);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the application's current activity each time it returns to the
        // foreground.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    public void cargarServiciosDelEstablecimiento(String codigosServicio) {
        try {
            // Reuses one progress dialog across calls: the first call creates it through
            // AlertSender, and later calls just show it again.
            if(dialog == null){
                dialog = AlertSender.showProgressDialog(ctx,null,null);
            }else{
                dialog.show();
            }
            facilitoService.GET_LIST_SERVICIOS_ESTABLECIMIENTO(codigosServicio).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    // Dismissed before parsing, so the spinner closes whatever the outcome.
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    if (response != null) {
                        try {
                            // Expects a body like
                            // {"nombreComerciales":{"resultCode":"1","nombreComercial":[...]}}. A
                            // null body or a missing wrapper throws here and lands in the catch
                            // below, which reports error code 5.
                            JSONObject nombreComerciales = new JSONObject(response.body().toString()).optJSONObject("nombreComerciales");
                            String resultCode = nombreComerciales.optString("resultCode");

                            // Only resultCode "1" fills the list; any other code, a missing array
                            // or an empty array leaves the current empty adapter in place and
                            // shows no message.
                            if (resultCode.equals("1")) {
                                Gson gson = new Gson();
                                JSONArray wsArrNombreComercial = nombreComerciales.optJSONArray("nombreComercial");
                                if (wsArrNombreComercial != null) {

                                    ArrayList<ServicioEstablecimiento> wsListNombreComercial = gson.fromJson(wsArrNombreComercial.toString(), listServicios);
                                    if (wsListNombreComercial != null && wsListNombreComercial.size() > 0) {
                                        // A fresh adapter is installed instead of filling the
                                        // first list, so the list field itself never changes.
                                        adapterServicioEstablecimiento = new ServicioEstablecimientoAdapter(wsListNombreComercial, getApplicationContext());
                                        recServiciosEstablecimiento.setAdapter(adapterServicioEstablecimiento);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            Log.e("error callback ", e.toString());
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // Network or conversion failure: closes the dialog and shows a short toast.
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
     * Handles a result delivered as a JSONObject. callfrom 0 means a successful response, which is
     * parsed exactly as in onResponse; any other value is treated as an error code and passed to
     * Util.handleErrorMessage.
     */
    public void callBack(JSONObject jsonObject, boolean isFinal, int callfrom) {
        Log.i("Response "+callfrom, jsonObject.toString());
        dialog.dismiss();
        if (callfrom == 0) {
            if (jsonObject != null) {

                try {
                    JSONObject nombreComerciales= jsonObject.optJSONObject("nombreComerciales");
                    String resultCode = nombreComerciales.optString("resultCode");

                    if(resultCode.equals("1")){
                        Gson gson = new Gson();
                        JSONArray wsArrNombreComercial = nombreComerciales.optJSONArray("nombreComercial");
                        if(wsArrNombreComercial!=null){

                            ArrayList<ServicioEstablecimiento> wsListNombreComercial = gson.fromJson(wsArrNombreComercial.toString(), listServicios);
                            if(wsListNombreComercial!=null&&wsListNombreComercial.size()>0){
                                adapterServicioEstablecimiento = new ServicioEstablecimientoAdapter(wsListNombreComercial,getApplicationContext());
                                recServiciosEstablecimiento.setAdapter(adapterServicioEstablecimiento);
                            }
                        }
                    }

                } catch (Exception e) {
                    Log.e("error callback ", e.toString());
                    Util.handleErrorMessage(this, 5);
                }


            }
        } else {
            Util.handleErrorMessage(this, callfrom);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the toolbar up arrow, which behaves like the system back button.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        onBackPressed();
        return true;
    }
}
