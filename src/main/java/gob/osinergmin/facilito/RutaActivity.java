/*
 * Shows a driving route on a map and marks the stations near it. onCreate reads the destination
 * from the Intent, fills the header and requests the map; onMapReady draws the destination and
 * origin markers, centres the camera between them and calls cargarRuta. cargarRuta fetches the
 * route through FacilitoService, draws it as a polyline and passes its points to cargarGrifosRuta,
 * which asks for nearby stations of the stored category and draws them with price markers. The two
 * requests run one after the other and share a single progress dialog.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

import gob.osinergmin.facilito.ModelsRetrofit.PostGrifoRuta;
import gob.osinergmin.facilito.ModelsRetrofit.PostGrifoRutaCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The route from the user's location to the station or place chosen on the map (extras from
 * MapsActivity), with the stations of the selected category along it.
 */
public class RutaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /** Stations up to this many km from a point of the route are shown. */
    private static final int DISTANCIA_RUTA = 1;

    Context ctx;
    GoogleMap mMap;
    private ProgressDialog dialog;
    private OsinergminApplication mApplication;
    SharedPreferences preferences;
    /**
     * Both requests go through this service, built from the shared Retrofit configuration.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * Gson needs this TypeToken to build an ArrayList<Establecimientos> because generic types are
     * erased at runtime.
     */
    Type listTypeEstablecimientos = new TypeToken<ArrayList<Establecimientos>>() {}.getType();

    /**
     * Besides placing the destination marker, these coordinates are used to leave the destination
     * out of the station markers.
     */
    double latitudDestino;
    double longitudDestino;
    // A Double for a station, the String "-1" for a place.
    Serializable precioDestino;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruta);
        ctx = this;
        mApplication = OsinergminApplication.getApplication();
        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getDouble gives 0.0 when a key is missing.
        latitudDestino = bundle.getDouble("latitudSeleccionado");
        longitudDestino = bundle.getDouble("longitudSeleccionado");
        precioDestino = bundle.getSerializable("precioDestino");

        ((TextView) findViewById(R.id.txt_nombre_destino)).setText(bundle.getString("nombreUnidadDestino"));
        // Only a station has a price line; the replace turns a comma decimal separator into a
        // point, e.g. 12,49 into 12.49, shown as S/12.49.
        if (precioDestino instanceof Double) {
            String precio = Util.getFormatNumberDecimals((Double) precioDestino).replace(',', '.');
            ((TextView) findViewById(R.id.txt_producto_destino)).setText(bundle.getString("nombreProductoDestino") + " S/" + precio);
        }
        // The distance is optional; without it the view keeps its layout text.
        if (bundle.getString("distanciaDestino") != null) {
            ((TextView) findViewById(R.id.txt_distancia_destino)).setText(bundle.getString("distanciaDestino") + " Km");
        }
        ((RatingBar) findViewById(R.id.rating_destino)).setRating((float) bundle.getDouble("valorMedioDestino"));

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_ruta);
        // mMap stays null until onMapReady runs, which is why the route is only loaded from there.
        mapFragment.getMapAsync(this);

        ActionBar actionBar = getSupportActionBar();
        // Enables the home arrow handled in onOptionsItemSelected.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        // Registers this screen as the application's current activity on each resume.
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // drawMarker takes an Establecimientos, so the destination and origin are wrapped in one
        // that holds only coordinates, plus the price for a station.
        Establecimientos destino = new Establecimientos();
        destino.setLatitud(latitudDestino);
        destino.setLongitud(longitudDestino);
        // A Double price means a station, drawn with the selected-station icon and its price; the
        // "-1" of a place gets the plain place icon.
        if (precioDestino instanceof Double) {
            destino.setPrecio((Double) precioDestino);
            drawMarker(destino, Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO);
        } else {
            drawMarker(destino, Constants.TipoMarcadores.MARKER_PLACE);
        }
        Location origen = getOrigen();
        Establecimientos gps = new Establecimientos();
        gps.setLatitud(origen.getLatitude());
        gps.setLongitud(origen.getLongitude());
        drawMarker(gps, Constants.TipoMarcadores.MARKER_GPS);
        // The target is the midpoint of origin and destination, e.g. (-12.0, -77.0) and (-12.1,
        // -77.1) give (-12.05, -77.05); the zoom is one level out from the map default.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng((origen.getLatitude() + latitudDestino) / 2, (origen.getLongitude() + longitudDestino) / 2))
                .zoom(Constants.Values.ZOOM_MAPA_DEFAULT - 1)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        cargarRuta(origen);
    }

    /**
     * As on the map: the device location, else the stored historic point, else the default one.
     */
    private Location getOrigen() {
        Location origen = mApplication.getMyLocation();
        // getMyLocation is null without a fix; a Location with provider name defecto is then
        // filled instead.
        if (origen == null) {
            origen = new Location("defecto");
            // The stored string "0", also the default when the key is missing, means no historic
            // point; otherwise both stored strings are parsed, and the longitude is taken to be
            // stored whenever the latitude is.
            if (!preferences.getString("latitudHistorico", "0").trim().equals("0")) {
                origen.setLatitude(Double.parseDouble(preferences.getString("latitudHistorico", "0")));
                origen.setLongitude(Double.parseDouble(preferences.getString("longitudHistorico", "0")));
            } else {
                origen.setLatitude(Constants.Values.POSICION_DEFECTO_LATITUD);
                origen.setLongitude(Constants.Values.POSICION_DEFECTO_LONGITUD);
            }
        }
        return origen;
    }

    /**
     * Asks Directions for the route, draws it through the start of each step and the end of the
     * last one, then asks for the stations near those points.
     */
    public void cargarRuta(Location origen) {
        try {
            // Created on first use and reshown afterwards; cargarGrifosRuta reuses it, so it has
            // to exist before that call.
            if (dialog == null) dialog = AlertSender.showProgressDialog(ctx, null, null);
            else dialog.show();
            // Origin and destination go as "lat,lng" strings, e.g. "-12.05,-77.04", with the key
            // from the directions_key resource.
            Call<JsonElement> call = facilitoService.GET_PUNTOS_RUTA(origen.getLatitude() + "," + origen.getLongitude(),
                    latitudDestino + "," + longitudDestino, getString(R.string.directions_key));
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    try {
                        // A null body, an empty routes array or a missing key throws and ends in
                        // the catch, which shows error 5.
                        JSONObject json = new JSONObject(response.body().toString());
                        // Only the first route and its first leg are used.
                        JSONArray pasos = json.getJSONArray("routes").getJSONObject(0)
                                .getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
                        ArrayList<LatLng> puntos = new ArrayList<>();
                        ArrayList<Double> listaLatitud = new ArrayList<>();
                        ArrayList<Double> listaLongitud = new ArrayList<>();
                        // Each step adds its start point, and the end of the last step is
                        // appended, so 3 steps give 4 points.
                        for (int i = 0; i < pasos.length(); i++) {
                            JSONObject inicio = pasos.getJSONObject(i).getJSONObject("start_location");
                            puntos.add(new LatLng(inicio.getDouble("lat"), inicio.getDouble("lng")));
                        }
                        JSONObject fin = pasos.getJSONObject(pasos.length() - 1).getJSONObject("end_location");
                        puntos.add(new LatLng(fin.getDouble("lat"), fin.getDouble("lng")));
                        // The points are split into parallel latitude and longitude lists, the
                        // form PostGrifoRutaCuerpo takes.
                        for (LatLng punto : puntos) {
                            listaLatitud.add(punto.latitude);
                            listaLongitud.add(punto.longitude);
                        }
                        mMap.addPolyline(new PolylineOptions().addAll(puntos)
                                .color(ContextCompat.getColor(ctx, R.color.celeste_boton)).width(8));
                        // Chained here so the station request starts only once a route has been
                        // drawn.
                        cargarGrifosRuta(listaLatitud, listaLongitud);
                    } catch (Exception e) {
                        Log.e("error callback ruta", e.toString());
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
            // Covers failures while building or enqueuing the call; failures after that go to the
            // callbacks.
            dialog.dismiss();
            e.printStackTrace();
        }
    }

    public void cargarGrifosRuta(ArrayList<Double> listaLatitud, ArrayList<Double> listaLongitud) {
        try {
            // Reshows the dialog that the route response just dismissed.
            dialog.show();
            // The category is the stored categoriaSeleccionada, "4" when none is stored;
            // DISTANCIA_RUTA is the search radius.
            PostGrifoRutaCuerpo cuerpo = new PostGrifoRutaCuerpo(preferences.getString("categoriaSeleccionada", "4"),
                    DISTANCIA_RUTA, listaLatitud, listaLongitud);
            Call<JsonElement> call = facilitoService.POST_LISTA_RUTA(new PostGrifoRuta(cuerpo));
            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    try {
                        // A missing coordenadas object or resultCode throws and ends in the catch.
                        JSONObject coordenadas = new JSONObject(response.body().toString()).optJSONObject("coordenadas");
                        if (coordenadas.getString("resultCode").equals("1")) {
                            // A single station comes as an object, several as an array.
                            JSONArray opcionesInfoArray = coordenadas.optJSONArray("coordenada");
                            // When coordenada is an object, optJSONArray gives null and the object
                            // is wrapped in a one-element array; when it is an array,
                            // optJSONObject gives null and the array is kept; when it is absent,
                            // both are null and nothing is drawn.
                            if (coordenadas.optJSONObject("coordenada") != null) {
                                opcionesInfoArray = new JSONArray().put(coordenadas.optJSONObject("coordenada"));
                            }
                            if (opcionesInfoArray != null) {
                                ArrayList<Establecimientos> lista = new Gson().fromJson(opcionesInfoArray.toString(), listTypeEstablecimientos);
                                drawMarkerEstablecimientos(lista);
                            }
                        } else {
                            AlertSender.showAlert(ctx, coordenadas.optString("message"));
                        }
                    } catch (Exception e) {
                        Log.e("error callback grifos ruta", e.toString());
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
     * The cheapest and the dearest get their own icons as on the map; the destination keeps its
     * own marker.
     */
    private void drawMarkerEstablecimientos(ArrayList<Establecimientos> lista) {
        // The first pass finds the price range and the second picks the icons. With prices 12.0,
        // 13.5 and 15.0, 15.0 gets the high icon, 12.0 the low one and 13.5 the medium one. The
        // high test runs first, so a single station, or all stations at one price, get the high
        // icon.
        double precioMenor = Double.MAX_VALUE;
        double precioMayor = 0;
        for (Establecimientos est : lista) {
            precioMenor = Math.min(precioMenor, est.getPrecio());
            precioMayor = Math.max(precioMayor, est.getPrecio());
        }
        for (Establecimientos est : lista) {
            // Exact coordinate equality skips the station already drawn as the destination, so two
            // markers do not stack.
            if (est.getLatitud() == latitudDestino && est.getLongitud() == longitudDestino) continue;
            String tipo = est.getPrecio() == precioMayor ? Constants.TipoMarcadores.MARKER_PRECIO_MAYOR :
                    (est.getPrecio() == precioMenor ? Constants.TipoMarcadores.MARKER_PRECIO_MENOR :
                            Constants.TipoMarcadores.MARKER_PRECIO_MEDIO);
            drawMarker(est, tipo);
        }
    }

    /**
     * Returns the added Marker, or null when building the icon or adding the marker throws.
     */
    public Marker drawMarker(Establecimientos est, String markerType) {
        try {
            BitmapDescriptor bm;
            // Place and GPS markers use plain image resources; every other type gets its price
            // drawn on the icon, e.g. "S/ 12.49".
            if (markerType.equals(Constants.TipoMarcadores.MARKER_PLACE) || markerType.equals(Constants.TipoMarcadores.MARKER_GPS)) {
                Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), Util.getImagen(markerType, this));
                bm = BitmapDescriptorFactory.fromBitmap(bitmapIcon.copy(Bitmap.Config.ARGB_8888, true));
            } else {
                Bitmap bitmapIcon = Util.drawTextOnDrawable(Util.getImagen(markerType, this), "S/ " + Util.getFormatNumberDecimals(est.getPrecio()).replace(",", "."), getApplicationContext());
                bm = BitmapDescriptorFactory.fromBitmap(bitmapIcon);
            }
            // Same title and snippet shape as the map's markers: type#price and the station code.
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(est.getLatitud(), est.getLongitud()))
                    .icon(bm)
                    .title(markerType + "#" + Util.getFormatNumberDecimals(est.getPrecio()).replace(",", "."))
                    .snippet(est.getCodigoOsinergmin())
                    .draggable(false);
            return mMap.addMarker(markerOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true itself, so super is reached only for other items.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
