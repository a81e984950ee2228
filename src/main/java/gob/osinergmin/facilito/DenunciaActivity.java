/*
 * Drives a report form whose draft lives in the "DENUNCIAS_PATH_FOTOS" preferences file. Hand-off
 * values such as the origin flag and the picked coordinates are read from "DENUNCIAS_MAPS".
 * onCreate shapes the form from the stored idAsunto and wires the map picker, the camera hand-off,
 * the supply editor and a company spinner that listEmpresasCallback fills later. On send,
 * ValidarDatosDenuncia returns a code that validarEnvioDenuncia turns into a field error or a
 * confirmation, and registarDenunciaPost then posts the draft through Retrofit. A Google API
 * client, connected in onStart and disconnected in onStop, feeds location updates. A successful
 * send or a confirmed exit clears the draft file.
 */
package gob.osinergmin.facilito;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostRegistrarDenuciaCuerpo;
import gob.osinergmin.facilito.ModelsRetrofit.PostRegistroDenuncia;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.domain.Empresa;
import gob.osinergmin.facilito.domain.ro.out.RegistroDenunciaInRO;
import gob.osinergmin.facilito.domain.ro.out.listEmpresaConcesionariaOutRO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.service.business.EmpresasConcesionariasService;
import gob.osinergmin.facilito.service.business.RegistroDenunciaService;
import gob.osinergmin.facilito.service.business.impl.EmpresasConcesionariasServiceImpl;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.PermisionChecker;
import gob.osinergmin.facilito.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The AdapterView.OnItemSelectedListener methods this class implements are empty. Company
 * selection is handled by a listener installed from the spinner's touch handler in onCreate. The
 * LocationListener and GoogleApiClient callbacks carry fused location updates into
 * mCurrentLocation.
 */
