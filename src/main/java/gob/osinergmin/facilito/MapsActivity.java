/*
 * Shows establishments near a chosen point as price-coloured markers on a Google map, with a
 * sliding panel that describes the tapped marker and leads to favourites, rating, routes, reports
 * and calls. Lifecycle calls pick the search point: a location left in SharedPreferences by
 * another screen, the saved history point, the searched place or the device position.
 * drawGrifosEstbablecimientos then fetches establishments, stores them in EstablecimientosDAO and
 * redraws every marker. Preference keys such as "buscar", "categoriaSeleccionada", "filtro" and
 * "zoom" carry state between this screen and those it opens. Favourites go to the server for a
 * stored user and otherwise only to SQLite.
 */
package gob.osinergmin.facilito;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoGrifo;
import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoGrifoCuerpo;
import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoLugar;
import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoLugarCuerpo;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavoritoLugar;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavoritoLugarCuerpo;
import gob.osinergmin.facilito.ModelsRetrofit.PostValorarGrifo;
import gob.osinergmin.facilito.ModelsRetrofit.PostValorarGrifoCuerpo;
import gob.osinergmin.facilito.adapter.TelefonoContactoAdapter;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.EstablecimientosDAO;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.NotificacionDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.dao.ValorizadosDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.Establecimientos;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.ProductoCategoria;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.Valorizados;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;
import gob.osinergmin.facilito.util.UtilUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, TelefonoContactoAdapter.OnItemClickListener {
    private GoogleMap mMap;
    private OsinergminApplication mApplication;
    ImageButton btnTrafico;
    ImageButton btnGPS,btnSinEstablecimiento;
    Button btnAgregarFavorito;
    ImageButton btnStreetview;
    TextView txtOpNormal, txtOpSatelite;
    TextView textoToolbar;
    /**
     * Retrofit service used by every request in this class: the establishment search, station and
     * place favourites, and ratings.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    UtilUser utilUser = null;
    private Context ctx;
    private ProgressDialog dialog;
    AlertDialog.Builder builder;
    Button btnBalongas, btnVehiculo;
    private ShowcaseView showcase;
    private static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    TextView txtVerProductos;
    LinearLayout linearValorizar;
    TextView txtReportarIncidencia;
    RatingBar ratingValorarDisabled;
    UsuarioDAO daoUsuario;
    UsuarioDAO userDAO;
    UsuarioDAO usuarioDAO;
    Usuario mUsuario;
    Usuario usuarioActual;
    RatingBar ratingValorarSmall;
    TextView txtNombreGrifo,txtDistanciaGrifo,txtValoracion,txtValoracionPromedio,txtNombreGrifoPrecio,txtDireccion,txtHorario;
    AutoCompleteTextView txtSearchPlaces;
    View viewEntreLineas, viewSuperior, viewInferior;
    SharedPreferences preferences;
    LinearLayout linearDescripcion;
    RelativeLayout linearBotonMostrarRuta;
    LinearLayout linearEspacioBoton;
    Button btnCombustibleEleccion;
    FloatingActionButton btnVerRuta;
    AppCompatButton btnMostrarRutaMapa,btnMostrarRuta;
    SlidingUpPanelLayout slidingUpPanelLayout;
    boolean descripcionGrifoLugarActivado;
    LinearLayout linearNotifPendiente;
    LinearLayout linearNotifGlobal;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private boolean isReceiverRegistered;
    CustomMapFragment customMapFragment;
    /**
     * Indices into getCompoundDrawables(), whose array is ordered left, top, right, bottom. Index
     * 2 is the clear icon shown at the right of the search field after a place is chosen.
     */
    final  int DRAWABLE_LEFT = 0;
    final int DRAWABLE_RIGHT = 2;
    /**
     * Set when the search text was cleared, either by the clear icon or by a location arriving
     * from another screen. Because the touch listener returns false, the same tap also reaches
     * onClick and findPlace. findPlace sees this flag, skips opening the autocomplete screen once
     * and resets it to false.
     */
    boolean existsDrawableLeft = false;
    /**
     * Zoom that moveMap uses whenever the camera is tilted, so the tilted view never takes the
     * stored flat zoom.
     */
    final  float zoomMapaTresd = Constants.Values.ZOOM_MAPA3D_DEFAULT;
    /**
     * Establishment behind the tapped station marker, looked up by its code in
     * EstablecimientosDAO. ocultarDescripcionGrifo sets it back to null when the panel closes, so
     * the station handlers in onClick rely on the station panel being open.
     */
    Establecimientos estSeleccionado = null;
    Establecimientos estSeleccionadoAnt = null;
    boolean paintDescripcion = true;
    /**
     * Marker currently drawn with the selected icon. The next selection or a map tap redraws it
     * with the icon of the price type stored in its title. drawMarkerEstablecimientos resets it to
     * null because the map was cleared before it runs.
     */
    Marker markerSeleccionadoAnt = null;
    EstablecimientosDAO dao;
    TextView txtDisclaimer;
    TextView txtDireccionLabel;
    TextView txtHorarioLabel;
    /**
     * Marker for the device position. It is set to null right after each mMap.clear(), so
     * pintarPosicionGPS adds a new marker instead of moving the removed one.
     */
    Marker locationGPSHistorial;
    LinearLayout linearGrifo;
    /**
     * Height of the panel header. In onCreate the view has not been laid out yet, so getHeight()
     * gives 0 there. The marker click handler measures it again before using it for the anchor
     * point and the GPS button margin.
     */
    int heightLinearGrifo;
    /**
     * Centre of the last search. centerChangeMap sets it to the dragged camera target, and each
     * successful load sets it back to the device location.
     */
    Location locationBusqueda;
    View viewEntreLineasTelf;
    AlertDialog alert ;
    public String versionCurrent = "";

    /**
     * banderaGuardarUbicacion turns true once changePreferencesUbicacionHistorico has stored a
     * search point, so forzarUbicacionGps prefers that point. banderaPintarPintoAzul says whether
     * a location picked in the favourites tab is drawn again as a place marker after every load.
     */
    Boolean banderaGuardarUbicacion,banderaPintarPintoAzul;


    SharedPreferences.Editor editor;
    ImageView icCloseMapa;
    Place place =null;
    /**
     * True while the search centre came from dragging the map. A load then leaves the camera where
     * the user put it instead of flying back to the searched place, and resets this to false.
     */
    boolean centerChange = false;
    Marker markerEstablecimientoSeleccionado = null;
    /**
     * Zoom restored from the "zoom" preference and saved again by every camera change that
     * controlZoomMap lets through.
     */
    float zoomMapa;
    /**
     * Camera target at the last successful load; centerChangeMap measures how far a drag moved
     * away from it.
     */
    LatLng centerInicial = null;
    Button reportGriffin;
    Usuario usuario = null;
    FavoritoGrifoDAO favoritoGrifoDAO =null;
    GrifosFavoritos grifosFavoritos = null;
    /**
     * Gets one "S" per ACTION_MOVE of a drag and is emptied on resume and after a reload. On
     * ACTION_UP a length above 10 marks a real pan. For example, five move events give "SSSSS"
     * (length 5) and no reload, while twelve give length 12 and call centerChangeMap.
     */
    String controlCenterChange= "";
    /**
     * Marker of the last long-pressed place. It is removed before a new long press draws another,
     * so at most one such marker is tracked.
     */
    Marker markerLugar;
    /**
     * Place built from a long press. Only its coordinates are set at first; getAddressName fills
     * its name later, when the geocoder answers.
     */
    Establecimientos lugarSeleccionado;
    /**
     * Markers from the last drawMarkerEstablecimientos run. A new list replaces it on each run,
     * and buscarSeleccionadoPintar searches it for a location picked in another screen.
     */
    ArrayList<Marker> listaMarkers = new ArrayList<>();

    //imagen de telefono
    ImageView img_llamar;
    /**
     * Request code for the autocomplete screen, matched in onActivityResult. Permission answers
     * arrive in onRequestPermissionsResult instead, so sharing the value 1 with
     * PERMISSION_REQUEST_CODE_LOCATION never mixes the two.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Cleared by the timer thread of tiempoEsperaObtenerUbicacion; it bounds the polling loop in
     * getUbicacionTask.doInBackground.
     */
    boolean esperarUbicacion = true;
    LatLng center=null;
    /**
     * Set by drags and by autocomplete results. At the end of drawGrifosEstbablecimientos it makes
     * "buscar" "S" and resets itself; when false it makes "buscar" "N".
     */
    boolean vieneBusqueda = false;

    private static final int PERMISSION_REQUEST_LOCATION = 2;
    LinearLayout linear_opciones_prom,linear_opciones_serv,linear_telefono;
    TextView txtVerPromociones,txtVerServicios;
    /**
     * tresd tracks whether the GPS button last tilted the camera. changeZoom is set false before
     * the tilted move so the next camera change is not saved as the user's zoom; controlZoomMap
     * sets it back to true after skipping that one change.
     */
    boolean tresd = false,changeZoom =true;
    TextView txt_telefono_estacion;
    TelefonoContactoAdapter adapterTelefono;
    ArrayList<String> listTelefono;
    RecyclerView rvTelefono;
    int contadorPrueba = 0;
    /**
     * Gson needs this TypeToken to build an ArrayList<Establecimientos>, because a plain class
     * literal loses the element type to erasure.
     */
    Type listTypeEstablecimientos = new TypeToken<ArrayList<Establecimientos>>() {}.getType();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Wires views and listeners, starts the asynchronous map load and restores the stored zoom. No
     * establishments load here. The first load starts from onResume through checkFirstTime, or
     * from getUbicacionTask when the position is still unknown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("oncreate","oncreate");
        // Runs before setContentView because it only checks permissions and asks Util for the
        // position; it touches no views.
        getLocation();
        setContentView(R.layout.activity_maps);

        Log.d("TAGCICLO","In the onCreate() event");
        ctx = this;

        banderaGuardarUbicacion = banderaPintarPintoAzul =   false;
        userDAO = new UsuarioDAO();
        mUsuario = userDAO.getUsuario();

        mApplication = OsinergminApplication.getApplication();

        //BOTONES
        btnTrafico = (ImageButton) findViewById(R.id.btn_trafico);
        btnTrafico.setOnClickListener(this);
        btnGPS = (ImageButton) findViewById(R.id.btn_gps);
        btnGPS.setOnClickListener(this);
        btnSinEstablecimiento = (ImageButton) findViewById(R.id.btn_sin_establecimiento);
        btnSinEstablecimiento.setOnClickListener(this);
        btnAgregarFavorito = (Button) findViewById(R.id.btn_add_favorito);

        txtOpNormal = (TextView) findViewById(R.id.txt_option_mapa_normal);
        txtOpSatelite = (TextView) findViewById(R.id.txt_option_mapa_satelite);

        txtOpNormal.setOnClickListener(this);
        txtOpSatelite.setOnClickListener(this);
        btnAgregarFavorito.setOnClickListener(this);


        Toolbar toolbar = findViewById(R.id.toolbar_boton_titulo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textoToolbar = findViewById(R.id.texto_toolbar);
        if (textoToolbar != null) {
            textoToolbar.setText("FACILITO");
        }
        // onMapReady runs later on this activity. Until then mMap is null, which is why moveMap,
        // detectarDesplazamientoUbicacionGPS and controlZoomMap test it first.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        txtSearchPlaces = (AutoCompleteTextView) findViewById(R.id.txt_search_places);
        txtSearchPlaces.setCursorVisible(false);
        txtSearchPlaces.setOnClickListener(this);

        // Clears the searched place when the finger lifts over the right-hand clear icon; touches
        // elsewhere on the field are left to the click listener.
        txtSearchPlaces.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    if(txtSearchPlaces.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
                        // Compares the screen X of the touch with the field's right edge minus the
                        // icon width. With a right edge at 1000 px and a 48 px icon, touches at x
                        // ≥ 952 clear the field and anything further left does not.
                        if(event.getRawX() >= (txtSearchPlaces.getRight() - txtSearchPlaces.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                            txtSearchPlaces.setText("");
                            txtSearchPlaces.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
                            existsDrawableLeft = true;
                        }
                    }
                }
                // Returning false lets the click listener run too. existsDrawableLeft, set when
                // the icon was hit, keeps that click from opening the autocomplete screen.
                return false;
            }
        });

        /**LAYOUTDESCRIPCION**/
        linearDescripcion = findViewById(R.id.linear_descripcion_mapa);

        btnCombustibleEleccion = findViewById(R.id.btn_combustible_eleccion);
        btnCombustibleEleccion.setOnClickListener(this);
        btnVerRuta = findViewById(R.id.btn_ver_ruta);
        btnVerRuta.setOnClickListener(this);
        linearEspacioBoton = findViewById(R.id.linear_espacio_boton);
        linearBotonMostrarRuta = findViewById(R.id.linear_boton_mostrar_ruta);
        btnMostrarRutaMapa = findViewById(R.id.btn_mostrar_ruta_mapa);
        btnMostrarRutaMapa.setOnClickListener(this);
        btnMostrarRuta = findViewById(R.id.btn_mostrar_ruta);
        btnMostrarRuta.setOnClickListener(this);
        slidingUpPanelLayout = findViewById(R.id.sliding_layout);

        opcListaMapa = findViewById(R.id.opc_lista_mapa);
        opcListaMapa.setOnClickListener(this);
        opcFavoritoMapa = findViewById(R.id.opc_favoritos_mapa);
        opcFavoritoMapa.setOnClickListener(this);
        icCloseMapa = findViewById(R.id.ic_close_mapa);
        icCloseMapa.setOnClickListener(this);
        descripcionGrifoLugarActivado = false;

        dao = new EstablecimientosDAO();
        usuarioDAO = new UsuarioDAO();
        usuario = usuarioDAO.getUsuario();
        utilUser = new UtilUser(usuario,getApplicationContext());
        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        linearGrifo = (LinearLayout) findViewById(R.id.linear_grifo);

        heightLinearGrifo = linearGrifo.getHeight();
        linearGrifo.setOnClickListener(this);
        txtNombreGrifo = (TextView) findViewById(R.id.txt_nombre_grifo);

        txtDistanciaGrifo = (TextView) findViewById(R.id.txt_distancia_km);
        txtValoracion = (TextView) findViewById(R.id.txt_nro_valoracion);
        txtValoracionPromedio = (TextView) findViewById(R.id.txt_total_valoracion);
        txtNombreGrifoPrecio = (TextView) findViewById(R.id.txt_descripcion_prod);
        // The panel starts hidden; only a marker tap anchors it.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        txtDireccion = (TextView) findViewById(R.id.txtDireccion);
        txtHorario = (TextView) findViewById(R.id.txtHorario);

        customSliding();

        categoriaDAO = new CategoriaDAO();

        // Same fragment as mapFragment, cast to the custom class that reports raw drag motion
        // events to dragMap.
        customMapFragment =  ((CustomMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        dragMap();

        locationBusqueda = mApplication.getMyLocation();
        txtVerProductos = (TextView) findViewById(R.id.txt_ver_productos);
        txtVerProductos.setOnClickListener(this);
        linearValorizar =(LinearLayout) findViewById(R.id.linear_valorizar);
        linearValorizar.setOnClickListener(this);
        txtReportarIncidencia = (TextView) findViewById(R.id.txt_reportar);
        txtReportarIncidencia.setOnClickListener(this);
        ratingValorarDisabled  = (RatingBar) findViewById(R.id.rating_valorar_disabled);
        daoUsuario = new UsuarioDAO();
        ratingValorarSmall = (RatingBar) findViewById(R.id.rating_valorar_small);
        btnStreetview = (ImageButton) findViewById(R.id.btn_streetview);
        btnStreetview.setOnClickListener(this);
        linearNotifPendiente = (LinearLayout) findViewById(R.id.linear_notif_pendiente);
        linearNotifGlobal = (LinearLayout) findViewById(R.id.linear_notif_global);
        linearNotifGlobal.setOnClickListener(this);

        txtDisclaimer = (TextView) findViewById(R.id.txt_disclaimer);

        txtDireccionLabel = (TextView) findViewById(R.id.txt_label_direccion);
        txtHorarioLabel = (TextView) findViewById(R.id.txt_label_horario);

        viewSuperior = findViewById(R.id.view_superior);
        viewInferior = findViewById(R.id.view_inferior);
        viewEntreLineas = findViewById(R.id.view_entrelineas);
        viewEntreLineasTelf =findViewById(R.id.view_entrelineastelf);
        reportGriffin = (Button) findViewById(R.id.button_report_griffin);

        // Reporting a price difference needs a stored user; guests get the condition alert
        // instead.
        reportGriffin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(usuarioActual == null){
                    AlertSender.showAlert(mApplication.getActivityCurrent(),getResources().getString(R.string.title_valorar_condicion));
                }else{
                    changeReportarDiferenciaActivity();
                }
            }
        });

        // "S" lets forzarUbicacionGps run a search on the first resume.
        changePreferencesBuscar("S");
        mantenerPantallaActiva();
        // A stored value of 0, or no value at all since the default is 0, selects
        // ZOOM_MAPA_DEFAULT. Any other stored value is used as it is, e.g. 15.5 stays 15.5.
        zoomMapa = preferences.getFloat("zoom", 0) == 0 ? Constants.Values.ZOOM_MAPA_DEFAULT : preferences.getFloat("zoom", Constants.Values.ZOOM_MAPA_DEFAULT);

        // Registers the token receiver and starts the registration service only when a user is
        // stored.
        regiterTokenGCM();

        txtVerPromociones = (TextView) findViewById(R.id.txt_ver_promociones);
        txtVerPromociones.setOnClickListener(this);
        txtVerServicios = (TextView) findViewById(R.id.txt_ver_servicios);
        txtVerServicios.setOnClickListener(this);
        linear_opciones_prom = (LinearLayout) findViewById(R.id.linear_opciones_prom);
        linear_opciones_serv = (LinearLayout) findViewById(R.id.linear_opciones_servicios);
        linear_telefono = (LinearLayout) findViewById(R.id.linear_telefono);
        txt_telefono_estacion = (TextView)findViewById(R.id.txt_telefono_estacion);
        img_llamar = (ImageView)findViewById(R.id.img_llamar);
        img_llamar.setOnClickListener(this);
        rvTelefono = (RecyclerView) findViewById(R.id.rv_telefono_contacto);

    }


    /**
     * If neither fine nor coarse location is granted, asks for fine location with
     * PERMISSION_REQUEST_LOCATION. onRequestPermissionsResult calls this again on grant, which
     * then reaches Util.getPositionCurrent. Any exception is logged and swallowed, so the screen
     * goes on without a position and forzarUbicacionGps falls back to getUbicacionTask.
     */
    public void getLocation(){
        try {
            // Only when both permissions are missing does it ask; holding coarse location alone is
            // enough to go on.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.i("no ingresa","no ingresa");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_LOCATION);
            }else{
                Log.i("ingresa","ingresa");
                Util.getPositionCurrent();
            }

        } catch (Exception ex) {
            Log.i("Exception getLocation()",ex.toString());
        }
    }



    /**
     * Reloads the ratings this device has given from ValorizadosDAO into usuarioActual, then shows
     * the one for the selected station, or 0 when none matches. The stored name is the station
     * code as a number, so code "18440" matches name 18440. With several matches the last one
     * wins, since the loop never stops early. A null station or user ends in the catch.
     */
    public void cargarRatingGrifo(){
        try {
            ValorizadosDAO valorizadosDAO = new ValorizadosDAO();
            usuarioActual.setListaValorizados(valorizadosDAO.getElements());
            ratingValorarDisabled.setRating(0);
            for (Valorizados v : usuarioActual.getListaValorizados()) {
                if (String.valueOf(v.getNombre()).equals(estSeleccionado.getCodigoOsinergmin())) {
                    ratingValorarDisabled.setRating(v.getValor());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * false gives the colours used while the panel slides: white text and a white route button on
     * the blue header that onPanelSlide sets. true restores the anchored look: dark text on white
     * and a blue route button. The tint lists are set only from Lollipop, because those setters
     * exist from API 21.
     */
    private void changeColorControls(boolean seleccionado){
        try {
            if(!seleccionado){
                txtNombreGrifo.setTextColor(getResources().getColor(R.color.white));
                txtDistanciaGrifo.setTextColor(getResources().getColor(R.color.white));
                txtValoracion.setTextColor(getResources().getColor(R.color.white));
                txtValoracionPromedio.setTextColor(getResources().getColor(R.color.white));
                txtNombreGrifoPrecio.setTextColor(getResources().getColor(R.color.white));
                btnVerRuta.setImageDrawable(getResources().getDrawable(R.mipmap.auto_azul));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnVerRuta.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.celeste_boton)));
                    btnVerRuta.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
            }else{
                txtNombreGrifo.setTextColor(getResources().getColor(R.color.black));
                txtDistanciaGrifo.setTextColor(getResources().getColor(R.color.celeste_boton));
                txtValoracion.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
                txtValoracionPromedio.setTextColor(getResources().getColor(R.color.gris_etiqueta_negra));
                txtNombreGrifoPrecio.setTextColor(getResources().getColor(R.color.celeste_boton));
                btnVerRuta.setImageDrawable(getResources().getDrawable(R.mipmap.auto));
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    btnVerRuta.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    btnVerRuta.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.celeste_boton)));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tapping the header toggles the panel. ANCHORED goes to EXPANDED, and any other state,
     * EXPANDED included, goes to ANCHORED.
     */
    private void changeAnchorSlide(){
        try {
            if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }else{
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Adjusts the header, the toolbar title, the buttons and the close icon to the panel's slide
     * offset and state.
     */
    private void customSliding(){
        try {

            slidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i("TAGSLIDING", "slideOffset " +slideOffset);
                    linearGrifo.setBackgroundColor(getResources().getColor(R.color.celeste_boton));
                    changeColorControls(false);
                    Log.i("onPanelSlide " , "onPanelSlide");
                    // The offset runs from 0 when collapsed to 1 when expanded. Above 0.8 the
                    // header hides and the toolbar shows the station name. Above 0.4 the route row
                    // appears, the close icon becomes a back arrow and
                    // descripcionGrifoLugarActivado turns true. At 0.5 the header stays, the route
                    // row shows and the back arrow is used. At 0.05 the last check hides the
                    // floating route button even though the first branch showed it.
                    if(slideOffset>0.8f) {
                        btnVerRuta.setVisibility(View.GONE);
                        linearGrifo.setVisibility(View.GONE);
                        // The second setTextColor overrides the first, so the title ends up white.
                        textoToolbar.setTextColor(Color.parseColor("#00296b"));textoToolbar.setText(txtNombreGrifo.getText());
                        textoToolbar.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        btnVerRuta.setVisibility(View.VISIBLE);
                        linearGrifo.setVisibility(View.VISIBLE);
                        textoToolbar.setText("FACILITO");
                    }
                    if(slideOffset > 0.4) {
                        linearEspacioBoton.setVisibility(View.GONE);
                        linearBotonMostrarRuta.setVisibility(View.VISIBLE);
                        linearNotifGlobal.setVisibility(View.INVISIBLE);
                        descripcionGrifoLugarActivado = true;
                        icCloseMapa.setImageResource(R.mipmap.back);
                    }else{
                        linearEspacioBoton.setVisibility(View.VISIBLE);
                        linearBotonMostrarRuta.setVisibility(View.GONE);
                        linearNotifGlobal.setVisibility(View.VISIBLE);
                        descripcionGrifoLugarActivado = false;
                        icCloseMapa.setImageResource(R.mipmap.ic_close_white_24dp);
                    }
                    if(!(slideOffset > 0.08)) {
                        btnVerRuta.setVisibility(View.GONE);
                    }
                }

                // Collapsing the panel also unselects the marker and restores the map controls
                // through clickInMap.
                @Override
                public void onPanelCollapsed(View panel) {
                    Log.i("TAGSLIDING ", "onPanelCollapsed");
                    linearEspacioBoton.setVisibility(View.VISIBLE);
                    clickInMap();
                }
                @Override
                public void onPanelExpanded(View panel) {
                    Log.i("TAGSLIDING ", "onPanelExpanded");
                    btnVerRuta.setVisibility(View.GONE);
                }
                // The anchored state shows the white header with dark text again.
                @Override
                public void onPanelAnchored(View panel) {
                    linearGrifo.setBackgroundColor(getResources().getColor(R.color.white));
                    changeColorControls(true);
                    Log.i("TAGSLIDING ", "onPanelAnchored");
                }
                @Override
                public void onPanelHidden(View panel) {
                    Log.i("TAGSLIDING ", "onPanelHidden");
                    btnVerRuta.setVisibility(View.GONE);
                    linearEspacioBoton.setVisibility(View.VISIBLE);

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("TAGCICLO","In the onStart() event");
    }

    /**
     * Runs on every return to the screen and drives the search decision through checkFirstTime.
     * The user is read again because another screen may have logged in or out. The drag counter is
     * emptied so that moves made before the pause cannot trigger a reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TAGCICLO","In the onResume() event");

        mApplication =  OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
        checkFirstTime();

        // usuarioActual gates rating and difference reports; mUsuario gates the account screens
        // and supplies the token for favourite requests.
        usuarioActual = daoUsuario.getUsuario();
        mUsuario = daoUsuario.getUsuario();

        comprobarNotificacionesPendientes();
        detectarDesplazamientoUbicacionGPS();
       controlCenterChange = "";
        controlZoomMap();
        registerReceiver();
        changePreferencesActivo("S");

        // With the panel open, the favourite star and own rating are refreshed, since another
        // screen may have changed them. A visible linearValorizar means a station panel. Otherwise
        // the panel shows a long-pressed place, whose star sits at the left instead of the top.
        if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
            if(linearValorizar.getVisibility() == View.VISIBLE){
                if (estSeleccionado != null) {
                    if (EsRepetidoGrifo()) {
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_amarillo, 0, 0);
                    } else {
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
                    }
                    if (usuarioActual != null) {
                        cargarRatingGrifo();
                    }
                }
            }else{
                if (lugarSeleccionado != null) {
                    if(EsRepetidoLugar() != -1) {
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_amarillo, 0, 0, 0);

                    }else {
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_gris, 0, 0, 0);
                    }
                }
            }
        }
    }

    /**
     * Only the internet check from Util decides the result, despite the name; an exception there
     * gives false.
     */
    private boolean checkConnectionGPSInternet() {
        boolean band = false;
        try {
            if (Util.checkInternetConnection(this)) {
                band = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return band;
    }

    /**
     * Does nothing without connectivity. The first run shows the product guide, because
     * "mostrarShowCase" defaults to "S". Otherwise a latitude stored under
     * "latitudSeleccionadaEnTab" by another screen wins: the search field is cleared and the
     * camera moves there. With "banderaPuntoAzulTab" true, establishments are loaded around that
     * point. Otherwise it is only marked, its latitude key is cleared so the next resume does not
     * repeat it, and a matching station marker is highlighted. Without that key,
     * forzarUbicacionGps picks the point.
     */
    public void checkFirstTime(){
        try {

            if (checkConnectionGPSInternet()) {
                if(preferences.getString("mostrarShowCase", "S").equals("S")) {
                    showcase();

                }else {
                    if(!preferences.getString("latitudSeleccionadaEnTab", "").equals("")){
                        txtSearchPlaces.setText("");
                        txtSearchPlaces.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
                        existsDrawableLeft = true;
                        Location location = new Location("seleccion");
                        location.setLatitude(Double.parseDouble(preferences.getString("latitudSeleccionadaEnTab","0")));
                        location.setLongitude(Double.parseDouble(preferences.getString("longitudSeleccionadaEnTab","0")));
                        moveMap(0,location);
                        // The stored flag chooses between reloading around this point and merely
                        // marking it.
                        banderaPintarPintoAzul = preferences.getBoolean("banderaPuntoAzulTab",false);
                        if(banderaPintarPintoAzul){
                            drawGrifosEstbablecimientos(location.getLatitude(),location.getLongitude());
                            Log.v("LatLon","CheckFirsTime-Favorito");
                        }else{
                            pintarEstablecimientoSeleccionado(location);
                            changePreferencesEstSeleccionado("");
                            detectarDesplazamientoUbicacionGPS();
                            buscarSeleccionadoPintar(location);
                        }
                    }else{
                        forzarUbicacionGps();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Compares coordinates with exact double equality, so only markers whose position equals the
     * stored value bit for bit are highlighted; each match goes through pintarMarkerSeleccionado.
     */
    private void buscarSeleccionadoPintar(Location location){
        try{
            for(Marker marker:listaMarkers){
                if(marker.getPosition().latitude == location.getLatitude() && marker.getPosition().longitude == location.getLongitude() ){
                    pintarMarkerSeleccionado(marker);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs only while "buscar" is "S". With an empty search field, when no history point is
     * flagged or the stored "latitudHistorico" is still "0", it loads around the device position.
     * If that position is unknown, it starts getUbicacionTask to wait for one. Otherwise it loads
     * around the stored history point and moves there. With text in the field it loads around the
     * chosen place.
     */
    private void forzarUbicacionGps(){
        try {
            if(preferences.getString("buscar","S").equals("S") )
            {
                Log.i("BanderaX","#1");
                Log.i("BanderaX","Ubicacione Guardada >>====>  "+ preferences.getString("longitudHistorico",""));
                if(txtSearchPlaces.getText().toString().trim().equals("")){
                    Log.i("BanderaX","#2 "+banderaGuardarUbicacion);
                    // false means no load has stored a history point since the flag was last
                    // cleared.
                    if (!banderaGuardarUbicacion) {
                        if (mApplication.getMyLocation() == null) {
                            new getUbicacionTask().execute();
                        } else {
                            drawGrifosEstbablecimientos(mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude());
                            moveMap(0,mApplication.getMyLocation());
                        }
                    } else {
                        // "0" is the default returned when the key is absent, so it also means no
                        // history point.
                        if (preferences.getString("latitudHistorico", "0").trim().equals("0")) {
                            if (mApplication.getMyLocation() == null) {
                                new getUbicacionTask().execute();
                            } else {
                                drawGrifosEstbablecimientos(mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude());
                                moveMap(0,mApplication.getMyLocation());
                            }
                        } else {
                            drawGrifosEstbablecimientos(Double.parseDouble(preferences.getString("latitudHistorico","0")), Double.parseDouble(preferences.getString("longitudHistorico","0")));
                            Location locHistorico = new Location("locHistorico");
                            locHistorico.setLatitude(Double.parseDouble(preferences.getString("latitudHistorico","0")));
                            locHistorico.setLongitude(Double.parseDouble(preferences.getString("longitudHistorico","0")));
                            moveMap(0,locHistorico);
                        }
                    }

                }else{
                    // The field is not empty in this branch, so both coordinates come from the
                    // autocomplete place. The camera move happens later in the load callback,
                    // unless the map was dragged.
                    Log.i("BanderaX","#5");
                    drawGrifosEstbablecimientos(txtSearchPlaces.getText().toString().trim().equals("")?mApplication.getMyLocation().getLatitude():place.getLatLng().latitude, txtSearchPlaces.getText().toString().trim().equals("")?mApplication.getMyLocation().getLongitude():place.getLatLng().longitude);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Interprets raw touches from CustomMapFragment's wrapper. ACTION_MOVE counts drag steps, and
     * ACTION_UP decides whether the pan was long enough to reload. The DragEvent cases only log.
     */
    public void dragMap(){

        try {
            customMapFragment.setOnDragListener(new CustomMapFragment.MapWrapperLayout.OnDragListener() {
                @Override
                public void onDrag(MotionEvent motionEvent) {
                    int action = motionEvent.getAction();
                    Log.i("ACTION " + action,"ACTION"+action+"--ACTION_DRAG");
                    switch (action){
                        case DragEvent.ACTION_DRAG_EXITED :
                            Log.i( "ACTION_DRAG_EXITED","ACTION_DRAG_EXITED");
                            break;
                        case DragEvent.ACTION_DROP :
                            Log.i( "ACTION_DROP","ACTION_DROP");
                            break;
                        case DragEvent.ACTION_DRAG_ENDED :
                            Log.i( "ACTION_DRAG_ENDED","ACTION_DRAG_ENDED");
                            break;
                        // Each move marks the centre as chosen by the user, asks for "buscar" to
                        // be kept after the next load, and refreshes the GPS icon and "buscar"
                        // from the camera's distance to the device.
                        case MotionEvent.ACTION_MOVE:
                            centerChange = true;
                            vieneBusqueda = true;
                            controlCenterChange += "S";
                            detectarDesplazamientoUbicacionGPS();
                            break;
                        case MotionEvent.ACTION_UP:
                            Log.i("controlCenterChangedrag","controlCenterChange" + controlCenterChange);

                            // More than 10 move events count as a pan. centerChangeMap then
                            // reloads only if the camera also moved past the distance threshold,
                            // and the counter restarts from empty.
                            if(centerChange && controlCenterChange.length() > 10) {
                                Log.i( "ACTION ", "se ejecuta centerchange");
                                changePreferencesBuscar("S");
                                centerChangeMap();
                                vieneBusqueda = true;
                                controlCenterChange = "";
                            }
                            break;
                    }
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Log.i("touchevent","touchevent");

        return super.onTouchEvent(event);
    }

    /**
     * Reloads around the camera target only when it lies farther from centerInicial than
     * getDistanceMinForCenterChange(), using Util's distance for unit "K"; that target then
     * becomes the search centre. Before any successful load centerInicial is null, so the
     * exception is caught and nothing reloads.
     */
    public void centerChangeMap(){
        try {
            LatLng center = mMap.getCameraPosition().target;

            Log.v("LatLon","centerChangeMap");

            if(Util.distanceBetweenCoordinate(centerInicial.latitude,centerInicial.longitude, center.latitude, center.longitude,"K") > getDistanceMinForCenterChange()){
                drawGrifosEstbablecimientos(center.latitude,center.longitude);
                Location locCenter = new Location("center");
                locCenter.setLatitude(center.latitude);
                locCenter.setLongitude(center.longitude);
                locationBusqueda = locCenter;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The "filtro" preference picks the threshold: a value containing "3K" gives
     * distanciaPintadoCenter3k, one containing "4K" gives distanciaPintadoCenter4k, and anything
     * else the default. "3K" is tested first, so a value holding both gets the 3k distance.
     */
    public double getDistanceMinForCenterChange(){
        try {
            if(preferences.getString("filtro",Constants.Values.filtroDefecto).contains("3K")) {
                return Constants.Values.distanciaPintadoCenter3k;
            }else  if(preferences.getString("filtro",Constants.Values.filtroDefecto).contains("4K")){
                return Constants.Values.distanciaPintadoCenter4k;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return Constants.Values.distanciaCenterChangeDefault;
    }

    /**
     * Called by TelefonoContactoAdapter for a tapped number; opens the dialler with it.
     */
    @Override
    public void onItemClick(View item, int position, String telefono) {
        openCalls(telefono);
    }

    /**
     * Stops position updates and marks the screen inactive. The tab selection is cleared here, as
     * the next screen starts, so a location the user picks in the favourites tab afterwards is
     * still there for checkFirstTime on return.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("TAGCICLO","In the onStop() event");
        Util.removeUpdates();
        changePreferencesBuscar("N");
        changePreferencesActivo("N");
        restaurarPreferenciasBusqueda();

    }

    /**
     * Only the in-memory history flag is cleared; the stored history coordinates stay for the next
     * start.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TAGCICLO","In the onDestroy() event");
        changePreferencesUbiHistoLimpiar();

    }

    /**
     * Both alerts get, as their action string, the name of a public method of this class:
     * pintarUltimaCoordenadaGuardada when a history longitude exists, pintarCoordenadasOsinergmin
     * otherwise.
     */
    private void setLocationPorDefecto(){
        try {
            if (!preferences.getString("longitudHistorico", "").equals("")) {
                AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_fallogpsenviarultimaubicacion), "pintarUltimaCoordenadaGuardada");
            } else {
                AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_fallogps), "pintarCoordenadasOsinergmin");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the constant default position the application's location, so later code reading
     * getMyLocation has a value, then loads establishments and moves the camera there.
     */
    public void pintarCoordenadasOsinergmin(){
        try {
            Location locDefecto = new Location("defecto");
            locDefecto.setLatitude(Constants.Values.POSICION_DEFECTO_LATITUD);
            locDefecto.setLongitude(Constants.Values.POSICION_DEFECTO_LONGITUD);
            mApplication.setMyLocation(locDefecto);
            drawGrifosEstbablecimientos(locDefecto.getLatitude(),locDefecto.getLongitude());
            moveMap(0,locDefecto);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as the default-position fallback, but with the stored history point; missing values
     * parse from "0".
     */
    public void pintarUltimaCoordenadaGuardada(){
        try {
            Location locDefecto = new Location("defecto");
            locDefecto.setLatitude(Double.parseDouble(preferences.getString("latitudHistorico","0")));
            locDefecto.setLongitude(Double.parseDouble(preferences.getString("longitudHistorico","0")));
            mApplication.setMyLocation(locDefecto);
            drawGrifosEstbablecimientos(locDefecto.getLatitude(),locDefecto.getLongitude());
            moveMap(0,locDefecto);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Background thread that sleeps TIEMPO_ESPERA_UBICACION and then clears esperarUbicacion. The
     * finally block clears it even when the sleep is interrupted, so the polling loop in
     * getUbicacionTask always ends.
     */
    public void tiempoEsperaObtenerUbicacion(){
        try {
            Thread hilo = new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(Constants.Values.TIEMPO_ESPERA_UBICACION);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }finally {
                       esperarUbicacion = false;
                    }
                }
            };
            hilo.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, so checkFirstTime sees the new value on the next resume.
     */
    public void changePreferencesShowcase(String value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("mostrarShowCase",value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clearing only the latitude key is enough, because checkFirstTime tests just that key.
     */
    public void changePreferencesEstSeleccionado(String value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("latitudSeleccionadaEnTab",value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Order matters: map type and first camera move, then the long-press listener, then the camera
     * listener. controlZoomMap also runs in onResume, but that call does nothing while mMap is
     * null, so this call is what attaches zoom saving at start.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setUpMap();
        addLugarEnMapa();
        controlZoomMap();
        Log.i("angulo inicio", "angulo " + mMap.getCameraPosition().tilt);

    }

    /**
     * Titles have the form "type#price", so for a marker titled "<type>#12.50" the first part
     * selects the icon and the second gives the label "S/ 12.50". Markers of the device, the
     * searched place and the long-pressed place are skipped. The previous selection gets its
     * price-type icon back before the new marker gets the selected icon. estSeleccionado is set
     * from the marker's snippet code.
     */
    private void pintarMarkerSeleccionado(Marker marker){
        try{

            if(!marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_GPS) && !marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_PLACE) && !marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_SELECCION_LUGAR)) {
                for (Establecimientos est : dao.getElements()) {
                    if (est.getCodigoOsinergmin().equals(marker.getSnippet())) {
                        estSeleccionado = est;
                        break;
                    }
                }

                // The previous icon is rebuilt from its own title: the type part picks the image
                // and the price part the label.
                if(markerSeleccionadoAnt != null){
                    Bitmap bitmap = Util.drawTextOnDrawable(Util.getImagen(markerSeleccionadoAnt.getTitle().split("#")[0], this), "S/ "+markerSeleccionadoAnt.getTitle().split("#")[1], getApplicationContext());
                    markerSeleccionadoAnt.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                markerSeleccionadoAnt = marker;
                Bitmap bitmap = Util.drawTextOnDrawable(Util.getImagen(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO, this), "S/ " + marker.getTitle().split("#")[1], getApplicationContext());
                markerSeleccionadoAnt.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Lifts the GPS button above the anchored panel: the bottom margin becomes the header height
     * plus 20 dp, with 10 dp at the top and 20 dp at the right. Before Lollipop the route button
     * also gets a 10 dp right margin.
     */
    public void addMarginGps(){
        try {
            Log.i("height", "height" + heightLinearGrifo);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnGPS.getLayoutParams();
            layoutParams.setMargins(0,Util.convertDpToPixel(10,ctx),Util.convertDpToPixel(20,ctx),heightLinearGrifo + Util.convertDpToPixel(20, ctx));
            btnGPS.setLayoutParams(layoutParams);
            Log.i("DENSIDAD",Util.getDensity(ctx)+"_");
            if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CoordinatorLayout.LayoutParams layoutParams2 = (CoordinatorLayout.LayoutParams)btnVerRuta.getLayoutParams();
                layoutParams2.setMargins(0,0,Util.convertDpToPixel(10,ctx),0);
                btnVerRuta.setLayoutParams(layoutParams2);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Restores the plain 20 dp bottom margin once the panel is gone.
     */
    public void deleteMarginGps(){
        try{
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)btnGPS.getLayoutParams();
            layoutParams.setMargins(0,Util.convertDpToPixel(10,ctx),Util.convertDpToPixel(20,ctx),Util.convertDpToPixel(20,ctx));
            btnGPS.setLayoutParams(layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called after each marker redraw, so the listeners set here replace the earlier ones.
     */
    public void clickMarkers(){
        try {
            center = mMap.getCameraPosition().target;
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    center=mMap.getCameraPosition().target;

                    // Anchor point = (header height + 20 converted by Util) / screen height, so
                    // the anchored panel shows just the header. E.g. 180 px + 60 px over a 1920 px
                    // screen gives 0.125.
                    heightLinearGrifo = linearGrifo.getHeight()+ Util.convertToPixels(ctx,20);
                    Log.i("log linear",linearGrifo.getHeight()+"___"+Util.convertToPixels(ctx,22));
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;

                    slidingUpPanelLayout.setAnchorPoint((float) heightLinearGrifo/height);

                    // Device-position and searched-place markers open nothing. Long-pressed places
                    // open the place panel. Every other marker is a station, found in
                    // EstablecimientosDAO by the code in its snippet.
                    if(!marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_GPS) && !marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_PLACE)) {
                        btnCombustibleEleccion.setVisibility(View.GONE);
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                        btnVerRuta.setVisibility(View.VISIBLE);
                        // Long-pressed places carry MARKER_SELECCION_LUGAR and are described from
                        // lugarSeleccionado, not from the DAO.
                        if(!marker.getTitle().split("#")[0].equals(Constants.TipoMarcadores.MARKER_SELECCION_LUGAR)) {
                            for (Establecimientos est : dao.getElements()) {
                                if (est.getCodigoOsinergmin().equals(marker.getSnippet())) {
                                    estSeleccionado = est;
                                    break;
                                }
                            }
                            setDescripcionGrifo();

                            if (markerSeleccionadoAnt != null) {
                                int icono = Util.getImagen(markerSeleccionadoAnt.getTitle().split("#")[0], getApplicationContext());
                                Bitmap bitmap = Util.drawTextOnDrawable(icono, "S/ " + markerSeleccionadoAnt.getTitle().split("#")[1], getApplicationContext());
                                markerSeleccionadoAnt.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            }
                            markerSeleccionadoAnt = marker;
                            int icono = Util.getImagen(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO, getApplicationContext());
                            Bitmap bitmap = Util.drawTextOnDrawable(icono, "S/ " + marker.getTitle().split("#")[1], getApplicationContext());
                            markerSeleccionadoAnt.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));

                            // The button text and top star follow whether this station code is
                            // already a favourite in SQLite.
                            boolean es_repetido = EsRepetidoGrifo();

                            if (es_repetido == true) {
                                btnAgregarFavorito.setText("Quitar de favoritos");
                                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_amarillo, 0, 0);
                            }

                            if (es_repetido == false) {
                                btnAgregarFavorito.setText("Agregar a favoritos");
                                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
                            }

                        }else {
                            setDescripcionLugar();

                        }
                        addMarginGps();
                        btnStreetview.setVisibility(View.VISIBLE);
                    }
                    // Returning true consumes the tap, so the map neither centres on the marker
                    // nor shows its info window.
                    return true;
                }
            });

            // A tap on the empty map closes the panel and unselects the marker.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    clickInMap();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the panel and gives the selected marker back its price-type icon, read from its
     * "type#price" title.
     */
    public void clickInMap(){
        try{
            ocultarDescripcionGrifo();
            if (markerSeleccionadoAnt != null) {
                int icono = Util.getImagen(markerSeleccionadoAnt.getTitle().split("#")[0],getApplicationContext());
                Bitmap bitmap = Util.drawTextOnDrawable(icono,"S/ "+markerSeleccionadoAnt.getTitle().split("#")[1],getApplicationContext());
                // Let's now change the marker icon
                markerSeleccionadoAnt.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the panel to its hidden state. estSeleccionado becomes null, so station actions are
     * reachable again only after another marker tap.
     */
    private void ocultarDescripcionGrifo(){
        try{
            btnCombustibleEleccion.setVisibility(View.VISIBLE);
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            btnVerRuta.setVisibility(View.GONE);
            estSeleccionado = null;
            deleteMarginGps();
            btnStreetview.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the station panel from estSeleccionado: name, distance, average rating, product and
     * price, address, schedule, own rating, promotions, services and phone numbers.
     */
    private void setDescripcionGrifo() {
        try {
            txtNombreGrifo.setText(estSeleccionado.getNombreUnidad());
            // The distance is shown with a dot, and a leading separator gets a zero. E.g. a value
            // rendered as ",75" becomes ".75 Km" and then "0.75 Km".
            String distanciaKM =  estSeleccionado.getDistanciaKm() + " Km";
            distanciaKM = distanciaKM.replace(',', '.');
            if (distanciaKM.charAt(0) == '.') distanciaKM = "0" + distanciaKM;
            txtDistanciaGrifo.setText(distanciaKM);
            txtValoracion.setText(String.valueOf(Util.getFormatNumberDecimals(estSeleccionado.getValorMedio())));
            Log.e("Precio", estSeleccionado.getPrecio()+"");

            // Prices are shown with a dot even when the formatter gives a comma: "12,50" becomes
            // "12.50", displayed as "<producto> S/12.50".
            String precio = Util.getFormatNumberDecimals(estSeleccionado.getPrecio());
            precio = precio.replace(',', '.');

            txtNombreGrifoPrecio.setText(estSeleccionado.getNombreProducto() + " S/" + precio);
            txtDireccion.setText(String.valueOf(estSeleccionado.getDireccion()));
            // A blank schedule shows "Sin especificar".
            txtHorario.setText(estSeleccionado.getHorario().trim().equals("") ? "Sin especificar" : estSeleccionado.getHorario());

            ratingValorarSmall.setRating(Float.parseFloat(String.valueOf(estSeleccionado.getValorMedio())));

            if (usuarioActual != null) {
                cargarRatingGrifo();
            }

            mostrarParamtrosDescripcionMarcador(true);

            if (!estSeleccionado.getPromociones().equals("")) {
                linear_opciones_prom.setVisibility(View.VISIBLE);
            } else {
                linear_opciones_prom.setVisibility(View.GONE);
            }

            if (estSeleccionado != null && !estSeleccionado.getCodServicios().equals("")) {
                linear_opciones_serv.setVisibility(View.VISIBLE);
            } else {
                linear_opciones_serv.setVisibility(View.GONE);
            }

            // The promotions, services and phone sections show only when their texts are not
            // empty.
            if (estSeleccionado != null && !estSeleccionado.getTelefono().equals("")) {
                viewEntreLineasTelf.setVisibility(View.VISIBLE);
                linear_telefono.setVisibility(View.VISIBLE);
                listTelefono = new ArrayList<>();

                // Numbers are split first on "," and then each part on "/". E.g. "123,456/789"
                // gives 123, 456 and 789 for the RecyclerView; the call icon dials the first one.
                String telf = estSeleccionado.getTelefono().toString();
                String[] partesCompas = telf.split(",");
                if (partesCompas.length > 0) {
                    String[] partesBarra=null;
                    for (String cadena : partesCompas) {
                        partesBarra = cadena.split("/");
                        if (partesBarra.length > 0) {
                            for (String cadena1 : partesBarra) {
                                listTelefono.add(cadena1);
                            }
                        } else {
                            listTelefono.add(cadena);
                        }
                    }

                } else {
                    String[] partesBarra = telf.split("/");
                    if (partesBarra.length > 0) {
                        String[] partesDosPuntos=null;
                        for (String cadena : partesBarra) {
                            partesDosPuntos = cadena.split(":");
                            if (partesDosPuntos.length > 0) {
                                for (String cadena1 : partesDosPuntos) {
                                    listTelefono.add(cadena1);
                                }
                            } else {
                                listTelefono.add(cadena);
                            }
                        }
                    }

                }

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                rvTelefono.setLayoutManager(layoutManager);
                rvTelefono.setNestedScrollingEnabled(false);
                adapterTelefono = new TelefonoContactoAdapter(listTelefono, getApplicationContext());
                adapterTelefono.setOnItemClickListener( this);
                rvTelefono.setAdapter(adapterTelefono);

            } else {
                txt_telefono_estacion.setText("");
                linear_telefono.setVisibility(View.GONE);
                viewEntreLineasTelf.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the panel for a long-pressed place. The station-only fields are hidden, the star
     * becomes a left icon (yellow if the place is already a favourite), and the distance from the
     * device is shown where a station shows its price.
     */
    private void setDescripcionLugar(){
        try{
            mostrarParamtrosDescripcionMarcador(false);
            if (EsRepetidoLugar() != -1) {
                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_amarillo, 0, 0, 0);
            }
            // Distance from the device position to the place, from Util with unit "K".
            String distancia = String.valueOf(Util.distanceBetweenCoordinate(mApplication.getMyLocation().getLatitude(),mApplication.getMyLocation().getLongitude(),lugarSeleccionado.getLatitud(),lugarSeleccionado.getLongitud(),"K"));
            // The distance text is cut to four characters, e.g. "3.14159" becomes "3.14" and
            // "12.3456" becomes "12.3".
            distancia = distancia.length() > 4 ? distancia.substring(0, 4) : distancia;
            txtNombreGrifo.setText(lugarSeleccionado.getNombreUnidad());
            txtNombreGrifoPrecio.setText(distancia + " Km");
            txtValoracion.setText("");
            txtDistanciaGrifo.setText("");
            txtDireccion.setVisibility(View.VISIBLE);
            txtDireccion.setText(lugarSeleccionado.getNombreUnidad());
            txtDireccionLabel.setVisibility(View.VISIBLE);
            linear_telefono.setVisibility(View.GONE);
            linear_opciones_prom.setVisibility(View.GONE);
            linear_opciones_serv.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows (true) or hides (false) the station-only parts; INVISIBLE keeps their space.
     * linearValorizar alone uses GONE, and its visibility is what the other handlers test to tell
     * a station panel from a place panel.
     */
    private void mostrarParamtrosDescripcionMarcador(boolean mostrar){
        try{
            txtDireccion.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtHorario.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            viewEntreLineasTelf.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            ratingValorarSmall.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            ratingValorarDisabled.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtDireccion.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtVerProductos.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtDisclaimer.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtDireccionLabel.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            txtHorarioLabel.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            viewEntreLineas.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            // Place panels put the star on the left, station panels on top. The icon is reset to
            // grey here, and the callers turn it yellow for existing favourites.
            if (!mostrar) {
                btnAgregarFavorito.setText("AGREGAR A FAVORITOS");
                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_gris,0,0,0);
            }else{
                btnAgregarFavorito.setText("AGREGAR");
                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
            }
            viewSuperior.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            viewInferior.setVisibility(mostrar? View.VISIBLE : View.INVISIBLE);
            linearValorizar.setVisibility(mostrar? View.VISIBLE : View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The user menu item opens notifications for a stored user. Guests get a dialog leading to
     * account creation, and the item reports false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.mapa_config_user) {
            if (mUsuario != null) {
                Intent i = new Intent(this, MiNotificacionActivity.class);
                startActivity(i);
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setCancelable(false);
                builder.setTitle("Aviso!")
                        .setMessage("Ud no se encuentra registrado, te enviaremos a la pantalla de registro")
                        .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent(ctx, CrearCuentaActivity.class));
                            }
                        }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /*
        Botones vista mapa
     */
    ImageButton opcListaMapa;
    ImageButton opcFavoritoMapa;

    /**
     * Sets the normal map type, then moves the camera to the known position if there is one.
     */
    private void setUpMap() {
         mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        moverUbicacionActual();

    }

    /**
     * Opens the fullscreen place search, with the current text as the extra "name". After a tap on
     * the clear icon existsDrawableLeft is true, so that one call does not open it; the flag is
     * reset either way. Play services errors go to Util.checkPlayServices.
     */
    public void findPlace(View v) {
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(this);
            if(existsDrawableLeft == false) {
                intent.putExtra("name",txtSearchPlaces.getText());
                startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
            }
            existsDrawableLeft = false;

        } catch (GooglePlayServicesRepairableException e) {
            Util.checkPlayServices(this);
        } catch (GooglePlayServicesNotAvailableException e) {
            Util.checkPlayServices(this);
        }
    }

    /**
     * onActivityResult runs before onResume, so the values set here drive the search that onResume
     * starts. centerChange false makes the load fly to the place. The text and clear icon mark a
     * searched place. "buscar" "S" lets forzarUbicacionGps take its non-empty-text branch. Errors
     * from the search screen are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("acitvity result ",requestCode+" "+resultCode);
        if(requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE){
            if(resultCode == RESULT_OK) {
                centerChange = false;
                vieneBusqueda = true;
                place = PlaceAutocomplete.getPlace(this, data);
                Log.i("place","Place: " + place.getName());
                if (!place.getName().equals("")) {
                    txtSearchPlaces.setText(place.getAddress());
                    txtSearchPlaces.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.close_gris), null);
                    txtSearchPlaces.setCompoundDrawablePadding(15);
                }
                changePreferencesBuscar("S");
            }else if(resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);
                Log.e( "place", status.getStatusMessage());
            }
        }
    }

    /**
     * "buscar" gates forzarUbicacionGps: "S" allows a new load on resume, "N" keeps the current
     * markers. Screens opened from here set "N" first, so coming back does not reload.
     */
    public void changePreferencesBuscar(String value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("buscar",value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the last search point as strings via Double.toString and marks it usable; readers
     * parse them back with Double.parseDouble.
     */
    public void changePreferencesUbicacionHistorico(Double latitud, Double longitud){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("latitudHistorico",Double.toString(latitud));
            editor.putString("longitudHistorico",Double.toString(longitud));
            editor.commit();
            Log.v("LatLon","Lat: " + latitud+" - " + "Lon: " + longitud);
            banderaGuardarUbicacion = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the in-memory flag is cleared; the stored coordinates remain.
     */
    public void changePreferencesUbiHistoLimpiar(){
        try {
            banderaGuardarUbicacion = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only with a known position: zooms in, then animates over 2000 ms to the position at
     * zoomMapa, and draws the device marker.
     */
    public void moverUbicacionActual() {
        Log.i("position","moverUbicacionActual");
        LocationManager locManager = (LocationManager) ctx.getSystemService(LOCATION_SERVICE);
        if (mApplication.getMyLocation() != null) {

          CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude()))
                    .zoom(zoomMapa)
                    .build();
           mMap.animateCamera(CameraUpdateFactory.zoomIn());

          mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 2000, null);

            pintarPosicionGPS();
        }
    }

    /**
     * The first call wraps the product-choice layout in a material ShowcaseView with its own
     * button hidden, so the guide closes only through the two product buttons. Later calls show
     * the existing view again.
     */
    private void showcase() {
        View guide = LayoutInflater.from(ctx).inflate(R.layout.fragment_seleccion_producto, null);
        btnBalongas = (Button) guide.findViewById(R.id.btn_balongas);
        btnVehiculo = (Button) guide.findViewById(R.id.btn_vehiculo);
        btnBalongas.setOnClickListener(this);
        btnVehiculo.setOnClickListener(this);
        // showcase is created once and reused for the life of the activity.
        if (showcase == null) {
            showcase = new ShowcaseView.Builder(MapsActivity.this)
                    .withMaterialShowcase()
                    .build();

            guide.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            showcase.addView(guide);
            showcase.hideButton();
        } else showcase.show();

    }
    CategoriaDAO categoriaDAO;

    /**
     * Dispatches every click registered with this activity. Any exception ends the click silently
     * in the final catch.
     */
    @Override
    public void onClick(View v) {
        try{
            switch (v.getId()){
                // Handles station favourites when linearValorizar is visible, and place favourites
                // otherwise.
                case R.id.btn_add_favorito:
                    if(linearValorizar.getVisibility() == View.VISIBLE){
                        boolean es_repetido = EsRepetidoGrifo();
                        // Already a favourite: it is removed on the server for a stored user, or
                        // only from SQLite for a guest. The label changes at once, while the star
                        // turns grey only when the local delete runs.
                        if (es_repetido) {
                            Log.e("Grifo Repetido", estSeleccionado.getNombreUnidad());
                            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_amarillo, 0, 0);
                            if (daoUsuario.getUsuario() != null) {
                                eliminarFavoritoGrifo();
                            } else {
                                deleteFavoritoGifoInSQlite();
                            }
                            btnAgregarFavorito.setText("Agregar a favoritos");
                        } else {
                            // Not yet a favourite: it is added on the server or directly in
                            // SQLite. The star turns yellow once the local insert runs.
                            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
                            if (daoUsuario.getUsuario() != null) {
                                AddFavoritoLugaresGrifos();
                            } else {
                                addGrifoFavoritoInSqlite();
                            }
                            btnAgregarFavorito.setText("Quitar de favoritos");
                        }

                    }else {
                        // A place whose name is empty, or holds the geocoder-failure text, cannot
                        // be saved; a toast asks to retry.
                        if(!lugarSeleccionado.getNombreUnidad().equals(getResources().getString(R.string.aviso_fallodireccionlugar)) && !lugarSeleccionado.getNombreUnidad().equals("")){
                            // The id returned by EsRepetidoLugar is sent as a one-element list to
                            // remove the place; -1 means it is not saved yet.
                            int numero = EsRepetidoLugar();
                            if (numero != -1) {
                                    btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_amarillo, 0, 0, 0);
                                ArrayList<String> listLugares =  new ArrayList<>();
                                listLugares.add(String.valueOf(numero));
                                if(daoUsuario.getUsuario() != null){
                                    EliminarLugarFavorito(listLugares);
                                }else{
                                    deleteLugarFavoritoInSQLite();
                                }

                            } else {
                                btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_gris, 0, 0, 0);
                                EstablecimientosDAO dao = new EstablecimientosDAO();
                                List<Establecimientos> listaEstablecimientos = dao.getElements();
                                // A new place is sent with the codes of all establishments now
                                // stored in EstablecimientosDAO, plus the current filter and
                                // category. With no category stored, Integer.parseInt throws and
                                // the click ends in the outer catch.
                                ArrayList<String> listEstablecimientos = new ArrayList<String>();

                                for (Establecimientos est : listaEstablecimientos) {
                                    listEstablecimientos.add(est.getCodigoOsinergmin());
                                }

                                // A stored user saves on the server first. A guest saves only in
                                // SQLite, with id 0.
                                if(daoUsuario.getUsuario() != null){
                                    AddLugarFavorito(0, lugarSeleccionado.getLatitud(), lugarSeleccionado.getLongitud(), lugarSeleccionado.getNombreUnidad(),
                                            preferences.getString("filtro", Constants.Values.filtroDefecto), Integer.parseInt(preferences.getString("categoriaSeleccionada", "")), -1, listEstablecimientos);
                                }else{
                                    addFavoritoLugarInSQlite(0);
                                }

                            }
                        }else{
                            Toast.makeText(getApplicationContext(),"Lugar no válido. Reintente",Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Turns the guide off for good, picks the most-used category of that business code
                // when none is stored, and runs the search.
                case R.id.btn_balongas:
                    showcase.hide();
                    changePreferencesShowcase("N");
                    getCategoriaSeleccionada(Constants.Values.codigoNegocioBalones);
                    forzarUbicacionGps();
                    break;
                // Clears the tab selection and blocks the reload before opening the search
                // configuration.
                case R.id.btn_combustible_eleccion:
                    restaurarPreferenciasBusqueda();
                    changePreferencesBuscar("N");
                    startActivity(new Intent(this,ConfigurarBusquedaActivity.class));
                    break;
                // Clears the searched place. When the camera centre lies farther than
                // DISTANCIA_FUERA_CENTRO from the device, establishments are reloaded around the
                // device and the camera flies back flat. Otherwise the button toggles between a
                // 90° tilt and the flat view.
                case R.id.btn_gps:
                    txtSearchPlaces.setText("");
                    centerChange = false;
                    restaurarPreferenciasBusqueda();
                    banderaGuardarUbicacion = false;
                    txtSearchPlaces.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
                    LatLng center = mMap.getCameraPosition().target;
                    if(Util.distanceBetweenCoordinate(center.latitude,center.longitude, mApplication.getMyLocation().getLatitude(),mApplication.getMyLocation().getLongitude(),"K") > Constants.Values.DISTANCIA_FUERA_CENTRO){
                        drawGrifosEstbablecimientos(mApplication.getMyLocation().getLatitude(),mApplication.getMyLocation().getLongitude());
                        // Written after the load call, so this "N" replaces the value
                        // drawGrifosEstbablecimientos wrote at its end.
                        changePreferencesBuscar("N");
                        moveMap(0, mApplication.getMyLocation());
                    }else {
                        if (!tresd) {
                            moveMap(90, mApplication.getMyLocation());
                            tresd = true;
                            // changeZoom false keeps the tilted zoom from being saved as the
                            // user's zoom.
                            changeZoom = false;
                            btnGPS.setImageDrawable(getResources().getDrawable(R.mipmap.gps_tresd));
                        } else {
                            moveMap(0, mApplication.getMyLocation());
                            tresd = false;
                            btnGPS.setImageDrawable(getResources().getDrawable(R.mipmap.gps));
                        }
                    }
                    break;
                // Both route buttons open RutaActivity with the selected station or place as
                // destination.
                case R.id.btn_mostrar_ruta:
                case R.id.btn_mostrar_ruta_mapa:
                    // The notice appears only when neither location permission is granted and a
                    // history latitude other than "0" is stored; in every other case the route
                    // opens.
                    if (ActivityCompat.checkSelfPermission(mApplication.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mApplication.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && !preferences.getString("latitudHistorico","0").trim().equals("0")) {
                        Log.i("no ingresa","no ingresa");
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso!")
                                .setMessage("Para acceder a esta opción debes tener los permisos de Ubicación activado.")
                                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }

                                });
                        builder.create();
                        builder.show();
                    }else {
                        Log.i("ingresa","ingresa");
                        // Coordinates come from the station or the place, chosen by the panel
                        // type.
                        double latitud =  (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud();
                        double longitud = (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud();
                        Intent intent = new Intent(getApplicationContext(), RutaActivity.class);
                        intent.putExtra("latitudSeleccionado", latitud);
                        intent.putExtra("longitudSeleccionado", longitud);
                        // The conditional mixes a double and a String, so the extra is put as a
                        // Serializable: a boxed Double price for a station, the String "-1" for a
                        // place.
                        intent.putExtra("precioDestino", linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado.getPrecio() : "-1");
                        intent.putExtra("nombreUnidadDestino", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getNombreUnidad());
                        intent.putExtra("distanciaDestino", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getDistanciaKm());
                        intent.putExtra("valorMedioDestino", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getValorMedio());
                        intent.putExtra("nombreProductoDestino", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getNombreProducto());
                        intent.putExtra("markerTypeDestino", linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado.getMarkerType() : 1);
                        System.out.println("ir a ruta: " + latitud+" "+ longitud);
                        startActivity(intent);
                    }
                    break;
                // A header tap toggles between anchored and expanded.
                case R.id.linear_grifo:
                    changeAnchorSlide();
                    break;
                // With the panel past 0.4 it acts as back, and onBackPressed closes the panel step
                // by step. Otherwise guests go to InicialActivity and users get the exit question.
                case R.id.ic_close_mapa:
                    if(descripcionGrifoLugarActivado) {
                        onBackPressed();
                    }else {
                        if(mUsuario == null) {
                            startActivity(new Intent(this,InicialActivity.class));
                        }else {
                            showAvisoSalir();
                        }
                    }
                    break;
                // Opens the list view titled with the searched address, or "Listado" when the
                // field is empty.
                case R.id.opc_lista_mapa:
                    restaurarPreferenciasBusqueda();
                    Log.i("controlCenterChangeclik","controlCenterChange"+controlCenterChange);
                    changePreferencesBuscar("N");
                    btnGPS.setImageDrawable(getResources().getDrawable(R.mipmap.ubicacion_gris));
                    Intent i = new Intent(this, ConfigCombustibleActivity.class);
                    // With text in the field, the address of the autocomplete place is used as the
                    // title.
                    CharSequence namePlace = txtSearchPlaces.getText().toString().trim().equals("")?"Listado":place.getAddress();
                    i.putExtra("namePlace", namePlace);
                    startActivity(i);
                    break;
                // "buscar" "N" keeps the markers on return; a place picked in the tab comes back
                // through checkFirstTime instead.
                case R.id.opc_favoritos_mapa:
                    changePreferencesBuscar("N");
                    startActivity(new Intent(this, TabFavoritosActivity.class));
                    break;
                // "L" and "R" choose the left or right selected background for the two option
                // texts.
                case R.id.txt_option_mapa_normal:
                    changeOptionMap(txtOpNormal, txtOpSatelite, "L");
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case R.id.txt_option_mapa_satelite:
                    changeOptionMap(txtOpSatelite, txtOpNormal, "R");
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);


                    break;
                // Opens the saved navigation choice, or the chooser screen when none is saved.
                case R.id.btn_ver_ruta:
                    changePreferencesBuscar("N");
                    sendToNavegation();

                    break;
                // Clears the tab selection, blocks the reload, hides the keyboard and opens the
                // place search.
                case R.id.txt_search_places:
                    restaurarPreferenciasBusqueda();
                    changePreferencesBuscar("N");
                    hideTeclado(txtSearchPlaces);
                    findPlace(txtSearchPlaces);
                    break;
                // Toggles the traffic layer; the icon follows its new state.
                case R.id.btn_trafico:
                    if (mMap.isTrafficEnabled()) {
                        mMap.setTrafficEnabled(false);
                        btnTrafico.setImageDrawable(getResources().getDrawable(R.mipmap.trafico_gris));
                    } else {
                        mMap.setTrafficEnabled(true);
                        btnTrafico.setImageDrawable(getResources().getDrawable(R.mipmap.trafico_azul));
                    }
                    break;
                // Unlike btn_balongas, this leaves "mostrarShowCase" unchanged.
                case R.id.btn_vehiculo:
                    showcase.hide();
                    startActivity(new Intent(this, TipoCombustibleActivity.class));
                    break;
                // Guests get the condition alert. Users get the rating dialog, whose action string
                // names valorarGrifo.
                case R.id.linear_valorizar:
                    if(usuarioActual == null) {
                        AlertSender.showAlert(this,getResources().getString(R.string.title_valorar_condicion));
                    }else{
                        AlertSender.showRating(this,estSeleccionado.getCodigoOsinergmin(),"valorarGrifo");
                    }
                    break;
                // Opens the product price list for the station's code.
                case R.id.txt_ver_productos:
                    changePreferencesBuscar("N");
                    Intent intentProductos = new Intent(this, ProductoPrecioActivity.class);
                    intentProductos.putExtra("codigoOsinergmin", estSeleccionado.getCodigoOsinergmin());
                    startActivity(intentProductos);
                    break;
                // Writes the selected point, product, dot-formatted price, unit id and origin "A"
                // to the "DENUNCIAS_MAPS" preferences for opcionesDenunciaslActivity. apply()
                // updates the in-memory values at once, so the screen started next reads them.
                case R.id.txt_reportar: {
                    double latitud =  (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud();
                    double longitud = (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud();
                    Intent intentReporte = new Intent(getApplicationContext(),opcionesDenunciaslActivity.class);
                    String precio        = Util.getFormatNumberDecimals(estSeleccionado.getPrecio());
                    precio               = precio.replace(',', '.');
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit();

                    editor.putString("longSelLugar",String.valueOf(longitud));
                    editor.putString("latSelLugar",String.valueOf(latitud));
                    editor.putString("motivoProblema", "");
                    editor.putString("estProducto",estSeleccionado.getNombreProducto());
                    editor.putString("estPrecio"," S/" + precio);
                    editor.putString("activityProcedencia","A");
                    editor.putInt("idUnidadOperativa",estSeleccionado.getIdUnidadOperativa());
                    editor.apply();

                    startActivity(intentReporte);
                    break;
                }
                // Shows the station's promotions text in an alert.
                case R.id.txt_ver_promociones:
                    AlertSender.showAlert(this, estSeleccionado.getPromociones(),null);
                    break;
                // Street View opens at the selected station or place.
                case R.id.btn_streetview:
                    changePreferencesBuscar("N");
                    Intent intentStreetView=new Intent(this,StreetViewPanoramaActivity.class);
                    double lat =  (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud();
                    double lon = (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud();
                    intentStreetView.putExtra("latitud",lat);
                    intentStreetView.putExtra("longitud",lon);
                    startActivity(intentStreetView);
                    break;
                // Same account check as the menu item: notifications for a user, the registration
                // dialog for a guest.
                case R.id.linear_notif_global:
                    if(mUsuario != null) {
                        startActivity(new Intent(this, MiNotificacionActivity.class));
                    }else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso!")
                                .setMessage("No se encuentra registrado, te enviaremos a la pantalla de registro")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(ctx, CrearCuentaActivity.class));
                                    }
                                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create();
                        builder.show();
                    }
                    break;
                // Opens the services list from the station's service codes.
                case R.id.txt_ver_servicios:
                    changePreferencesBuscar("N");
                    Intent intentServicios = new Intent(this, ServiciosEstablecimientoActivity.class);
                    intentServicios.putExtra("codigosServicio", estSeleccionado.getCodServicios());
                    startActivity(intentServicios);
                    break;
                // Dials the first number parsed in setDescripcionGrifo.
                case R.id.img_llamar:
                    openCalls(listTelefono.get(0));
                    break;
                case R.id.btn_sin_establecimiento:
                    if(mUsuario != null) {
                        // The "DENUNCIAS_PATH_FOTOS" preferences are wiped before the subject is
                        // written. "DENUNCIAS_MAPS", where the form reads the origin, keeps no
                        // station's data from an earlier report, only origin "B".
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        String idAsunto = "72";
                        editor.putString("idAsunto",idAsunto);
                        editor.apply();
                        // The complaint form needs a stored document number. Without one, the
                        // dialog offers the profile editor with the extra "bandeja" set to "true".
                        if(mUsuario.getNroDocumento()!=null && !mUsuario.getNroDocumento().equals("")) {
                            Intent intentDen = new Intent(ctx, DenunciaActivity.class);
                            intentDen.putExtra("modulo",idAsunto);
                            getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit().clear().putString("activityProcedencia","B").apply();
                            editor.apply();
                            ctx.startActivity(intentDen);
                            ((Activity) ctx).overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            builder.setCancelable(false);
                            builder.setTitle("Aviso")
                                    .setMessage("Ud. no ha registrado su DNI, por favor registre su DNI")
                                    .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent i = new Intent(ctx, EditarPerfilActivity.class);
                                            i.putExtra("bandeja","true");
                                            ctx.startActivity(i);
                                        }
                                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) { }
                            });
                            builder.create();
                            builder.show();
                        }
                    }else {
                        // Guests are offered account creation instead of the complaint form.
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setCancelable(false);
                        builder.setTitle("Aviso!")
                                .setMessage("No se encuentra registrado, te enviaremos a la pantalla de registro")
                                .setPositiveButton("Continuar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(ctx, CrearCuentaActivity.class));
                                    }
                                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) { }
                        });
                        builder.create();
                        builder.show();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Returns the id of the first saved place whose coordinates equal lugarSeleccionado exactly,
     * or -1. Places saved without a user get id 0, so 0 counts as found; only -1 means not saved.
     */
    private int EsRepetidoLugar() {
        lugar_favorito = new LugaresFavoritos();
        List<LugaresFavoritos> lugares_favoritos = new FavoritoLugarDAO().getElements();
        for (LugaresFavoritos Lf : lugares_favoritos) {
            // Coordinates must match exactly, so a long press a few pixels away is a different
            // place.
            if (Lf.getLatitud() == lugarSeleccionado.getLatitud() && Lf.getLongitud() == lugarSeleccionado.getLongitud()) {
                return Lf.getIdFavorito();
            }
        }
        return -1;
    }

    LugaresFavoritos lugar_favorito= null;
    /**
     * True when FavoritoGrifoDAO has any row for the station's code. It also stores the DAO in
     * favoritoGrifoDAO, which addGrifoFavoritoInSqlite and the add callback use, so it must run
     * before them; every add path in onClick calls it first.
     */
    private boolean EsRepetidoGrifo() {
        estSeleccionado.getCodigoOsinergmin();
        favoritoGrifoDAO = new FavoritoGrifoDAO();
        // An empty list means the station is not a favourite.
        List<GrifosFavoritos> lista_grifos = favoritoGrifoDAO.getElements(estSeleccionado.getCodigoOsinergmin());

        if (lista_grifos.size() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Posts the station as a favourite with the token, user id, code, business code and type "0",
     * under the shared progress dialog. resultCode 1 stores it in SQLite and 2 shows an alert. An
     * unreadable reply shows the generic error, and a network failure shows a short toast.
     */
    public void AddFavoritoLugaresGrifos() {
        try {
            // The ProgressDialog is created on first use and shown again afterwards; every request
            // method in this class shares it.
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }

            JSONObject json = utilUser.addFavoritoGrifo(estSeleccionado.getCodigoOsinergmin(),getCodigoNegocio(),"0");

            System.out.println("JsonAgregar"+json+" ");

            PostAddFavoritoGrifoCuerpo parametros = new PostAddFavoritoGrifoCuerpo();
            PostAddFavoritoGrifo adds = new PostAddFavoritoGrifo();

            parametros.setToken(mUsuario.getToken());
            parametros.setIdUsuario(mUsuario.getIdUsuario());
            parametros.setCodigoOsinerg(estSeleccionado.getCodigoOsinergmin());
            parametros.setCodigoNegocio(getCodigoNegocio());
            parametros.setTipoCombustible("0");
            adds.setFavorito(parametros);


            Call<JsonObject> add =  facilitoService.POST_ADD_FAVORITO(adds);

            add.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    dialog.dismiss();


                    System.out.println("response: "+ response);

                        if (response != null) {
                        try {

                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject favoritoOutRO = json.optJSONObject("favoritoOutRO");
                            int resultCode = favoritoOutRO.optInt("resultCode");
                            // Only a resultCode of 1 writes the SQLite row, so the local list
                            // follows the server.
                            if(resultCode ==1){
                                addGrifoFavoritoInSqlite();
                                Log.e("Listfavoritos",""+ favoritoGrifoDAO.getElements().size());
                            }else if(resultCode ==2){
                                AlertSender.showAlert(ctx,"Error No respuesta");

                            }
                        } catch (Exception e) {

                            Util.handleErrorMessage(ctx, 5);

                        }
                    }
                    }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }

    }

    /**
     * Removes the selected station from the server favourites. SQLite changes only on resultCode
     * 1. Other codes leave the favourite in place and show nothing; a reply that cannot be read
     * also shows the generic error.
     */
    public void eliminarFavoritoGrifo() {

        // Sends the same body fields as the add request, including the current business code and
        // type "0".
        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }
            utilUser.deleteFavoritoGrifo(estSeleccionado.getCodigoOsinergmin(),getCodigoNegocio(),"0");
            PostAddFavoritoGrifoCuerpo parametros = new PostAddFavoritoGrifoCuerpo();
            PostAddFavoritoGrifo adds = new PostAddFavoritoGrifo();

            parametros.setToken(mUsuario.getToken());
            parametros.setIdUsuario(mUsuario.getIdUsuario());
            parametros.setCodigoOsinerg(estSeleccionado.getCodigoOsinergmin());
            parametros.setCodigoNegocio(getCodigoNegocio());
            parametros.setTipoCombustible("0");

            adds.setFavorito(parametros);

            Call<JsonElement> add =  facilitoService.POST_DELETE_FAVORITO(adds);

            add.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+ response);
                    if (response != null) {
                        try {

                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject favoritoOutRO = json.optJSONObject("favoritoOutRO");
                            int resultCode = favoritoOutRO.optInt("resultCode");

                            if(resultCode ==1){
                                deleteFavoritoGifoInSQlite();
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
        }
    }


    /**
     * Deletes by the station code parsed as a double, so "18440" becomes 18440.0, then greys the
     * star. A code that does not parse throws, and the star stays as it was.
     */
    private void deleteFavoritoGifoInSQlite() {
        try {
            FavoritoGrifoDAO grifoDAO = new FavoritoGrifoDAO();
            GrifosFavoritos grifo = new GrifosFavoritos();
            grifo.setCodigoOsinergmin(Double.parseDouble(estSeleccionado.getCodigoOsinergmin()));
            grifoDAO.delete(grifo);
            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds a row with id 0, the current business code and the station's coordinates, name and
     * numeric code, and inserts it. It then asks the server whether the station also sells under
     * the other business code.
     */
    public void addGrifoFavoritoInSqlite(){
        try {

            grifosFavoritos = new GrifosFavoritos();
            grifosFavoritos.setCodigoNegocio(getCodigoNegocio());
            grifosFavoritos.setIdFavorito(0);
            grifosFavoritos.setLongitud(estSeleccionado.getLongitud());
            grifosFavoritos.setLatitud(estSeleccionado.getLatitud());
            grifosFavoritos.setNombre(estSeleccionado.getNombreUnidad());
            grifosFavoritos.setCodigoOsinergmin(Double.parseDouble(estSeleccionado.getCodigoOsinergmin()));

            // favoritoGrifoDAO is the instance EsRepetidoGrifo stored just before.
            favoritoGrifoDAO.insert(grifosFavoritos);
            InsercionOtroProducto();
            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_amarillo, 0, 0);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Swaps the business code for the query: "02" becomes "01", and any other value becomes "02".
     * When the reply has resultCode 1 and "coordenada" is an array, the same favourite is inserted
     * again under the swapped code, so a station can hold one row per business code.
     */
    private void InsercionOtroProducto() {

        String cod_osiner= estSeleccionado.getCodigoOsinergmin();
        String cod_negocio=getCodigoNegocio().equals("02") ? "01" : "02";
        Call<JsonElement> poiFavoritoCall = facilitoService.GET_PROD_COD_OSINERG_FAVORITO(cod_osiner,cod_negocio);

        poiFavoritoCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                dialog.dismiss();
                System.out.println("response: "+ response);
                if (response != null) {

                    try {
                        JSONObject json = new JSONObject(response.body().toString());
                        JSONObject coordenadas = json.optJSONObject("coordenadas");
                        int resultCode = coordenadas.optInt("resultCode");
                        JSONArray opcionesInfoArray = coordenadas.optJSONArray("coordenada");
                        // Only an array under "coordenada" counts as a hit; a single object adds
                        // nothing.
                        if(resultCode == 1 && coordenadas.optJSONArray("coordenada") != null) {
                            Log.e("Coordenadaresponse", "Coordenada null =size0");
                            //si encuentra otro producto inserta ese producto
                            grifosFavoritos.setCodigoNegocio(getCodigoNegocio().equals("02") ? "01" : "02");
                            favoritoGrifoDAO.insert(grifosFavoritos);
                        }
                    }catch (Exception e) {
                        Log.e("error callback ", e.toString());
                        dialog.dismiss();
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * A stored category above 8 maps to codigoNegocioBalones, and any other number to
     * codigoNegocioGrifos. An empty or non-numeric value throws and gives "". E.g. "9" gives
     * balones and "4" gives grifos.
     */
    public String getCodigoNegocio(){
        try {
            if (Integer.parseInt(preferences.getString("categoriaSeleccionada","")) > 8) {
                return Constants.Values.codigoNegocioBalones;
            } else {
                return Constants.Values.codigoNegocioGrifos;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Acts only when no category is stored: it saves and returns the first category of that
     * business code flagged masUsado "S". Otherwise, or when none is flagged, it returns the
     * stored value, which may be "".
     */
    public String getCategoriaSeleccionada(String codNegocio){
        try {
            if(preferences.getString("categoriaSeleccionada","").equals("")) {
                List<Categoria> listaCategorias = categoriaDAO.getElementsByNegocio(codNegocio);
                for(Categoria cat: listaCategorias) {
                    if (cat.getMasUsado().equals("S")) {
                        cambiarCategoriaSeleccionada(String.valueOf(cat.getIdCategoria()));
                        return String.valueOf(cat.getIdCategoria());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return preferences.getString("categoriaSeleccionada","");

    }

    /**
     * Text for the fuel button. With no product chosen ("-"), it is the short name of the stored
     * category; otherwise it is the name of the product with the stored code in that category. It
     * is "" when nothing matches.
     */
    public String getNombreCategoriaSeleccionada(){
        try {
            List<Categoria> listaCategorias = categoriaDAO.getElements();
            for(Categoria cat: listaCategorias) {
                if(String.valueOf(cat.getIdCategoria()).equals(preferences.getString("categoriaSeleccionada",""))){
                    String codigoProductoSel = preferences.getString("productoSeleccionado","-");
                    if(codigoProductoSel.equals("-")) {
                        return String.valueOf(cat.getNombreCorto());
                    }else{
                        ProductoCategoriaDAO productoCategoriaDAO = new ProductoCategoriaDAO();
                        ArrayList<ProductoCategoria> productoCategoriaArrayList = productoCategoriaDAO.getElements(String.valueOf(cat.getIdCategoria()));
                        for(int p = 0; p < productoCategoriaArrayList.size(); p++){
                            if(productoCategoriaArrayList.get(p).getCodigo().equals(codigoProductoSel)){
                                return String.valueOf(productoCategoriaArrayList.get(p).getProducto());
                            }
                        }
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Stores the category id that getCodigoNegocio, the search request and favourites read back.
     */
    public void cambiarCategoriaSeleccionada(String value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("categoriaSeleccionada", value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Prueba
    public void PruebaInsertar(){
        ArrayList<String> listEstablecimientos = new ArrayList<String>();
        listEstablecimientos.add("18440");
        listEstablecimientos.add("18289");
        listEstablecimientos.add("88039");
        listEstablecimientos.add("7170");
        listEstablecimientos.add("16806");
        contadorPrueba++;
        AddLugarFavorito(0, -12.039525168075540000, -77.026004791259770000, "Lugar Nuevo" + contadorPrueba, "05C", 8, -1, listEstablecimientos);
        EliminarLugarFavorito(listEstablecimientos);

    }

    /*
        AGREGAR LUGAR FAVORITO
     */

    public void AddLugarFavorito(int idLugarUsuario, double coordenadaX, double coordenadaY, String nombreLugar, String numeroGasolinera, int tipoCombustible, int familia, ArrayList<String> listaGrifosPorLugar) {

        // Posts a place favourite: id, coordinates, name, filter, category, family and the
        // establishment codes near the place, with the user's token and id. On resultCode 1 the id
        // returned by the server becomes the local id, which EsRepetidoLugar later hands to
        // EliminarLugarFavorito; resultCode 2 shows an alert.
        System.out.println("2: " + idLugarUsuario+ " 3: " + coordenadaX + " 4: " + coordenadaY + " 5: " + nombreLugar + " 6: " + mUsuario.getIdUsuario() + " 7: " + numeroGasolinera + " 7: " + tipoCombustible + " 8: " + familia + " 9: " + listaGrifosPorLugar);

        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }

            JSONObject json = utilUser.addLugarFavorito(idLugarUsuario, coordenadaX, coordenadaY, nombreLugar, numeroGasolinera, tipoCombustible, familia, listaGrifosPorLugar);

            System.out.println("JsonAgregar"+json+" ");

            // The codes are copied into a new list before being set on the request body.
            ArrayList<String> listaGrifos = new ArrayList<>();
            for (String cod : listaGrifosPorLugar) {
                listaGrifos.add(cod);
            }

            System.out.println("2: " + idLugarUsuario+ " 3: " + coordenadaX + " 4: " + coordenadaY + " 5: " + nombreLugar + " 6: " + mUsuario.getIdUsuario() + " 7: " + numeroGasolinera + " 7: " + tipoCombustible + " 8: " + familia + " 9: " + listaGrifosPorLugar);
            PostAddFavoritoLugarCuerpo parametros = new PostAddFavoritoLugarCuerpo();
            PostAddFavoritoLugar adds = new PostAddFavoritoLugar();

            parametros.setToken(mUsuario.getToken());
            parametros.setIdLugarUsuario(idLugarUsuario);
            parametros.setCoordenadaX(coordenadaX);
            parametros.setCoordenadaY(coordenadaY);
            parametros.setNombreLugar(nombreLugar);
            parametros.setIdUsuario(mUsuario.getIdUsuario());
            parametros.setNumeroGasolinera(numeroGasolinera);
            parametros.setTipoCombustible(tipoCombustible);
            parametros.setFamilia(familia);
            parametros.setListaGrifosPorLugar(listaGrifos);

            adds.setFavorito(parametros);


            Call<JsonElement> add =  facilitoService.POST_ADD_FAVORITO_LUGAR(adds);

            add.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+ response);
                    if (response != null) {
                        try {

                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject favoritoOutRO = json.optJSONObject("favoritoOutRO");
                            int resultCode = favoritoOutRO.optInt("resultCode");

                            if(resultCode ==1){
                                // Keeping the server's id locally lets a later removal name this
                                // place.
                                int idLugar = favoritoOutRO.optInt("idLugarUsuario");
                                Log.e("idLugarAdd",""+idLugar);
                                addFavoritoLugarInSQlite(idLugar);
                            }else if(resultCode ==2){
                                AlertSender.showAlert(ctx,"Error al entrar");
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
            btnAgregarFavorito.setEnabled(true);
        }

    }

    /**
     * Stores the place with the given id, family "-1", the current filter as "numeroGasolinera"
     * and the category as fuel type. With no stored category, parseInt throws and nothing is
     * saved.
     */
    private void addFavoritoLugarInSQlite(int idLugar) {


        try {
            FavoritoLugarDAO favoritoLugarDAO = new FavoritoLugarDAO();
            LugaresFavoritos favorito = new LugaresFavoritos();
            favorito.setIdFavorito(idLugar);


            favorito.setFamilia("-1");

            favorito.setLatitud(lugarSeleccionado.getLatitud());
            favorito.setLongitud(lugarSeleccionado.getLongitud());
            favorito.setNombre(lugarSeleccionado.getNombreUnidad());

            favorito.setNumeroGasolinera(preferences.getString("filtro", Constants.Values.filtroDefecto));

            favorito.setTipoCombustible(Integer.parseInt(preferences.getString("categoriaSeleccionada", "")));
            Log.e("InsertLugarfavorito","InsertoLugarFavorito");
            favoritoLugarDAO.insert(favorito);
            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_amarillo, 0, 0, 0);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
        ELIMINAR LUGAR FAVORITO
     */

    public void EliminarLugarFavorito(ArrayList<String> listaGrifosPorLugar) {


        // Removes saved places by the ids in the list; from onClick it holds the single id of the
        // selected place. resultCode 1 deletes the row from SQLite, and 2 shows the server's
        // message.
        try {
            if (dialog == null) {
               dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }

            JSONObject json = utilUser.deleteLugarFavorito(listaGrifosPorLugar);

            Log.e("JsonEliminar", json + " ");

            PostDeleteFavoritoLugarCuerpo parametros = new PostDeleteFavoritoLugarCuerpo();
            PostDeleteFavoritoLugar adds = new PostDeleteFavoritoLugar();

            parametros.setToken(mUsuario.getToken());
            parametros.setIdUsuario(mUsuario.getIdUsuario());
            parametros.setListaGrifosPorLugar(listaGrifosPorLugar);

            adds.setFavorito(parametros);


            Call<JsonElement> add =  facilitoService.POST_DELETE_FAVORITO_LUGAR(adds);

            add.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+ response);
                    if (response != null) {
                        try {

                            JSONObject json = new JSONObject(response.body().toString());
                            JSONObject favoritoOutRO = json.optJSONObject("favoritoOutRO");
                            int resultCode = favoritoOutRO.optInt("resultCode");

                            if(resultCode ==1){

                                deleteLugarFavoritoInSQLite();
                            }else if(resultCode ==2){
                                AlertSender.showAlert(ctx, favoritoOutRO.optString("message"));
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e){
            e.printStackTrace();
            dialog.dismiss();
            btnAgregarFavorito.setEnabled(true);
        }
    }


    /**
     * Deletes by lugarSeleccionado's coordinates rather than by id, then greys the left star.
     */
    private void deleteLugarFavoritoInSQLite() {
        try{
            FavoritoLugarDAO favoritoLugarDAO = new FavoritoLugarDAO();
            LugaresFavoritos favorito = new LugaresFavoritos();
            favorito.setLatitud(lugarSeleccionado.getLatitud());
            favorito.setLongitud(lugarSeleccionado.getLongitud());
            favoritoLugarDAO.delete(favorito);
            btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.favorito_gris, 0, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Animates over 1000 ms to the location with the given tilt. Flat views (0°) use zoomMapa, but
     * a stored zoom of 3 or less falls back to ZOOM_MAPA_DEFAULT; any tilt uses zoomMapaTresd.
     * E.g. zoomMapa 2.5 flat gives the default zoom, and zoomMapa 14 flat gives 14. Nothing
     * happens before the map is ready.
     */
    public void moveMap(float degrees,Location locationCurrent) {
        try {
            if (mMap != null) {
                Log.i("angulo camara ", "angulo " +degrees);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(locationCurrent.getLatitude(), locationCurrent.getLongitude()))
                        .zoom((degrees == 0 ?  (zoomMapa <= 3 ? Constants.Values.ZOOM_MAPA_DEFAULT : zoomMapa) : zoomMapaTresd))
                        .tilt(degrees)
                        .build();

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
                Log.i("angulo camara after", "angulo " + mMap.getCameraPosition().tilt);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives the chosen option its left or right selected background and clears the other one.
     */
    public void changeOptionMap(View objectOpSelect, View objectOpNoSelect, String direccion) {
        try {

            objectOpSelect.setBackgroundDrawable(getResources().getDrawable(direccion.equals("L")?R.drawable.option_mapa_selected_left:R.drawable.option_mapa_selected_right));
            objectOpNoSelect.setBackgroundDrawable(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window.
     */
    public void hideTeclado(View v) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Price range of the current result, taken from the first and last stored establishments.
     */
    double precioMayor;
    double precioMenor;

    /**
     * Redraws the station markers from the list and records them in a new listaMarkers. Click
     * listeners are attached only when the list is not empty. markerSeleccionadoAnt is reset in
     * every case, since the map was cleared before this runs.
     */
    private void drawMarkerEstablecimientos(ArrayList<Establecimientos> listaEstablecimientos) {
        try {
            listaMarkers = new ArrayList<>();
            if (listaEstablecimientos.size() > 0) {
                // rango de precio para marker
                precioMenor = listaEstablecimientos.get(0).getPrecio();
                // Each price is compared with both ends, highest first. Prices 11.9, 12.3, 13.1
                // give low, medium and high markers. With one establishment both ends are equal,
                // so its marker is high.
                precioMayor = listaEstablecimientos.get(listaEstablecimientos.size() -1).getPrecio();
                for (Establecimientos establecimiento : listaEstablecimientos) {
                    String tipo = establecimiento.getPrecio() == precioMayor ? Constants.TipoMarcadores.MARKER_PRECIO_MAYOR :
                            (establecimiento.getPrecio() == precioMenor  ? Constants.TipoMarcadores.MARKER_PRECIO_MENOR:
                                    Constants.TipoMarcadores.MARKER_PRECIO_MEDIO  );
                    Marker marker = drawMarker(establecimiento, tipo );
                    listaMarkers.add(marker);
                }
                clickMarkers();
            }
            markerSeleccionadoAnt = null;
        } catch (Exception e) {
            Log.e("error drawMarker ", e.getMessage() + " " + e.getCause());
        }

    }

    /**
     * Price-type and selected markers get the formatted price drawn on their icon. Other types use
     * the plain image, copied as a mutable ARGB_8888 bitmap. The "type#price" title and the code
     * in the snippet are what the click handlers read back. Returns null when anything fails.
     */
    public Marker drawMarker(Establecimientos est,String markerType) {
        try {
            BitmapDescriptor bm;

            if(markerType.equals(Constants.TipoMarcadores.MARKER_PRECIO_MAYOR) ||
                    markerType.equals(Constants.TipoMarcadores.MARKER_PRECIO_MENOR) ||
                    markerType.equals(Constants.TipoMarcadores.MARKER_PRECIO_MEDIO) ||
                    markerType.equals(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO) ) {
                Bitmap bitmapIcon = Util.drawTextOnDrawable(Util.getImagen(markerType, this), "S/ " + Util.getFormatNumberDecimals(est.getPrecio()).replace(",","."), getApplicationContext());
                bm = BitmapDescriptorFactory.fromBitmap(bitmapIcon);
            }else {
                Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), Util.getImagen(markerType, this));
                bitmapIcon = bitmapIcon.copy(Bitmap.Config.ARGB_8888, true);
                bm = BitmapDescriptorFactory.fromBitmap(bitmapIcon);
            }

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(new LatLng(est.getLatitud(), est.getLongitud()))
                    .icon(bm)
                    .title(markerType + "#" + Util.getFormatNumberDecimals(est.getPrecio()).replace(",","."))
                    .snippet(est.getCodigoOsinergmin())
                    .draggable(false);
            return mMap.addMarker(markerOptions);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Loads the establishments around a point and redraws the map when the reply arrives. The
     * request uses the stored category (default "4"), the point as both current and selected
     * position, the filter with "-" and the user's email appended when a user exists, and user id
     * "-1". The fuel button text, the history point and "buscar" are updated right away, without
     * waiting for the reply.
     */
    public void drawGrifosEstbablecimientos(double latitud,double longitud) {
        try {
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            } else {
                dialog.show();
            }

            Log.i("Categoria URL:", preferences.getString("categoriaSeleccionada","4"));
            if(preferences.getInt("metodoConsumo",0) == 1){
                 String TipoCombus=preferences.getString("categoriaSeleccionada","4");
                 String LatActual=String.valueOf(latitud);
                 String LonActual=String.valueOf(longitud);
                 // E.g. filter "F" gives "F-<correo>" for a stored user and "F" for a guest.
                 String CantidadRegistro=preferences.getString("filtro",Constants.Values.filtroDefecto) + (userDAO.getUsuario() != null ? "-" + userDAO.getUsuario().getCorreo() : "");
                 String IdUsuario=String.valueOf(-1)  ;
                 String LatSeleccionado=String.valueOf(latitud) ;
                 String LonSeleccionado=String.valueOf(longitud) ;
                Call<JsonElement> poiCall = facilitoService.GET_COORDENADAS(TipoCombus
                                                                            ,LatActual
                                                                            ,LonActual
                                                                            ,CantidadRegistro
                                                                            ,IdUsuario
                                                                            ,LatSeleccionado
                                                                            ,LonSeleccionado );

                        poiCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        dialog.dismiss();
                        System.out.println("response: " + response);
                        try {
                            if (response != null) {
                                JSONObject json = new JSONObject(response.body().toString());
                                JSONObject coordenadas = json.optJSONObject("coordenadas");
                                // On resultCode "1" the map is rebuilt; any other code leaves the
                                // markers as they were.
                                boolean status = coordenadas.getString("resultCode").equals("1");
                                if (status) {
                                    centerInicial = mMap.getCameraPosition().target;
                                    Gson gson = new Gson();
                                    JSONArray opcionesInfoArray = new JSONArray();
                                    // "coordenada" may be a single object or an array. A single
                                    // object is wrapped in a one-element array, so
                                    // {"coordenada":{...}} becomes [{...}]. If neither form is
                                    // present the list is null, and the DAO is emptied below.
                                    JSONObject jsonObject = coordenadas.optJSONObject("coordenada");
                                    try {
                                        if (jsonObject != null) {
                                            opcionesInfoArray.put(jsonObject);
                                            coordenadas.put("coordenada", opcionesInfoArray);
                                        } else {
                                            opcionesInfoArray = coordenadas.getJSONArray("coordenada");
                                        }
                                    } catch (Exception ex) {
                                        opcionesInfoArray = null;
                                    }

                                    if (mMap != null) {
                                        // Clearing the map removes every marker, so the device
                                        // marker reference is dropped and the panel hidden.
                                        // Markers are then drawn again in this order: device, tab
                                        // place, searched place, stations.
                                        mMap.clear();
                                    }
                                    locationGPSHistorial = null;
                                    ocultarDescripcionGrifo();
                                    pintarPosicionGPS();
                                    if(banderaPintarPintoAzul){
                                        Location locTabFavs = new Location("puntoAzulFavoritos");
                                        locTabFavs.setLatitude(Double.parseDouble(preferences.getString("latitudSeleccionadaEnTab","0")));
                                        locTabFavs.setLongitude(Double.parseDouble(preferences.getString("longitudSeleccionadaEnTab","0")));
                                        Log.i("XDSInfo","Datos: "+String.valueOf(locTabFavs.getLatitude()) +" "+String.valueOf(locTabFavs.getLongitude()));
                                        pintarEstablecimientoSeleccionado(locTabFavs);
                                    }
                                    if (!txtSearchPlaces.getText().toString().trim().equals("")) {
                                        pintarLugarBusqueda(place);
                                        // After a drag, the searched place stays marked but is no
                                        // longer the search centre.
                                        if (!centerChange) {
                                            Location loc = new Location("loc");
                                            loc.setLatitude(place.getLatLng().latitude);
                                            loc.setLongitude(place.getLatLng().longitude);
                                            locationBusqueda = loc;
                                        }
                                    }

                                    if (opcionesInfoArray != null) {
                                        ArrayList<Establecimientos> listaEstablecimientos = gson.fromJson(opcionesInfoArray.toString(), listTypeEstablecimientos);
                                        if (listaEstablecimientos != null) {
                                            if (listaEstablecimientos.size() > 0) {
                                                // The DAO receives the new result, and markers are
                                                // drawn from dao.getElements() only when rows were
                                                // inserted. An empty result is still passed to
                                                // insertAll, so old rows do not outlive the search.
                                                long insertados = dao.insertAll(listaEstablecimientos);
                                                if (insertados > 0) {
                                                    drawMarkerEstablecimientos(dao.getElements());
                                                    centerInicial = mMap.getCameraPosition().target;
                                                }
                                            } else {
                                                dao.insertAll(listaEstablecimientos);
                                            }
                                        }
                                    } else {
                                        dao.insertAll(new ArrayList<>());
                                    }

                                    // Without a drag, the camera flies to the searched place after
                                    // the redraw.
                                    if (!txtSearchPlaces.getText().toString().trim().equals("") && !centerChange) {
                                        Location loc = new Location("loc");
                                        loc.setLatitude(place.getLatLng().latitude);
                                        loc.setLongitude(place.getLatLng().longitude);
                                        moveMap(0,loc);
                                    }

                                    // The search centre returns to the device location, replacing
                                    // the place set earlier in this callback.
                                    locationBusqueda = mApplication.getMyLocation();
                                    centerChange = false;
                                }

                            }


                            // Runs after every reply that parses, whatever its resultCode, so
                            // "buscar" and the GPS icon follow the camera's distance from the
                            // device. This can replace the value written at the end of the outer
                            // method.
                            detectarDesplazamientoUbicacionGPS();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("error callback grifos", e.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                    }
                });

                System.out.println("serviciretro1 " +TipoCombus+ "/" +LatActual+ "/" +LonActual+ "/" +CantidadRegistro +"/"+IdUsuario+ "/" +LatSeleccionado+ "/" +LonSeleccionado);

            }else {

                // When "metodoConsumo" is not 1 the request is built from the same preferences and
                // point.
                String TipoCombus=preferences.getString("categoriaSeleccionada","4");
                String LatActual=String.valueOf(latitud);
                String LonActual=String.valueOf(longitud);
                String CantidadRegistro=preferences.getString("filtro",Constants.Values.filtroDefecto) + (userDAO.getUsuario() != null ? "-" + userDAO.getUsuario().getCorreo() : "");
                String IdUsuario=String.valueOf(-1)  ;
                String LatSeleccionado=String.valueOf(latitud) ;
                String LonSeleccionado=String.valueOf(longitud) ;
                Call<JsonElement> poiCall = facilitoService.GET_COORDENADAS(TipoCombus
                                                                            ,LatActual
                                                                            ,LonActual
                                                                            ,CantidadRegistro
                                                                            ,IdUsuario
                                                                            ,LatSeleccionado
                                                                            ,LonSeleccionado );

                // The reply is handled step for step like the callback above: normalise
                // "coordenada", clear, redraw, store and recentre.
                poiCall.enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        dialog.dismiss();
                        System.out.println("response: "+ response);
                        try {

                            if (response!=null){
                                JSONObject json = new JSONObject(response.body().toString());
                                JSONObject coordenadas = json.optJSONObject("coordenadas");
                                boolean status = coordenadas.getString("resultCode").equals("1");
                                if (status) {

                                    centerInicial = mMap.getCameraPosition().target;

                                    Gson gson = new Gson();
                                    JSONArray opcionesInfoArray = new JSONArray();
                                    JSONObject jsonObject = coordenadas.optJSONObject("coordenada");
                                    try {
                                        if (jsonObject != null) {
                                            opcionesInfoArray.put(jsonObject);
                                            coordenadas.put("coordenada", opcionesInfoArray);
                                        } else {
                                            opcionesInfoArray = coordenadas.getJSONArray("coordenada");
                                        }
                                    } catch (Exception ex) {
                                        opcionesInfoArray = null;
                                    }

                                    if (mMap != null) {
                                        mMap.clear();
                                    }
                                    locationGPSHistorial = null;
                                    ocultarDescripcionGrifo();
                                    pintarPosicionGPS();
                                    if(banderaPintarPintoAzul){
                                        Location locTabFavs = new Location("puntoAzulFavoritos");
                                        locTabFavs.setLatitude(Double.parseDouble(preferences.getString("latitudSeleccionadaEnTab","0")));
                                        locTabFavs.setLongitude(Double.parseDouble(preferences.getString("longitudSeleccionadaEnTab","0")));
                                        Log.i("XDSInfo","Datos: "+String.valueOf(locTabFavs.getLatitude()) +" "+String.valueOf(locTabFavs.getLongitude()));
                                        pintarEstablecimientoSeleccionado(locTabFavs);
                                    }
                                    if (!txtSearchPlaces.getText().toString().trim().equals("")) {
                                        pintarLugarBusqueda(place);
                                        if (!centerChange) {
                                            Location loc = new Location("loc");
                                            loc.setLatitude(place.getLatLng().latitude);
                                            loc.setLongitude(place.getLatLng().longitude);
                                            locationBusqueda = loc;
                                        }
                                    }

                                    if(opcionesInfoArray!=null) {
                                        ArrayList<Establecimientos> listaEstablecimientos = gson.fromJson(opcionesInfoArray.toString(), listTypeEstablecimientos);
                                        if (listaEstablecimientos != null) {
                                            if (listaEstablecimientos.size() > 0) {
                                                long insertados = dao.insertAll(listaEstablecimientos);
                                                if (insertados > 0) {
                                                    drawMarkerEstablecimientos(dao.getElements());
                                                    centerInicial = mMap.getCameraPosition().target;
                                                }
                                            } else {
                                                dao.insertAll(listaEstablecimientos);
                                            }
                                        }
                                    }else{
                                        dao.insertAll(new ArrayList<>());
                                    }

                                    if (!txtSearchPlaces.getText().toString().trim().equals("") && !centerChange) {
                                        Location loc = new Location("loc");
                                        loc.setLatitude(place.getLatLng().latitude);
                                        loc.setLongitude(place.getLatLng().longitude);
                                        moveMap(0,loc);
                                    }

                                    locationBusqueda = mApplication.getMyLocation();
                                    centerChange = false;
                                }

                            }

                            detectarDesplazamientoUbicacionGPS();
                        }catch (Exception e) {
                            e.printStackTrace();
                            Log.e("error callback grifos", e.toString());
                            dialog.dismiss();
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        dialog.dismiss();
                        Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                    }
                });

                System.out.println("serviciretro2 " +TipoCombus+ "/" +LatActual+ "/" +LonActual+ "/" +CantidadRegistro +"/"+IdUsuario+ "/" +LatSeleccionado+ "/" +LonSeleccionado);

            }

            // The fuel button is updated right after the request is queued, so it shows the stored
            // choice even if the reply fails.
            String TextPersonalizado = getNombreCategoriaSeleccionada();
            String codigoProductoSel = preferences.getString("productoSeleccionado","-");

            btnCombustibleEleccion.setHeight(90);
            btnCombustibleEleccion.setWidth(90);
            // With no product chosen, only the first word of the category name is shown at 14 sp,
            // e.g. "DIESEL B5 S-50" shows "DIESEL". A chosen product shows its full name at 12 sp.
            // setHeight and setWidth take 90 as pixels.
            if(codigoProductoSel.equals("-")) {
               Log.v("TAGLETRA","texto: " + TextPersonalizado);

                String[] palabras = TextPersonalizado.split("\\s+"); // Dividir por espacios

                btnCombustibleEleccion.setText(palabras[0]);
                btnCombustibleEleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            }else {
                if(TextPersonalizado.equals("DIESEL B5 S-50")){
                    btnCombustibleEleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                }else{
                    btnCombustibleEleccion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                }
                btnCombustibleEleccion.setText(TextPersonalizado);
            }

            // Para Ubicacion Guardada
            changePreferencesUbicacionHistorico(latitud,longitud);

            // The history point is written for every request, even if the reply later fails.
            // vieneBusqueda then sets "buscar": "S" after a drag or place search, "N" otherwise.
            if (vieneBusqueda) {
                changePreferencesBuscar("S");
                vieneBusqueda = false;
            } else {
                changePreferencesBuscar("N");
            }
            
        } catch (Exception ex) {
            dialog.dismiss();
            ex.printStackTrace();
        }

    }

    /**
     * Moves the existing device marker, or adds one when the map was cleared. Without a known
     * location the exception is caught and no marker appears.
     */
    public void pintarPosicionGPS() {
        try {
            Establecimientos est = new Establecimientos();
            est.setLatitud(mApplication.getMyLocation().getLatitude());
            est.setLongitud(mApplication.getMyLocation().getLongitude());
            if (locationGPSHistorial == null) {
                locationGPSHistorial = drawMarker(est, Constants.TipoMarcadores.MARKER_GPS);
            } else {
                locationGPSHistorial.setPosition(new LatLng(mApplication.getMyLocation().getLatitude(),mApplication.getMyLocation().getLongitude()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The searched-place marker is not kept in a field; the next mMap.clear() removes it.
     */
    public void pintarLugarBusqueda(Place place) {
        try {
            Establecimientos est = new Establecimientos();
            est.setLatitud(place.getLatLng().latitude);
            est.setLongitud(place.getLatLng().longitude);
            drawMarker(est, Constants.TipoMarcadores.MARKER_PLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Replaces the tab place marker: the old one is removed before the new one is drawn.
     */
    public void pintarEstablecimientoSeleccionado(Location location) {
        try {

            if (markerEstablecimientoSeleccionado != null) {
                markerEstablecimientoSeleccionado.remove();

            }
            Establecimientos est = new Establecimientos();
            est.setLatitud(location.getLatitude());
            est.setLongitud(location.getLongitude());
            markerEstablecimientoSeleccionado = drawMarker(est, Constants.TipoMarcadores.MARKER_PLACE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * "navigation" -1, the default when no choice is stored, opens the chooser screen with start
     * and end points. 0 opens the maps app and 1 the com.waze app; any other value does nothing.
     */
    public void sendToNavegation() {
        int navegation = preferences.getInt("navigation",-1);
        if (navegation == -1) {
            Intent i = new Intent(this, SeleccionarNavegarActivity.class);
            i.putExtra("latIni", mApplication.getMyLocation().getLatitude());
            i.putExtra("lngIni", mApplication.getMyLocation().getLongitude());
            i.putExtra("latFin", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud());
            i.putExtra("lngFin", (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud());
            startActivity(i);
        } else {
            if (navegation == 0) {
                goToGoogleMaps(mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude(), (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud(), (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud());
            } else if (navegation == 1) {
                goToWaze((linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLatitud(), (linearValorizar.getVisibility() == View.VISIBLE ? estSeleccionado : lugarSeleccionado).getLongitud());
            }
        }
    }


    /**
     * With com.waze installed, opens its navigation link to the point. Otherwise a dialog offers
     * its store page.
     */
    public void goToWaze(double latitud, double longitud) {
        if (appInstalledOrNot("com.waze")) {
            try {
                String url = "waze://?ll=" + latitud + "," + longitud + "&navigate=yes";
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(false);
            builder.setTitle("Descargar aplicación")
                    .setMessage("Para utilizar la funcionalidad de navegación debe instalar Waze")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.waze"));
                            startActivity(intent);
                        }

                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create();
            builder.show();
        }
    }

    /**
     * With the maps app installed, opens directions from start to end in its MapsActivity.
     * Otherwise a dialog offers its store page.
     */
    public void goToGoogleMaps(double latitudInicio, double longitudInicio, double latitudFin, double longitudFin) {
        if (appInstalledOrNot("com.google.android.apps.maps")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="+latitudInicio+ "," + longitudInicio + "&daddr=" + latitudFin + "," + longitudFin));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(false);
            builder.setTitle("Descargar aplicación")
                    .setMessage("Para utilizar la funcionalidad de navegación debe instalar Google Maps")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                            startActivity(intent);
                        }

                    })
                    .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create();
            builder.show();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /******************************** VALORAR GRIFO ********************************/
    int valorRating =0;

    /**
     * Posts the rating with the user's token and email. On resultCode 1 the rating is stored
     * locally under the station code as an int and shown on the disabled bar. Other codes show the
     * server's message. valorRating keeps the value for the callback.
     */
    public void valorarGrifo(int cantStar) {
        try {
            valorRating = cantStar;
            JSONObject jobj = new JSONObject();
            JSONObject val = new JSONObject();
            val.put("correo", usuarioActual.getCorreo());
            val.put("codOsinergmin", estSeleccionado.getCodigoOsinergmin());
            val.put("tipoServicio", 0);
            val.put("valoracion", cantStar);
            jobj.put("valorarGrifo", val);

            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, null, null);
            } else {
                dialog.show();
            }
            System.out.println("log"+jobj);

            PostValorarGrifoCuerpo cuerpo = new PostValorarGrifoCuerpo();
            PostValorarGrifo post = new PostValorarGrifo();

            cuerpo.setToken(usuarioActual.getToken());
            cuerpo.setCorreo(usuarioActual.getCorreo());
            cuerpo.setCodOsinergmin(estSeleccionado.getCodigoOsinergmin());
            cuerpo.setTipoServicio(0);
            cuerpo.setValoracion(cantStar);
            post.setValorarGrifo(cuerpo);


            Call<JsonElement> valor =  facilitoService.POST_VALORAR_GRIFO(post);

            valor.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+ response);
                    if (response != null) {
                        try {

                            JSONObject json = new JSONObject(response.body().toString());

                            JSONObject valorarGrifoOutRO = json.optJSONObject("valorarGrifoOutRO");

                            boolean status = valorarGrifoOutRO.optInt("resultCode") == 1;
                            if (status) {
                                ValorizadosDAO valorizadosDAO = new ValorizadosDAO();
                                Valorizados valorizados = new Valorizados();
                                // The code is parsed as an int here; cargarRatingGrifo compares it
                                // back as a string.
                                valorizados.setNombre(Integer.parseInt(estSeleccionado.getCodigoOsinergmin()));
                                valorizados.setValor(valorRating);
                                valorizadosDAO.insert(valorizados);

                                ratingValorarDisabled.setRating(valorRating);
                            } else {
                                AlertSender.showAlert(ctx,valorarGrifoOutRO.optString("message"));
                            }
                        } catch (Exception e) {
                            Util.handleErrorMessage(ctx, 5);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx,"..",Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * A long press drops a place marker, replacing the previous one, starts the address lookup and
     * sets the star by whether those coordinates are already a favourite. The panel opens only
     * when that marker is tapped.
     */
    public void addLugarEnMapa(){
        try {
            mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {

                    btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);


                    if (markerLugar != null) {
                        markerLugar.remove();

                    }
                    lugarSeleccionado = new Establecimientos();
                    lugarSeleccionado.setLatitud(latLng.latitude);
                    lugarSeleccionado.setLongitud(latLng.longitude);


                    Establecimientos est = new Establecimientos();
                    est.setLatitud(latLng.latitude);
                    est.setLongitud(latLng.longitude);
                    markerLugar = drawMarker(est, Constants.TipoMarcadores.MARKER_SELECCION_LUGAR);
                    getAddressName(latLng);
                    int numero = EsRepetidoLugar();
                    if (numero != -1) {
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_amarillo, 0, 0);
                    }
                    if(numero == -1){
                        btnAgregarFavorito.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.favorito_gris, 0, 0);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
        sacar la dirección del lugar.

     */

    public void getAddressName(final LatLng lugar) {
        // Uses the last address line of the first geocoder result, plus a trailing space, as the
        // place name. With no result, the failure text from resources is used, which the favourite
        // button refuses. The title keeps any text it already has, and the address line then
        // mirrors the title.
        try {
            Util.getAddressPosition(lugar, getApplicationContext(), new Util.OnGeocoderFinishedListener() {
                @Override
                public void onFinished(final List<Address> results) {
                    if (results != null && results.size() != 0) {
                        StringBuilder result = new StringBuilder();
                        int clave = results.get(0).getMaxAddressLineIndex();
                        try {
                            result.append(results.get(0).getAddressLine(clave));
                            result.append(" ");
                        } catch (Exception e) {
                            Log.i("Error Adress lugar:", e.toString());
                        }
                        lugarSeleccionado.setNombreUnidad(result.toString());
                    } else {
                        lugarSeleccionado.setNombreUnidad(getResources().getString(R.string.aviso_fallodireccionlugar));
                    }
                    txtNombreGrifo.setText(txtNombreGrifo.getText().toString().equals("") ? lugarSeleccionado.getNombreUnidad() : txtNombreGrifo.getText().toString());
                    txtDireccion.setText(txtNombreGrifo.getText().toString().equals("") ? lugarSeleccionado.getNombreUnidad() : txtNombreGrifo.getText().toString());

                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the badge when unread notifications ("N") exist; otherwise it is INVISIBLE, which
     * keeps its space.
     */
    public void comprobarNotificacionesPendientes (){
        try {
            NotificacionDAO dao = new NotificacionDAO();
            if (dao.getElements("N").size() > 0) {
                linearNotifPendiente.setVisibility(View.VISIBLE);
            }  else {
                linearNotifPendiente.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends the station's code, name, stored category and price to the difference report.
     */
    public void changeReportarDiferenciaActivity(){
        try {
            changePreferencesBuscar("N");
            Intent intent = new Intent(this, ReportarDiferenciaActivity.class);
            intent.putExtra("codOsinergmin", estSeleccionado.getCodigoOsinergmin());
            intent.putExtra("razonSocial", estSeleccionado.getNombreUnidad());
            intent.putExtra("codigoCategoria", preferences.getString("categoriaSeleccionada", ""));
            intent.putExtra("precioVenta",estSeleccionado.getPrecio());
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void datos(){
        EstablecimientosDAO establecimientosDAO = new EstablecimientosDAO();
        List<Establecimientos> listaEst = establecimientosDAO.getElements();

        double Plat = lugarSeleccionado.getLatitud();
        String PNombre = lugarSeleccionado.getNombreUnidad();

        UsuarioDAO userDAO = new UsuarioDAO();
        int PIdUsuario= userDAO.getUsuario().getIdUsuario();

        String filtProv = preferences.getString("filtro",Constants.Values.filtroDefecto);
        String Pcombustible = preferences.getString("categoriaSeleccionada","");
    }

    /**
     * Steps the panel down: expanded goes to anchored, and anchored goes to collapsed with the
     * marker unselected. With the panel closed, users get the exit question; guests clear the
     * location state and leave normally.
     */
    @Override
    public void onBackPressed() {
        if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        }else if(slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED){
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            clickInMap();
        }else if(mUsuario != null){
            showAvisoSalir();
        }else{
            changePreferencesUbiHistoLimpiar();
            mApplication.setMyLocation(null);
            super.onBackPressed();
        }
    }

    /**
     * "Si" clears the position and the history flag, then closes every activity of the task.
     */
    public void showAvisoSalir(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setCancelable(false);
            builder.setTitle("Aviso!")
                    .setMessage("¿Desea salir de la aplicación Facilito App?")
                    .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mApplication.setMyLocation(null);
                            changePreferencesUbiHistoLimpiar();
                            mApplication.setMyLocation(null);
                            quit();

                        }

                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            builder.create();
            builder.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * finishAffinity exists from API 16; older versions go through ActivityCompat.
     */
    public void quit() {
        if (Build.VERSION.SDK_INT >= 16) {
            finishAffinity();
        } else {
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * Keeps the screen on while this window is shown.
     */
    public void mantenerPantallaActiva() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Beyond DISTANCIA_FUERA_CENTRO between camera and device, a new search is allowed ("buscar"
     * "S") and the GPS icon turns grey. Closer than that, "buscar" is "N" and the normal GPS icon
     * shows. Without a map or a position nothing changes.
     */
    public void detectarDesplazamientoUbicacionGPS(){
        try {
            if (mMap != null) {
                LatLng center = mMap.getCameraPosition().target;
                if (mApplication.getMyLocation() != null) {
                    if (Util.distanceBetweenCoordinate(center.latitude, center.longitude, mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude(), "K") > Constants.Values.DISTANCIA_FUERA_CENTRO) {
                        changePreferencesBuscar("S");
                        btnGPS.setImageDrawable(getResources().getDrawable(R.mipmap.ubicacion_gris));
                    } else {
                        changePreferencesBuscar("N");
                        btnGPS.setImageDrawable(getResources().getDrawable(R.mipmap.gps));
                    }
                }
            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * Redraws the device marker only when the camera centre is less than 700 from it, by Util's
     * distance with unit "K".
     */
    public void eventoLocationChanged() {
        LatLng center = null;
        try {
            if (mMap != null) {
                center = mMap.getCameraPosition().target;
            }
            if (locationGPSHistorial != null && center != null) {
                double distancia = Util.distanceBetweenCoordinate(center.latitude, center.longitude, locationGPSHistorial.getPosition().latitude, locationGPSHistorial.getPosition().longitude, "K");
                Log.i("distancia", "distancia " + distancia);
                if (distancia < (700)) {
                    pintarPosicionGPS();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the zoom of every camera change, except the one change right after changeZoom was set
     * false.
     */
    public void controlZoomMap(){
        try {
            if (mMap != null) {
                mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                    @Override
                    public void onCameraChange(CameraPosition cameraPosition) {
                        Log.i("cameraPosition.zoom", "cameraPosition.zoom " + cameraPosition.zoom);
                        if (changeZoom) {
                            changeZoomMap(cameraPosition, cameraPosition.zoom);
                        }
                        changeZoom = true;
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The receiver only logs whether SENT_TOKEN_TO_SERVER is set. It is registered, and the
     * registration service started, only for a stored user.
     */
    private void regiterTokenGCM() {

        try {
            mRegistrationBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    SharedPreferences sharedPreferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
                    boolean sentToken = sharedPreferences
                            .getBoolean(Constants.Preferencias.SENT_TOKEN_TO_SERVER, false);
                    if (sentToken) {
                        Log.i("sentoken", "correcto");
                    } else {
                        Log.i("sentoken", "incorrecto");
                    }
                }
            };
            if (userDAO.getUsuario() != null) {
                registerReceiver();
                startService(new Intent(this, gob.osinergmin.facilito.broadcast.RegistrationIntentService.class));
            }
        }catch (Exception e){
           e.printStackTrace();
        }

    }

    /**
     * The flag prevents a second registration. onPause unregisters and clears it, so each resume
     * registers again.
     */
    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(Constants.Preferencias.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isReceiverRegistered = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
    }

    int cont = 0;
    boolean banderaComprobacion = true;


    /**
     * Polls every 20 ms. Once cont reaches 20, about 400 ms later, the UI thread checks the
     * notification badge and clears banderaComprobacion, which ends the loop.
     */
    public void comprobarNotifTask() {
        new Thread() {
            public void run() {
                try {
                    do {
                        sleep(20);
                        cont++;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cont >= 20) {
                                    comprobarNotificacionesPendientes();
                                    banderaComprobacion = false;
                                }
                            }
                        });
                    } while (banderaComprobacion);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
                .start();
    }

    /**
     * Non-cancelable dialog whose only button opens the app's store page.
     */
    public void showDialogGooglePlay() {
        try {
            builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.aviso_actualizar_app))
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.aviso_title_actualizar_app))
                    .setPositiveButton("Actualizar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=gob.osinergmin.facilito")));
                                }
                            });
            alert = builder.create();
            alert.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ACTION_VIEW on a tel: URI opens the dialler with the number without placing the call. With
     * no app to handle it, the error is only logged.
     */
    private void openCalls(String telefono) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("tel:" + telefono));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("Calling a Phone Number", "Call failed" + e);
        }
    }

    /**
     * "activity_mapa" is "S" from onResume until onStop, and "N" after.
     */
    public void changePreferencesActivo(String value){
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("activity_mapa",value);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forgets the place chosen in the favourites tab, both in preferences and in
     * banderaPintarPintoAzul.
     */
    public void restaurarPreferenciasBusqueda(){
        changePreferencesEstSeleccionado("");
        editor = preferences.edit();
        editor.putBoolean("banderaPuntoAzulTab",false);
        editor.commit();
        banderaPintarPintoAzul = false;
    }

    /**
     * Stores the zoom in memory and in preferences as the zoom for later flat camera moves.
     */
    public void changeZoomMap(CameraPosition cameraPosition, float zoom){
        try {
            zoomMapa = zoom;
            editor = preferences.edit();
            editor.putFloat("zoom",zoomMapa);
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the published version from the app's store page with Jsoup, using the element whose
     * itemprop is "softwareVersion". Any failure leaves null and nothing is shown. A value
     * different from versionCurrent shows the update dialog.
     */
    private class GetLatestVersion extends AsyncTask<String, String, String> {

        String latestVersion;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=gob.osinergmin.facilito").get();

                Elements versions = doc.getElementsByAttributeValue("itemprop", "softwareVersion");

                latestVersion = versions.first().text();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(String s) {


            super.onPostExecute(s);
            Log.i("versionGooglePlay","vesion "+s);
            if(s != null) {
                if (s.equals(versionCurrent)) {
                    // aqui es la version actualizada sin cambios
                    Log.i("actualizada","actualizada");
                } else {
                    Log.i("desactualizada","desactualizada");
                    // aqui es cuando hay una nueva actualización pa bajar
                    showDialogGooglePlay();
                }
            }
        }
    }

    /**
     * Shows a progress dialog and polls Util.setPosition until a position appears or the timer
     * clears esperarUbicacion. Afterwards the default zoom is stored. Then either establishments
     * load around the position, or the fallback alert offers the history point or the default
     * position.
     */
    public class getUbicacionTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            esperarUbicacion = true;
            tiempoEsperaObtenerUbicacion();

            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(ctx, null, "Obteniendo ubicacion");
            } else {
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The loop runs on the background thread; it ends on a position or when the timer
            // thread clears the flag.
            while (mApplication.getMyLocation() == null && esperarUbicacion){
                Util.setPosition();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dialog.dismiss();
            changeZoomMap(mMap.getCameraPosition(), Constants.Values.ZOOM_MAPA_DEFAULT);
            if(mApplication.getMyLocation() == null){
                setLocationPorDefecto();
            }else{
                drawGrifosEstbablecimientos(mApplication.getMyLocation().getLatitude(), mApplication.getMyLocation().getLongitude());
                moveMap(0,mApplication.getMyLocation());
            }
        }
    }

    public static void buscarGrifos(){

    }

    /**
     * Only PERMISSION_REQUEST_LOCATION is handled. On grant, getLocation runs again and starts
     * positioning; a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLocation();
                }
                return;
            }
        }

    }
}