public class DenunciaActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, LocationListener,
         GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{



    /**
     * Built once per activity instance from the shared Retrofit configuration in Apis.
     * registarDenunciaPost uses it for its single REGISTRAR_DENUNCIA call.
     */
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * Static, so it is read once when the class loads. onCreate takes the starting location from
     * it when the form is not opened from the "A" origin. The click handler and onActivityResult
     * declare a local of the same name, cast from getApplicationContext, to store and read LLB.
     */
    static OsinergminApplication mApplication = OsinergminApplication.getApplication();
    /**
     * Permission request codes come back through onRequestPermissionsResult, and activity request
     * codes come back through onActivityResult. So this 1 does not mix with PLACE_PICKER_REQUEST,
     * which also has the value 1.
     */
    private final static int MY_PERMISSIONS_REQUEST_CAMERA = 1;
    /**
     * Reused as the permission request code for storage access. It is also the case label that
     * opens the camera once storage is granted.
     */
    private final static int READ_EXTERNAL_STORAGE = 123;
    ImageView btnCamara;
    /**
     * Request code for editarDenunciaActivity. onActivityResult matches it to copy the edited
     * supply number and company into the draft.
     */
    static int RESULT_EDITAR_SUMINISTRO = 4;
    RelativeLayout rlImg1, rlImg2;
    ImageView imgF1, imgF2;
    ImageView imgCloseF1, imgCloseF2;
    Context contx;
    Activity activity;
    LinearLayout llFotos;
    Button btnDenunciar;
    /**
     * Filled from the "rutas" intent extra, which only makes the photo strip visible. The list
     * itself is only logged.
     */
    ArrayList<String> rutas = null;
    /**
     * Asunto id parsed from the draft key "idAsunto". It picks the field setup in onCreate and the
     * title in onResume, ValidarDatosDenuncia reads it again, and it is sent as the "asunto" of
     * the report.
     */
    int id;
    String ruta_image_camara = null;
    String nombre_denuncia = null;
    EditText txt_n_suministro = null;
    Usuario muser = null;
    UsuarioDAO userDao = null;
    Dialog dialog;
    String lblDireccion;
    ImageView btnLocalizacion;

    /**
     * A switch in onCreate sets these flags from the asunto id, and ValidarDatosDenuncia and
     * registarDenunciaPost read them. isObligatorioSuministroOUbicacion selects the mode where
     * either a supply number or both coordinates are enough. isSuministroInvisible hides the
     * supply row and sends a null supply and a null company.
     */
    boolean isNroSuministroObligatorio = false;
    boolean isUbicacionObligatorio = false;
    boolean isObligatorioSuministroOUbicacion = false;
    boolean isNSuministroBorrable = false;
    boolean isSuministroInvisible = false;
    TextInputLayout txtInputDescripcion;
    LinearLayout lyDireccion;
    TextView txtDireccion;
    EditText txtDescripcion;
    Boolean flagTextEditado = false;
    private ProgressDialog dialogMap = null;
    private final String TAG = "REGISTRAR_DENUNCIA";
    /**
     * createLocationRequest uses these two intervals. The fused provider aims at one update every
     * 10 s but may deliver them as often as every 5 s.
     */
    private static final long INTERVAL = 10000; // 10 secs
    private static final long FASTEST_INTERVAL = 5000; // 5 secs
    List<Empresa> empresas;
    listEmpresaConcesionariaOutRO listaEmpresas;
    EmpresasConcesionariasService empresasConcesionariasService;
    RegistroDenunciaService registroDenunciaService;
    String[] arrayEmpresas = null;
    Spinner spinner_empresa_concesionaria;
    ArrayAdapter<String> adapterBusinessType;
    /**
     * The result of this request is only kept in the place field. Unlike PLACE_PICKER_REQUEST, it
     * writes no coordinates or address to the draft.
     */
    int PLACE_PICKER_REQUEST_EMPRESA = 2;
    TextInputLayout layout_descripcion, layout_suministro, layout_nombreEstablecimiento;
    LinearLayout nSuministroLayout, nEmpresaLayout, ly_textoAyuda, ly_nombreEstblecimiento, ly_precioProducto;
    TextView txt_textoAyuda, txt_validar_empresa;
    EditText txt_nombre_establecimiento, txt_precioProducto;
    ImageView img_borrar_location, img_geo_empresas;
    /**
     * True only when activityProcedencia lacks "A". ValidarDatosDenuncia then requires the
     * establishment name and returns 12 when it is empty.
     */
    boolean registroGeneral;
    String estProducto, estPrecio;
    /**
     * Set on any touch of the company spinner and reset in onActivityResult. While it is true,
     * ValidarDatosDenuncia skips the location-required check. The selection listener also acts
     * only while it is true, so a programmatic setSelection after a picker or editor result keeps
     * the stored coordinates.
     */
    Boolean isSpinnerTouch = false;
    int idUnidadOperativa;
    String empresaConcesionaria;
    Place place;
    Boolean isNroSuministroEdit;
    ImageView imgEdit;
    /**
     * Starts at 0 in onCreate. onActivityResult sets it to 1 for any of its three request codes.
     * onResume reverse-geocodes the current location only while it is 0, so returning from the
     * picker does not replace the picked address with the device address.
     */
    int indicadorGeo = 0;
    /**
     * When false (asunto 22), registarDenunciaPost leaves both coordinates null in the body.
     */
    boolean isCoordenadasEnvio = true;
    int PLACE_PICKER_REQUEST = 1;
    /**
     * Viewport bounds returned by the last place pick, kept in the application object. Only the
     * address-row click applies them to the next picker, so that picker reopens over the last
     * viewed area.
     */
    LatLngBounds LLB = null;
    Location mCurrentLocation;
    GoogleApiClient mGoogleApiClient;
    String mLastUpdateTime;
    LocationRequest mLocationRequest;
    String textoUbicacion;

    /**
     * Must run before startLocationUpdates, which passes mLocationRequest to the fused API.
     * onCreate calls it before the client exists, and the client only connects in onStart.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denuncia);
        // Reset so onResume fills the address from the device location on first display.
        indicadorGeo = 0;
        txt_nombre_establecimiento = (EditText) findViewById(R.id.txt_nombre_establecimiento);
        ly_nombreEstblecimiento = (LinearLayout) findViewById(R.id.ly_nombreEstblecimiento);
        Util.getPositionCurrent();
        // The origin flag stays empty when the key was never written, so the else branch applies.
        // onCreate tests contains("A"), but the price row in onResume needs the value to equal "A"
        // exactly. A value such as "AB" therefore passes here but shows no price row.
        String activityProcedencia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("activityProcedencia", "");
        idUnidadOperativa = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getInt("idUnidadOperativa", 0);
        estProducto = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("estProducto", "");
        estPrecio = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("estPrecio", "");
        if(activityProcedencia.contains("A")){
            getIntent().getExtras();
            // Both keys must hold parseable numbers whenever the flag contains "A". With the empty
            // default, parseDouble throws and onCreate fails.
            double latitud = Double.parseDouble(getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("latSelLugar",""));
            double longitud = Double.parseDouble(getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("longSelLugar",""));
            // The provider name only tags the Location object. It just carries the handed-off
            // latitude and longitude, which are copied into the draft further down.
            mCurrentLocation = new Location(LocationManager.NETWORK_PROVIDER);
            mCurrentLocation.setLatitude(latitud);
            mCurrentLocation.setLongitude(longitud);
        }else{
            // Can be null. The draft coordinates are then left as they were, and onResume's
            // geocoding throws inside its try and is skipped.
            mCurrentLocation = mApplication.getMyLocation();
            ly_nombreEstblecimiento.setVisibility(View.VISIBLE);
            String nombreEstablecimiento = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("nombreEstblecimiento","");
            txt_nombre_establecimiento.setText(nombreEstablecimiento);
            registroGeneral = true;
        }
        contx = this;
        activity = this;

        //inicializando vistas o variables
        rlImg1 = (RelativeLayout) findViewById(R.id.rl_img1);
        rlImg2 = (RelativeLayout) findViewById(R.id.rl_img2);
        lyDireccion = (LinearLayout) findViewById(R.id.ly_direcion);
        txt_n_suministro = (EditText) findViewById(R.id.txt_n_suministro);
        txtDireccion = (TextView) findViewById(R.id.txt_direccion);
        txtDescripcion = (EditText) findViewById(R.id.txt_descripcion);
        txtInputDescripcion = (TextInputLayout) findViewById(R.id.input_layout_descripcion);
        // onResume may replace this hint for asunto 43 when the origin is exactly "A".
        txtInputDescripcion.setHint("Descripcion");
        layout_descripcion = (TextInputLayout) findViewById(R.id.input_layout_descripcion);
        layout_suministro = (TextInputLayout) findViewById(R.id.input_layout_suministro);
        layout_nombreEstablecimiento = (TextInputLayout) findViewById(R.id.layout_nombreEstablecimiento);
        nSuministroLayout = (LinearLayout) findViewById(R.id.nSuministroLayout);
        nEmpresaLayout = (LinearLayout) findViewById(R.id.nEmpresaLayout);
        ly_textoAyuda = (LinearLayout) findViewById(R.id.ly_textoAyuda);
        txt_textoAyuda = (TextView) findViewById(R.id.txt_textoAyuda);
        txt_validar_empresa = (TextView) findViewById(R.id.txt_validar_empresa);

        ly_precioProducto = (LinearLayout) findViewById(R.id.ly_precio_producto);
        txt_precioProducto = (EditText) findViewById(R.id.txt_precio_prodcuto);


        spinner_empresa_concesionaria = (Spinner) findViewById(R.id.spinner_empresas_concesionaria_denuncia);
        // The item-selected listener is installed only at the first ACTION_UP. Selections made
        // earlier by seleccionarEmpresa therefore never reach it. Each later ACTION_UP installs a
        // new listener in place of the old one. Returning false lets the spinner still handle the
        // touch and open its list.
        spinner_empresa_concesionaria.setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View touchedView, MotionEvent event){
                isSpinnerTouch = true;
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    spinner_empresa_concesionaria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> adapterView, View selectedView,
                                                   int position, long rowId) {
                            // A touched selection hides the company error and empties ubicacion_x
                            // and ubicacion_y. After that, a send carries no location unless a
                            // place is picked again.
                            if(isSpinnerTouch == true) {
                                txt_validar_empresa.setText("");
                                txt_validar_empresa.setVisibility(View.GONE);
                                Log.e("TOUCHHHH","SELECTED");
                                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                                editor.putString("ubicacion_x", "");
                                editor.putString("ubicacion_y", "");
                                editor.apply();
                            }
                        }

                        public void onNothingSelected(AdapterView<?> adapterView) {
                            Log.e("TOUCHHHH","NON SELECTED");}
                    });
                    Log.e("TOUCHHHH","TOUCHEEEEE");
                }
                return false;
            }
        });
        userDao = new UsuarioDAO();
        // muser supplies the document number, name, phone, mail and surnames of the report. It
        // must be non-null when a report is built, because getApellidos is split there.
        muser = userDao.getUsuario();
        empresasConcesionariasService = new EmpresasConcesionariasServiceImpl();
        // The string names listEmpresasCallback below, which fills the spinner. Until then the
        // spinner has no adapter, so getSelectedItemPosition returns INVALID_POSITION (-1). The
        // "position - 1 >= 0" checks then treat the company as not chosen.
        empresasConcesionariasService.getEmnpresasConcesionarias(this, new JSONObject(), "listEmpresasCallback");
        imgEdit = (ImageView) findViewById(R.id.img_edit);
        img_geo_empresas = (ImageView) findViewById(R.id.img_geo_empresas);
        // Opens the place picker under PLACE_PICKER_REQUEST_EMPRESA. A successful result only sets
        // the place field, and the draft coordinates stay as they were.
        img_geo_empresas.setOnClickListener(new View.OnClickListener(){
            public void onClick(View clickedView){
                dialogMap = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Espere...");
                if(dialogMap == null) {
                    dialogMap.show();
                }
                //Launching Map location
                PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                // When the GPS check fails, the progress dialog is dismissed at once and no picker
                // starts.
                if(Util.checkGpsActived(activity)) {
                    try{
                        startActivityForResult(builder.build((Activity) contx), PLACE_PICKER_REQUEST_EMPRESA);
                    }catch(GooglePlayServicesRepairableException e){
                        e.printStackTrace();
                        if(dialogMap == null){
                            dialogMap.dismiss();
                        }
                    }catch(GooglePlayServicesNotAvailableException e){
                        e.printStackTrace();
                        if(dialogMap == null){
                            dialogMap.dismiss();
                        }
                    }
                } else {
                    dialogMap.dismiss();
                }
            }
        });
        img_borrar_location = (ImageView) findViewById(R.id.img_borrar_direction);
        // Empties only the stored coordinates. place_name and the address text on screen stay as
        // they were, and ValidarDatosDenuncia will treat the location as missing.
        img_borrar_location.setOnClickListener(new View.OnClickListener(){
            public void onClick(View clickedView){
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                editor.putString("ubicacion_x", "");
                editor.putString("ubicacion_y", "");
                editor.apply();
            }
        });

        // Building the request before the client is the order startLocationUpdates depends on,
        // since onConnected calls it.
        createLocationRequest();

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

        SharedPreferences.Editor editor;
        // Runs on every create and overwrites any coordinates the draft already held with the
        // starting location. The address text is not touched.
        if(mCurrentLocation != null) {
            editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
            editor.putString("ubicacion_x", String.valueOf(mCurrentLocation.getLatitude()));
            editor.putString("ubicacion_y", String.valueOf(mCurrentLocation.getLongitude()));
            editor.apply();
        } else {
            Log.d(TAG, "location is null ...............");
        }

        // Tapping the address row opens the picker. Unlike btnLocalizacion, it applies the stored
        // LLB bounds and dismisses the progress dialog as soon as the picker starts.
        // btnLocalizacion is only assigned further down in onCreate, but clicks can only happen
        // after onCreate returns.
        lyDireccion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.checkGpsActived(activity)) {
                    dialogMap = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Enviando Denuncia...");
                    if(dialogMap == null) {
                        dialogMap.show();
                    }
                    //Launching Map location
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        //elegir lugar localizacion
                        OsinergminApplication mApplication = (OsinergminApplication) getApplicationContext();
                        LLB = mApplication.getLLB();
                        if(LLB!=null){
                            builder.setLatLngBounds(LLB);
                        }
                        startActivityForResult(builder.build((Activity) contx), PLACE_PICKER_REQUEST);
                        dialogMap.dismiss();
                        // Disabled until onActivityResult re-enables it, which it does for every
                        // request code, so a second picker cannot be launched meanwhile.
                        btnLocalizacion.setEnabled(false);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        btnLocalizacion.setEnabled(true);
                        dialogMap.dismiss();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        btnLocalizacion.setEnabled(true);
                        dialogMap.dismiss();
                    }
                }
            }
        });

        imgF1 = (ImageView) findViewById(R.id.img_f1);
        imgF2 = (ImageView) findViewById(R.id.img_f2);
        llFotos = (LinearLayout) findViewById(R.id.ll_fotos);
        // Kept invisible until photos or route extras are found. The photo block further down
        // decides the final visibility.
        llFotos.setVisibility(View.INVISIBLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        String mPostalAddress = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("place_name", null);
        if (mPostalAddress != null && !mPostalAddress.equals("")) {
            txtDireccion.setText(mPostalAddress);
        }
        // While the draft has no "editado" flag, the supply number and company code are seeded
        // from the saved user on every create. Once the supply editor returns, "editado" is "true"
        // and the edited values survive re-creation.
        String editador = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("editado", null);
        if(editador == null || editador.equals("")) {
            SharedPreferences.Editor nEditor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
            Usuario usuariotmp = userDao.getUsuario();
            nEditor.putString("nro_suministro", usuariotmp.getNroSuministro());
            nEditor.putString("cod_concecionaria", usuariotmp.getCodEmpresaElectrica());
            nEditor.apply();
        }
        if (getIntent().getStringArrayListExtra("rutas") != null) {
            llFotos.setVisibility(View.VISIBLE);
            rutas = getIntent().getStringArrayListExtra("rutas");
            Log.e("rutasdenuncia", String.valueOf(rutas.size()));
        }

        // "idAsunto" must be present and numeric. A missing key gives String.valueOf(null), the
        // text "null", and parseInt("null") throws NumberFormatException.
        id = Integer.parseInt(String.valueOf(getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("idAsunto", null)));
        if (getIntent().getStringExtra("ruta_image_camara") != null) {
            llFotos.setVisibility(View.VISIBLE);
            ruta_image_camara = getIntent().getStringExtra("ruta_image_camara");
        }

        btnLocalizacion = (ImageView) findViewById(R.id.btn_localizacion);
        // Ids 20 and 24 to 29 hide the supply row, disable the company spinner, send coordinates
        // and require a location; 26 and 27 also mark the supply as clearable. Id 21 requires a
        // supply number and a location and keeps the locate button visible. Id 22 requires a
        // supply number, hides the button and sends no coordinates. Any other id keeps the
        // defaults, so only the description and, for general registrations, the establishment name
        // are checked.
        switch (id) {
            case 29:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isUbicacionObligatorio = true;
                isSuministroInvisible = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 28:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 20:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 24:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 25:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 26:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                isNSuministroBorrable = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 27:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isSuministroInvisible = true;
                isNSuministroBorrable = true;
                spinner_empresa_concesionaria.setEnabled(false);
                isCoordenadasEnvio = true;
                isUbicacionObligatorio = true;
                lblDireccion = "Ingrese ubicación";
                break;
            case 21:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isNroSuministroObligatorio = true;
                btnLocalizacion.setVisibility(View.VISIBLE);
                txt_textoAyuda.setMaxLines(2);
                txt_textoAyuda.setText("Especificar si el monto excesivo de la facturación afecta solo a su suministro o a varios suministros vecinos.");
                // lblDireccion is the red prompt that validarEnvioDenuncia writes into the address
                // row when validation returns 4.
                lblDireccion = "Ingrese ubicación o seleccione la empresa";
                isUbicacionObligatorio = true;
                break;
            case 22:
                nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("motivoProblema", null);
                isNroSuministroObligatorio = true;
                btnLocalizacion.setVisibility(View.GONE);
                txt_textoAyuda.setMaxLines(2);
                txt_textoAyuda.setText("Especificar si la tensión afecta solo a su suministro o a varios suministros vecinos.");
                lblDireccion = "Ingrese ubicación o seleccione la empresa";
                isCoordenadasEnvio = false;
                break;
            default:
                break;
        }
        txtDescripcion.setHint("");

        SharedPreferences.Editor neditor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
        // Only the row is hidden. registarDenunciaPost still reads isSuministroInvisible to send a
        // null supply and a null company.
        if(isSuministroInvisible == true){
            nSuministroLayout.setVisibility(View.GONE);
        }
        // onResume reads name_denuncia back for the title and then overrides it with its own
        // per-id title.
        neditor.putString("name_denuncia", nombre_denuncia);
        neditor.apply();
        getSupportActionBar().setTitle(nombre_denuncia);

        btnCamara = (ImageView) findViewById(R.id.btn_camara);

        // The camera path finishes this activity, so the typed establishment name is first saved
        // to "DENUNCIAS_MAPS", where onCreate and onResume read it back. Camera permission is
        // checked before storage. A missing one is requested, and onRequestPermissionsResult
        // continues the same chain.
        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //aqui se levanta la camara

                // ver si tenemos el permiso de la camara.
                if (PermisionChecker.isCameraEnable(getApplicationContext())) {
                    if (PermisionChecker.isRaedStorageExternalEnable(getApplicationContext())) {
                        // guarda el nombre del establecimiento antes de ir a la camara
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit();
                        editor.putString("nombreEstblecimiento",txt_nombre_establecimiento.getText().toString());
                        editor.apply();
                        Intent ic = new Intent(getApplicationContext(), CameraActivity.class);
                        // Passes the caller's "modulo" extra through so the camera screen receives
                        // the same value.
                        ic.putExtra("modulo", getIntent().getStringExtra("modulo")); //manda el modulo si va camara
                        startActivity(ic);
                        finish();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
            }
        });
        // Plain picker launch without the stored bounds. The progress dialog stays until
        // onActivityResult dismisses it.
        btnLocalizacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Util.checkGpsActived(activity)) {
                    dialogMap = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Espere...");
                    if(dialogMap == null) {
                        dialogMap.show();
                    }
                    //Launching Map location
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        //elegir lugar localizacion

                        startActivityForResult(builder.build((Activity) contx), PLACE_PICKER_REQUEST);
                        btnLocalizacion.setEnabled(false);

                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        btnLocalizacion.setEnabled(true);
                        dialogMap.dismiss();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        btnLocalizacion.setEnabled(true);
                        dialogMap.dismiss();
                    }

                }

            }
        });

        //primero debemos ver si existen fotos en la session
        String foto1_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_1", null);
        String foto2_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_2", null);

        // logica para ver si se han tomado las fotos.
        if (foto1_session != null) { //existe foto 1
            llFotos.setVisibility(View.VISIBLE);
            if (foto2_session != null) { //existe foto 2, oculto a la camara

                //ocultamos la camara por que ya hay dos fotos.
                btnCamara.setEnabled(false);
                btnCamara.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setImageAlpha exists from API 16, hence the version check. 100 of 255 dims
                    // the button.
                    btnCamara.setImageAlpha(100);
                }

                imgF1.setImageBitmap(null);
                Glide.with(imgF1.getContext())
                        .load(Uri.parse("file://" + foto1_session))
                        .into(imgF1);
                imgF2.setImageBitmap(null);
                Glide.with(imgF2.getContext())
                        .load(Uri.parse("file://" + foto2_session))
                        .into(imgF2);

            } else { //no tiene foto2 PINTAMOS SOLO LA 1
                // ocultamos el layout de la imagen de la derecha
                llFotos.setVisibility(View.VISIBLE);
                llFotos.setVisibility(View.VISIBLE);
                rlImg2.setVisibility(View.INVISIBLE);
                // Mostramos la camara para tomar la segunda foto.
                btnCamara.setEnabled(true);
                btnCamara.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnCamara.setImageAlpha(255);
                }
                imgF1.setImageBitmap(null);
                Glide.with(imgF1.getContext()).load(Uri.parse("file://" + foto1_session)).into(imgF1);
            }
        } else { // NO EXISTE FOTO 1
            btnCamara.setEnabled(true);
            btnCamara.setVisibility(View.VISIBLE);
            llFotos.setVisibility(View.VISIBLE);
            if (foto2_session != null) {
                // si solo hay foto dos, se pinta en la derecha
                imgF2.setImageBitmap(null);
                Glide.with(imgF2.getContext())
                        .load(Uri.parse("file://" + foto2_session))
                        .into(imgF2);
                rlImg1.setVisibility(View.GONE);
            } else
                llFotos.setVisibility(View.INVISIBLE);
        }
        imgCloseF1 = (ImageView) findViewById(R.id.img_close_f1);
        imgCloseF2 = (ImageView) findViewById(R.id.img_close_f2);
        rlImg1 = (RelativeLayout) findViewById(R.id.rl_img1);
        rlImg2 = (RelativeLayout) findViewById(R.id.rl_img2);

        // putString with null removes the key from SharedPreferences. registarDenunciaPost then
        // finds no foto_1 and sends only the remaining photo.
        imgCloseF1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                editor.putString("foto_1", null);
                editor.apply();

                btnCamara.setEnabled(true);
                btnCamara.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnCamara.setImageAlpha(255);
                }

                rlImg1.setVisibility(View.GONE);
            }
        });
        imgCloseF2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                editor.putString("foto_2", null);
                editor.apply();
                btnCamara.setEnabled(true);
                btnCamara.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnCamara.setImageAlpha(255);
                }
                rlImg2.setVisibility(View.GONE);
            }
        });


        btnDenunciar = (Button) findViewById(R.id.btn_enviar);
        btnDenunciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validarEnvioDenuncia();
            }
        });

        // Opens the supply editor with the draft's current supply number and company code. The
        // edited values come back in onActivityResult under RESULT_EDITAR_SUMINISTRO.
        imgEdit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View clickedView){
                Intent editSuministro = new Intent(contx, editarDenunciaActivity.class);
                String numeroSuministro = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("nro_suministro", null);
                String concesionaria = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("cod_concecionaria", null);

                editSuministro.putExtra("numerosuministro", numeroSuministro);
                editSuministro.putExtra("concecionaria", concesionaria);
                startActivityForResult(editSuministro, RESULT_EDITAR_SUMINISTRO);
            }
        });

        txtDescripcion.addTextChangedListener (new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after){}
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count){}
            public void afterTextChanged(Editable s) {
            }
        });
        // Any edit of the supply number clears the "Ingresa tu número de suministro." error set by
        // validation.
        txt_n_suministro.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                layout_suministro.setError(null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    /**
     * Codes from ValidarDatosDenuncia: 1 asks for confirmation and sends, 0 is an empty
     * description, 3 a missing supply number (or missing supply and location in either-or mode), 4
     * a missing location, 6 a missing company, 7 both supply and company missing, and 12 an empty
     * establishment name. The keyboard is hidden before any feedback.
     */
    public void validarEnvioDenuncia() {
        int opc_denuncia_vald = ValidarDatosDenuncia();
        Log.e("opc_denuncia_vald", String.valueOf(opc_denuncia_vald));
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtDescripcion.getWindowToken(), 0);
        switch (opc_denuncia_vald) {
            case 1:
                // AlertSender creates the progress dialog before the confirmation. "Cancelar"
                // dismisses it, while "Enviar" leaves it for the Retrofit callback to dismiss.
                dialogMap = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Enviando inconformidad...");
                AlertDialog.Builder builder = new AlertDialog.Builder(contx);
                builder.setCancelable(false);
                builder.setTitle("").setMessage("¿Deseas enviar la información?").setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (dialogMap == null) {
                            dialogMap.show();
                        }
                        registarDenunciaPost();
                        Log.i("-- Inicio de Reg = ", new Date().toString());
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogMap.dismiss();
                    }
                });
                builder.create();
                builder.show();
                return;
            case 3:
                // In either-or mode the address row doubles as the message area. The red prompt
                // replaces the address text and the row is made visible.
                if(isObligatorioSuministroOUbicacion == true) {
                    txtDireccion.setText("Ingresa tu número de suministro y empresa o comparte tu ubicación para identificar la zona.");
                    txtDireccion.setMaxLines(2);
                    txtDireccion.setTextColor(Color.RED);
                    lyDireccion.setVisibility(View.VISIBLE);

                } else {
                    layout_suministro.setError("Ingresa tu número de suministro.");
                }
                return;
            // Shows the prompt chosen by the asunto switch in onCreate, in red, in place of the
            // address.
            case 4:
                lyDireccion.setVisibility(View.VISIBLE);
                txtDireccion.setText(lblDireccion);
                txtDireccion.setTextColor(Color.RED);
                return;
            case 0:  // descripcion vacia
                layout_descripcion.setError(getString(R.string.aviso_denuncia_descripcion));
                txtDescripcion.setText("");
                return;
            case 12:
                layout_nombreEstablecimiento.setError("Ingrese el nombre del establecimiento");
                txt_nombre_establecimiento.setText("");
                return;
            case 6:
                if (isObligatorioSuministroOUbicacion == true) {
                    txtDireccion.setText("Ingresa tu número de suministro y empresa o comparte tu ubicación para identificar la zona.");
                    txtDireccion.setMaxLines(2);
                    txtDireccion.setTextColor(Color.RED);
                    lyDireccion.setVisibility(View.VISIBLE);
                } else {
                    txt_validar_empresa.setVisibility(View.VISIBLE);
                    txt_validar_empresa.setText("Selecciona una empresa.");
                }

                return;
            case 7:
                if (isObligatorioSuministroOUbicacion == true) {
                    txtDireccion.setText("Ingresa tu número de suministro y empresa o comparte tu ubicación para identificar la zona.");
                    txtDireccion.setMaxLines(2);
                    txtDireccion.setTextColor(Color.RED);
                    lyDireccion.setVisibility(View.VISIBLE);
                } else {
                    txt_validar_empresa.setVisibility(View.VISIBLE);
                    txt_validar_empresa.setText("Selecciona una empresa.");
                    layout_suministro.setError("Ingresa tu número de suministro.");
                }
                return;
        }
    }

    /**
     * Reads photos and coordinates from the draft and the supply number, description and
     * establishment name from the views. It assembles one PostRegistroDenuncia and posts it
     * asynchronously.
     */
    public void registarDenunciaPost() {
        String foto1_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_1", null);
        String foto2_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_2", null);
        String nroSuministroADenunciar = txt_n_suministro.getText().toString();
        String nrosuministro;
        Empresa empresaSelected;
        String numSelected;
        int positions;
        if (isSuministroInvisible) {
            nrosuministro = null;
            numSelected = null;
            empresaSelected = null;
        } else {
            nrosuministro = nroSuministroADenunciar;
            positions = spinner_empresa_concesionaria.getSelectedItemPosition();
            // Spinner position 0 is the placeholder, so position 3 maps to list index 2, and
            // positions 0 and -1 send a null company code.
            if (positions - 1 >= 0) {
                empresaSelected = listaEmpresas.getEmpresas().get(positions - 1);
                numSelected = empresaSelected.getCodigoEmpConcesionaria();
            } else {
                numSelected = null;
            }
        }
        String coordenada_x=null;
        String coordenada_y=null;
        // The coordinates are sent exactly as stored. After a company selection or a clear they
        // may be empty strings rather than null.
        if(isCoordenadasEnvio==true){
            String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", null);
            String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", null);
            coordenada_x = latSp;
            coordenada_y = lngSp;
        }
        String apellidoMaterno="-";
        String apellidoPaterno="-";
        // split keeps the first two words: "X Y Z" gives paterno "X", materno "Y". A one-word
        // value gives materno "-". An empty value splits to [""], so paterno becomes "". A value
        // of only spaces splits to an empty array, so both stay "-".
        String[] nombre = muser.getApellidos().split(" ");
        if(nombre.length > 0) {
            apellidoPaterno = nombre[0];
            if(nombre.length > 1){
                apellidoMaterno = nombre[1];
            }
        }
        // Photos are added in draft order, foto_1 then foto_2. When only foto_2 exists, the array
        // holds one Base64 string.
        org.json.JSONArray fotos = new org.json.JSONArray();
        if(foto1_session != null && foto1_session.trim() != "") {
            fotos.put(CargarFoto(foto1_session));
        }
        if(foto2_session != null && foto2_session.trim() != "") {
            fotos.put(CargarFoto(foto2_session));
        }
        // The three texts are joined with "||", so "luz||Av 1||Tienda" carries description,
        // address row text and establishment name in one field. The address part is whatever the
        // row shows at send time.
        String descripcion = txtDescripcion.getText()+"||"+txtDireccion.getText()+"||"+txt_nombre_establecimiento.getText();
        PostRegistrarDenuciaCuerpo inconformidad =new PostRegistrarDenuciaCuerpo();
        PostRegistroDenuncia postRegistroDenuncia =new PostRegistroDenuncia();


        inconformidad.setSector(Constants.DENUNCIA.sector);
        inconformidad.setMotivo(Constants.DENUNCIA.motivo);
        inconformidad.setAsunto(String.valueOf(id));
        inconformidad.setDni(muser.getNroDocumento());
        inconformidad.setDescripcionInconformidad(descripcion);
        // coordenada_x lleva la longitud y coordenada_y la latitud
        inconformidad.setCoordenada_x(coordenada_y);
        inconformidad.setCoordenada_y(coordenada_x);
        inconformidad.setCodigoEmpresaEnergia(numSelected);
        inconformidad.setNroSuministro(nrosuministro);
        // idUnidadOperativa defaults to 0 when "DENUNCIAS_MAPS" lacks it, so "0" is sent.
        inconformidad.setCodigoUnidadOperativa(String.valueOf(idUnidadOperativa));
        inconformidad.setTelefono(muser.getTelefono());
        inconformidad.setCorreo(muser.getCorreo());
        inconformidad.setNombre(muser.getNombre());
        inconformidad.setApellidoPaterno(apellidoPaterno);
        inconformidad.setApellidoMaterno(apellidoMaterno);
        inconformidad.setListaFotos(fotos);
        postRegistroDenuncia.setInconformidad(inconformidad);

        // The call is asynchronous. Any answer or failure closes the progress dialog. On success
        // (resultCode 1) the whole draft file is cleared before the confirmation screen opens, and
        // this activity finishes; another result code shows the server's message. A null body or
        // malformed JSON throws inside the try and ends in Util.handleErrorMessage.
        facilitoService.REGISTRAR_DENUNCIA(postRegistroDenuncia).enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                // The dialog is dismissed before parsing, so it also closes when parsing fails.
                if (dialogMap != null) {
                    dialogMap.dismiss();
                }
                System.out.println("response: " + response);
                try{
                    if (response != null){
                        // The expected body is an object holding "registroInconformidadOutRO" with
                        // resultCode, nroInconformidad and message. optInt yields 0 for a missing
                        // code. optString yields "" rather than null, so a missing number or
                        // message passes the null checks below as an empty string.
                        JSONObject respuesta = new JSONObject(response.body().toString());
                        JSONObject registro = respuesta.optJSONObject("registroInconformidadOutRO");
                        int resultCode = registro.optInt("resultCode");
                        String nroInconformidad = registro.optString("nroInconformidad");
                        String message = registro.optString("message");
                        if (resultCode == 1) {
                            if (nroInconformidad != null) {
                                try{
                                    //OK
                                    btnCamara.setEnabled(true);
                                    btnCamara.setVisibility(View.VISIBLE);
                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                                    // Clearing removes every draft key, including idAsunto,
                                    // photos, coordinates and the edited supply. Any later create
                                    // then needs a fresh idAsunto before it can parse one.
                                    editor.clear();
                                    editor.apply();
                                    Intent mIntent = new Intent(getApplicationContext(), ConfirmacionEnvioDenuncia.class);
                                    String texto = "Tu reporte ha sido registrado con N° <strong>" + nroInconformidad + "</strong>. Lo hemos remitido al área encargada para su atención, con conocimiento a\u00a0 Osinergmin, quien supervisará su cumplimiento.\n<br> Puedes ver el estado de tu reporte en la sección Historial.\n";
                                    mIntent.putExtra("texto", texto);
                                    dialogMap.dismiss();
                                    Log.i("-- Fin de Registro = ", new Date().toString());
                                    startActivity(mIntent);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                                // Runs even when building or starting the confirmation screen
                                // threw, so the form closes either way.
                                finish();
                            }
                        } else if (message != null) {
                            if (dialogMap != null) {
                                dialogMap.dismiss();
                            }
                            AlertSender.showAlert(contx, message);
                        }
                    }else{
                        Log.e("JSON", "Error de WebServices");
                    }
                }catch (Exception e1) {
                    Util.handleErrorMessage(contx, 1);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                dialogMap.dismiss();
                Toast.makeText(contx,"..",Toast.LENGTH_SHORT).show();
            }


        });
    }


    /**
     * Builds the same payload as registarDenunciaPost, but as org.json with an "inconformidad"
     * wrapper. Here codigoUnidadOperativa is an int, and the surname fallback is written out
     * branch by branch. A JSONException returns null instead of a partial object.
     */
    public JSONObject RegistroDenuncia(){
        JSONObject inconformidad =new JSONObject();
        JSONObject jsonObjectData = new JSONObject();
        String foto1_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_1", null);
        String foto2_session = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_2", null);
        String nrosuministro,empresaSelected;
        String nroSuministroADenunciar = txt_n_suministro.getText().toString();
        try {
            if (isSuministroInvisible == true) {
                nrosuministro = null;
                empresaSelected = null;
            } else {
                nrosuministro = nroSuministroADenunciar;
                int positionEmp = spinner_empresa_concesionaria.getSelectedItemPosition();
                if (positionEmp - 1 >= 0) {
                    Empresa epressa = listaEmpresas.getEmpresas().get(positionEmp - 1);
                    empresaSelected = epressa.getCodigoEmpConcesionaria();
                } else {
                    empresaSelected = null;
                }
            }
            String coordenada_x=null;
            String coordenada_y=null;
            if(isCoordenadasEnvio == true){
                String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", null);
                String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", null);
                coordenada_x = latSp;
                coordenada_y = lngSp;
            }
            String descripcion = txtDescripcion.getText()+"||"+txtDireccion.getText()+"||"+txt_nombre_establecimiento.getText();
            getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("name_denuncia", null);
            inconformidad.put("sector", Constants.DENUNCIA.sector);
            inconformidad.put("motivo", Constants.DENUNCIA.motivo);

            inconformidad.put("asunto", String.valueOf(id));
            inconformidad.put("dni", muser.getNroDocumento());
            inconformidad.put("descripcionInconformidad", descripcion);
            inconformidad.put("coordenada_x", coordenada_y);
            inconformidad.put("coordenada_y", coordenada_x);
            inconformidad.put("codigoEmpresaEnergia", empresaSelected);
            inconformidad.put("nroSuministro", nrosuministro);
            inconformidad.put("codigoUnidadOperativa", idUnidadOperativa);
            inconformidad.put("telefono", muser.getTelefono());
            inconformidad.put("correo", muser.getCorreo());
            inconformidad.put("nombre", muser.getNombre());
            // An apellidos of only spaces splits to an empty array, which reaches the else branch
            // and sends "-" for both surnames.
            String[] nombre = muser.getApellidos().split(" ");
            if(nombre.length > 0) {
                inconformidad.put("apellidoPaterno", nombre[0]);
                if(nombre.length > 1){
                    inconformidad.put("apellidoMaterno", nombre[1]);
                }else{
                    inconformidad.put("apellidoMaterno", "-");
                }
            }
            else{
                inconformidad.put("apellidoPaterno", "-");
                inconformidad.put("apellidoMaterno", "-");
            }
            org.json.JSONArray fotos = new org.json.JSONArray();
            if(foto1_session != null && foto1_session.trim() != "") {
                fotos.put(CargarFoto(foto1_session));
            }
            if(foto2_session != null && foto2_session.trim() != "") {
                fotos.put(CargarFoto(foto2_session));
            }
            inconformidad.put("listaFotos", fotos);
            jsonObjectData.put("inconformidad",inconformidad);
            System.out.println("Denuncia"+jsonObjectData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObjectData;
    }


    /**
     * Handles a typed registration response the same way as the Retrofit callback: resultCode 1
     * with a number clears the draft and opens the confirmation screen; another result code shows
     * the message.
     */
    public void coordinateCallback( RegistroDenunciaInRO response) {
        Log.e("RegistroDenuncia", response.toString());
        if (response != null) {
            // A resultCode of 1 with a null number does nothing, and the form stays open with the
            // progress dialog still up.
            if (response.getResultCode() == 1) {
                if (response.getNroInconformidad() != null) {
                    try {
                        //OK
                        btnCamara.setEnabled(true);
                        btnCamara.setVisibility(View.VISIBLE);
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();

                        Intent mIntent = new Intent(getApplicationContext(), ConfirmacionEnvioDenuncia.class);
                        String texto = "Tu reporte ha sido registrado con N° <strong>" + response.getNroInconformidad() + "</strong>. Lo hemos remitido al área encargada para su atención, con conocimiento a\u00a0 Osinergmin, quien supervisará su cumplimiento.\n<br> Puedes ver el estado de tu reporte en la sección Historial.\n";
                        mIntent.putExtra("texto",texto);
                        dialogMap.dismiss();
                        Log.i("-- Fin de Registro = ", new Date().toString());
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            } else if (response.getMessage() != null) {
                if (dialogMap != null) {
                    dialogMap.dismiss();
                }
                AlertSender.showAlert(contx, response.getMessage());
            }
        } else {
            Util.handleErrorMessage(this, 1);
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins: description, then supply or location
     * rules, then the establishment name. So an empty description returns 0 even when every other
     * field is missing too. Returns 1 when all checks pass.
     */
    public int ValidarDatosDenuncia() {
        //datos a validar : INCONFORMIDAD
        String nombre_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("name_denuncia", "1");
        // Whether touch_desc is set or not, an empty description returns 0. Text of only spaces is
        // not empty and passes.
        boolean isTouchDescipcion = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getBoolean("touch_desc", false);
        if (isTouchDescipcion == true) {
            if (this.txtDescripcion.getText().toString() == null || this.txtDescripcion.getText().toString().equals(""))
                return 0;
        } else {
            if (this.txtDescripcion.getText().toString() == null || this.txtDescripcion.getText().toString().equals("")) {
                return 0;
            }
        }
        // Either-or mode. A supply number alone, or both coordinates alone, is enough. Return 3
        // means neither is present.
        if (isObligatorioSuministroOUbicacion == true) {
            String NSum = txt_n_suministro.getText().toString();
            String empresaString = spinner_empresa_concesionaria.getSelectedItem().toString();
            Boolean isSuministroAgregado, isCoordenadasAgregadas;
            if(NSum == null || NSum.equalsIgnoreCase("")){
                isSuministroAgregado = false;
            } else {
                isSuministroAgregado = true;
            }
            String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", "");
            String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", "");
            if((latSp == null || latSp.equals("")) || (lngSp == null || lngSp.equals(""))){
                isCoordenadasAgregadas = false;
            } else {
                isCoordenadasAgregadas = true;
            }
            if((isSuministroAgregado == false) && (isCoordenadasAgregadas == false))
                return 3;
        } else {
            // Supply-required asunto ids (21 and 22 in the onCreate switch). id is re-read from
            // the draft here, with the same need for a numeric idAsunto.
            if((isSuministroInvisible == false) && (isNroSuministroObligatorio == true)){
                id = Integer.parseInt(String.valueOf(getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("idAsunto", null)));
                String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", "");
                String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", "");
                String NSum = txt_n_suministro.getText().toString();
                int position = spinner_empresa_concesionaria.getSelectedItemPosition();
                String empresaString;
                if(position - 1 >= 0){
                    Empresa epressa = listaEmpresas.getEmpresas().get(position - 1);
                    empresaString = epressa.getCodigoEmpConcesionaria();
                } else {
                    empresaString = "";
                }
                // For id 21, with both coordinates empty, no supply gives 3, and a supply without
                // a company gives 4. If either coordinate is stored, only a missing supply fails
                // (3), and a supply without a company passes here.
                if(id == 21){
                    if((latSp == null || latSp.equals("")) && (lngSp == null || lngSp.equals(""))) {
                        if(NSum == null || NSum.equalsIgnoreCase("")){
                            return 3;
                        } else if(empresaString == null || empresaString.equalsIgnoreCase("")){
                            return 4;
                        }
                    }
                    else if((NSum == null || NSum.equalsIgnoreCase(""))){
                        return 3;
                    }
                } else {
                    // Other supply-required ids: supply and company both missing gives 7, only
                    // supply missing gives 3, only company missing gives 6.
                    if(((NSum == null || NSum.equalsIgnoreCase("")) && (empresaString == null || empresaString.equalsIgnoreCase("")))){
                        return 7;
                    } else if ((NSum == null || NSum.equalsIgnoreCase(""))){
                        return 3;
                    } else if(empresaString == null || empresaString.equalsIgnoreCase("")){
                        return 6;
                    }
                }
            }
            // Skipped while isSpinnerTouch is true. For id 21, any stored coordinate or a chosen
            // company is enough. For the others, both coordinates must be non-empty, and one empty
            // key already returns 4.
            if ((isUbicacionObligatorio == true) && (isSpinnerTouch == false)) {
                String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", "");
                String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", "");
                int position = spinner_empresa_concesionaria.getSelectedItemPosition();
                String empresaString;
                if(position - 1 >= 0){
                    Empresa epressa = listaEmpresas.getEmpresas().get(position - 1);
                    empresaString = epressa.getCodigoEmpConcesionaria();
                } else {
                    empresaString = "";
                }
                if(id == 21){
                    if ((latSp == null || latSp.equals("")) && (lngSp == null || lngSp.equals("")) &&(empresaString == null || empresaString.equalsIgnoreCase("")) ){
                        return 4;
                    }
                } else {
                    if ((latSp == null || latSp.equals("")) || (lngSp == null || lngSp.equals(""))) {
                        return 4;
                    }
                }
            }
        }
        // Only forms not opened from the "A" origin require the establishment name.
        if(registroGeneral == true){
            if((txt_nombre_establecimiento.getText().toString()==null) || (txt_nombre_establecimiento.getText().toString().equals(""))){
                return 12;
            }
        }
        return 1;
    }

    /**
     * Fills the company spinner after its "Elegir Empresa." placeholder, so position - 1 is the
     * index in listaEmpresas, and selects the company of the draft.
     */
    public void listEmpresasCallback(listEmpresaConcesionariaOutRO listaEmpresas) {
        // On the error code no adapter is set, so the spinner stays empty and every company lookup
        // treats the company as not chosen.
        if (listaEmpresas.getErrorCode() == Constants.ERROR_REQUEST) {
            Log.i("EmpresasKO", listaEmpresas.toString());
            Util.handleErrorMessage(this, 1);
            return;
        }
        this.listaEmpresas = listaEmpresas;
        // One slot more than the list for the placeholder: three companies give four entries.
        arrayEmpresas = new String[listaEmpresas.getEmpresas().size() + 1];
        arrayEmpresas[0] = "Elegir Empresa.";
        for (int i = 0; i < listaEmpresas.getEmpresas().size(); i++) {
            arrayEmpresas[i + 1] = listaEmpresas.getEmpresas().get(i).getRazonSocial();
        }
        adapterBusinessType = new ArrayAdapter<>(this, R.layout.spinner_item, arrayEmpresas);
        adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_empresa_concesionaria.setAdapter(adapterBusinessType);
        // Preselects the draft's company code, seeded from the user profile or set by the supply
        // editor.
        seleccionarEmpresa(getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("cod_concecionaria", null));
    }

    /**
     * Linear scan over the list. If codes repeat, the last match wins. A null or unknown code
     * leaves the current selection. Returns early when the list has not arrived yet.
     */
    private void seleccionarEmpresa(String codigo) {
        if (listaEmpresas == null) {
            return;
        }
        for (int i = 0; i < listaEmpresas.getEmpresas().size(); i++) {
            if (listaEmpresas.getEmpresas().get(i).getCodigoEmpConcesionaria().equals(codigo)) {
                spinner_empresa_concesionaria.setSelection(i + 1);
            }
        }
    }

    /**
     * Every result dismisses the progress dialog and resets isSpinnerTouch, so the
     * location-required check applies again after any pick or edit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (dialogMap != null) {
            dialogMap.dismiss();
        }
        isSpinnerTouch = false;
        //funcion para recibir datos del google location picker
        if (requestCode == PLACE_PICKER_REQUEST){
            indicadorGeo = 1;
            if (resultCode == RESULT_OK) {
                place = PlacePicker.getPlace(data, this);
                LLB = PlacePicker.getLatLngBounds(data);
                OsinergminApplication mApplication = (OsinergminApplication) getApplicationContext();
                mApplication.setLLB(LLB);
                lyDireccion.setVisibility(View.VISIBLE);
                // Without an address, the row text and place_name are emptied but the coordinates
                // are still stored, so validation sees a location.
                if (place.getAddress() == null || place.getAddress().equals("")) {
                    txtDireccion.setText("");
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                    editor.putString("ubicacion_x", String.valueOf(place.getLatLng().latitude));
                    editor.putString("place_name", "");
                    editor.putString("ubicacion_y", String.valueOf(place.getLatLng().longitude));
                    editor.apply();
                } else {
                    try {
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                        editor.putString("ubicacion_x", String.valueOf(place.getLatLng().latitude));
                        editor.putString("place_name", String.valueOf(place.getAddress()));
                        editor.putString("ubicacion_y", String.valueOf(place.getLatLng().longitude));
                        editor.apply();
                        txtDireccion.setText(place.getAddress());
                        txtDireccion.setTextColor(getResources().getColor(R.color.celeste_boton));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", null);
                    String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs for every request code, including a cancelled picker.
        btnLocalizacion.setEnabled(true);

        if(requestCode == RESULT_EDITAR_SUMINISTRO) {
            indicadorGeo = 1;
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // String.valueOf on a missing extra yields the text "null", which would then be
                // stored and shown as the supply number.
                String nrSuministroEdit = String.valueOf(data.getStringExtra("numerosuministro"));
                String codEmpresConcecionaria = String.valueOf(data.getStringExtra("cod_e_concesionaria"));
                isNroSuministroEdit = true;
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                editor.putString("nro_suministro", nrSuministroEdit);
                editor.putString("cod_concecionaria", codEmpresConcecionaria);
                editor.putString("editado", "true");
                editor.apply();
                txt_n_suministro.setText(nrSuministroEdit);
                // Runs while isSpinnerTouch is false, so this programmatic selection keeps the
                // stored coordinates.
                seleccionarEmpresa(codEmpresConcecionaria);
                layout_suministro.setError(null);
            }
        }

        // The company picker result is kept only in place. The draft coordinates and the address
        // row stay as they were.
        if (requestCode == PLACE_PICKER_REQUEST_EMPRESA) {
            indicadorGeo = 1;
            if(dialogMap != null){
                dialogMap.dismiss();
            }
            if (resultCode == RESULT_OK) {
                place = PlacePicker.getPlace(data, this);
            }else{
                if(dialogMap != null){
                    dialogMap.dismiss();
                }
            }
        }
    }

    /**
     * Saving the description lets onResume restore it after the camera or another screen. Updates
     * are stopped here, before the client disconnects in onStop.
     */
    @Override
    protected void onPause() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
        editor.putString("descripcion", txtDescripcion.getText().toString());
        editor.apply();
        stopLocationUpdates();
        super.onPause();
    }

    /**
     * Restores the draft into the views on every resume. Title, supply number, description,
     * address and establishment name come from preferences, so values survive the
     * finish-and-restart of the camera flow.
     */
    @Override
    protected void onResume() {
        Log.i("-- DenunciaActivity", "onResume - inicio");
        String SP_nro_suministro = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("nro_suministro", null);
        String SP_name_denuncia = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("name_denuncia", null);
        String SP_descripcion = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("descripcion", null);
        if(SP_name_denuncia != null){
            getSupportActionBar().setTitle(SP_name_denuncia);
        }
        empresas = new ArrayList<Empresa>();
        // Runs only before any activity result. A null mCurrentLocation or an empty geocoder
        // result throws and is caught, leaving the row as it was. The geocoded line is shown but
        // never written to place_name or the coordinates.
        if (indicadorGeo == 0) {
            txt_n_suministro.setText(SP_nro_suministro);
            try {
                //Location de preferencias
                String latSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", null);
                String lngSp = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", null);

                //obtiene la direccion de la localizacion actual
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());

                List<Address> addresses = null;
                addresses = geocoder.getFromLocation(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), 1);
                String address = addresses.get(0).getAddressLine(0);
                txtDireccion.setText(address);
                lyDireccion.setVisibility(View.VISIBLE);
                Log.e("DIRECCION!!", address);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // For clearable supply asuntos (26, 27) with a non-empty number, a clear icon is drawn at
        // the end of the field. The API 21 check picks getDrawable(int) where it exists.
        if(txt_n_suministro.getText().toString().equalsIgnoreCase("") == false){
            if(isNSuministroBorrable == true){
                Drawable img;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    img = getDrawable(R.drawable.places_ic_clear);
                } else {
                    img = getResources().getDrawable(R.drawable.places_ic_clear);
                }
                txt_n_suministro.setCompoundDrawables(null, null, img, null);
                txt_n_suministro.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
            }
        }
        // A stored place_name overrides the geocoded line, so a picked address wins over the
        // device address.
        String lugarSP = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("place_name", null);
        if (lugarSP != null && !lugarSP.equals("")) {
            lyDireccion.setVisibility(View.VISIBLE);
            txtDireccion.setText(lugarSP);
        }
        if (SP_descripcion != null) {
            txtDescripcion.setText(SP_descripcion);
            boolean isTouchDescipcion = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getBoolean("touch_desc", false);
            if (isTouchDescipcion == true) {
                txtDescripcion.setTextColor(getResources().getColor(R.color.texto_denuncia));
            } else {
                txtDescripcion.setTextColor(getResources().getColor(R.color.texto_denuncia));
            }
        }
        String mPostalAddress = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("place_name", null);
        if (mPostalAddress != null && !lugarSP.equals("")) {
            lyDireccion.setVisibility(View.VISIBLE);
            txtDireccion.setText(mPostalAddress);
        }
        // Parsed again with the same precondition as onCreate. The switch sets only the title. Ids
        // it does not list keep the title from onCreate.
        int idSP = Integer.parseInt(String.valueOf(getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("idAsunto", null)));

        switch (idSP) {
            case 29:
                nombre_denuncia = "Problema 5";
                break;
            case 28:
                nombre_denuncia = "Subproblema 5";
                break;
            case 20:
                nombre_denuncia = "Problema 1";
                break;
            case 24:
                nombre_denuncia = "Subproblema 1";
                break;
            case 25:
                nombre_denuncia = "Subproblema 2";
                break;
            case 26:
                nombre_denuncia = "Subproblema 3";
                break;
            case 27:
                nombre_denuncia = "Subproblema 4";
                break;
            case 21:
                nombre_denuncia = "Problema 4";
                break;
            case 22:
                nombre_denuncia = "Problema 3";
                break;
            case 43:
                nombre_denuncia = getString(R.string.asunto_uno);
                // Only an origin exactly equal to "A" shows the price row, filled as "\"product\"
                // es price" from the strings read in onCreate.
                if (getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("activityProcedencia", "").equals("A")) {
                    ly_precioProducto.setVisibility(View.VISIBLE);
                    txt_precioProducto.setText("\""+estProducto+"\" es "+estPrecio);
                    txtInputDescripcion.setHint("El precio identificado es:");
                }
                break;
            case 44:
                nombre_denuncia = getString(R.string.asunto_dos);
                break;
            case 45:
                nombre_denuncia = getString(R.string.asunto_tres);
                break;
            case 46:
                nombre_denuncia = getString(R.string.asunto_cuatro);
                break;
            case 47:
                nombre_denuncia = getString(R.string.asunto_quinto);
                break;
            case 72:
                nombre_denuncia = getString(R.string.asunto_sexto);
                break;
            case 48:
                nombre_denuncia = "Asunto 4";
                break;
            case 49:
                nombre_denuncia = "Asunto 5";
                break;
            default:
                break;
        }
        getSupportActionBar().setTitle(nombre_denuncia);
        // Keeps id in step with the draft, since registarDenunciaPost sends it as the asunto.
        id = idSP;

        String activityProcedencia = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("activityProcedencia", "");
        if(activityProcedencia.contains("A") == false){
            ly_nombreEstblecimiento.setVisibility(View.VISIBLE);
            String nombreEstablecimiento = getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).getString("nombreEstblecimiento","");
            txt_nombre_establecimiento.setText(nombreEstablecimiento);
        }
        super.onResume();
    }


    /**
     * A granted camera permission still needs storage before the camera opens. A granted storage
     * permission opens the camera directly. A granted location permission starts the location
     * updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (PermisionChecker.isRaedStorageExternalEnable(getApplicationContext())) {
                        getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit().putString("nombreEstblecimiento", txt_nombre_establecimiento.getText().toString()).apply();
                        Intent ic = new Intent(getApplicationContext(), CameraActivity.class);
                        ic.putExtra("modulo", getIntent().getStringExtra("modulo"));
                        startActivity(ic);
                        finish();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
                    }

                }
                return;
            }
            case READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getApplicationContext().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit().putString("nombreEstblecimiento", txt_nombre_establecimiento.getText().toString()).apply();
                    Intent ic = new Intent(getApplicationContext(), CameraActivity.class);
                    ic.putExtra("modulo", getIntent().getStringExtra("modulo"));
                    startActivity(ic);
                    finish();
                }

                return;
            }
            // Starts updates only when the client is already connected. Otherwise onConnected will
            // call startLocationUpdates once it connects.
            case PERMISSION_REQUEST_CODE_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected()) {
                    startLocationUpdates();
                }
                return;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Back asks first. "Salir" clears the whole draft and closes with a fade. "Cancelar" leaves
     * the form as it is.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(contx);
        builder.setCancelable(false);
        builder.setTitle("¿Deseas cancelar el reporte? (se perderán los datos ingresados)")
                .setPositiveButton("Salir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                        editor.clear();
                        editor.apply();
                        activity.finish();
                        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
                    }
                }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Same exit confirmation as onBackPressed, without the fade transition.
        // super.onOptionsItemSelected runs regardless of the choice.
        if (id == android.R.id.home) {
            AlertDialog.Builder builder = new AlertDialog.Builder(contx);
            builder.setCancelable(false);
            builder.setTitle("¿Deseas cancelar el reporte? (se perderán los datos ingresados)")
                    .setPositiveButton("Salir", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int which) {
                            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
                            editor.clear();
                            editor.apply();
                            activity.finish();
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            builder.create();
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the whole file in 8 KiB chunks and passes the bytes through Util.resizeImage with 150
     * by 150. It returns them as Base64 with DEFAULT flags, which wrap lines. A missing file or
     * any other exception returns "", and a null path returns "" directly.
     */
    public String CargarFoto(String path) {
        String encodeByte = "";
        if(path != null){
            try {
                InputStream inputStream = new FileInputStream(path);
                byte[] bytes;
                byte[] buffer = new byte[8192];
                int bytesRead;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try {
                    // An IOException during reading is only logged, and the bytes read so far are
                    // still resized and encoded.
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream.close();
                bytes = output.toByteArray();

                bytes= Util.resizeImage(contx,bytes,150, 150);
                encodeByte = Base64.encodeToString(bytes, Base64.DEFAULT);


            } catch (Exception e) {
                e.printStackTrace();
                return encodeByte;
            }
            Log.e("foto","");
            return encodeByte;
        }else{
            return "";
        }

    }
    // evita que el contenedor con scroll intercepte el toque mientras se usa el EditText
    public boolean onTouchEdiText(View parameter,  MotionEvent event) {
        // The scroll container is assumed two parents above the view. Returning false leaves
        // normal EditText handling in place.
        parameter.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        // ACTION_MASK strips the pointer index bits, so the release also matches on multi-touch
        // events.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                parameter.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
    /**
     * Only replaces mCurrentLocation and builds a log text. The draft's ubicacion_x and
     * ubicacion_y are not updated by these events.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        if (mCurrentLocation != null) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());
            textoUbicacion = "At Time: " + mLastUpdateTime + "\n" +
                    "Latitude: " + lat + "\n" +
                    "Longitude: " + lng + "\n" +
                    "Accuracy: " + mCurrentLocation.getAccuracy() + "\n" +
                    "Provider: " + mCurrentLocation.getProvider();
            Log.e("COORDENADAS: ", textoUbicacion);
        } else {
            Log.d(TAG, "location is null ...............");
        }
    }

    /**
     * Updates start as soon as the client connects, which follows onStart.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        // Paired with disconnect in onStop. Updates are removed in onPause, which runs first.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }


    /**
     * Has the same value as PLACE_PICKER_REQUEST_EMPRESA, but permission results and activity
     * results go to different callbacks.
     */
    public final static int PERMISSION_REQUEST_CODE_LOCATION = 2;

    /**
     * Requests the permission only when no rationale is due. When the platform says a rationale
     * should be shown, nothing is requested and updates stay off.
     */
    public static void requestPermissionGPS(final String permission, int requestCode,Context context,Activity activity) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Called from onConnected, so mLocationRequest must already exist; onCreate builds it before
     * the client can connect. Without a location permission it only asks for it, and the updates
     * start once it is given.
     */
    protected void startLocationUpdates() {
        // Either fine or coarse permission is enough to request updates. Only when both are
        // missing is the fine permission asked for.
        if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionGPS(Manifest.permission.ACCESS_FINE_LOCATION,PERMISSION_REQUEST_CODE_LOCATION,this.getApplicationContext(),this);
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    /**
     * The fused API needs a connected client, so removal is skipped when the client is not
     * connected.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
        Log.d(TAG, "Location update stopped .......................");
    }

    private void personalizarDenunciaGeneral(){

    }
}
