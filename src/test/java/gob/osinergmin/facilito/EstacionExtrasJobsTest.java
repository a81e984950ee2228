package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;
import stubserver.Datos;

/**
 * A station's extras on the map: its products, its services, navigating there, the default
 * navigation app, the route with the stations along it, Street View and a price report.
 */
public class EstacionExtrasJobsTest extends ServerTestBase {

    /** Gas-cylinder markers near the user: ESTACIÓN SANTA ROSA and GAS EXPRESS PUEBLO LIBRE. */
    private static final String SANTA_ROSA = "PRECIO_MEDIO#42.00", PUEBLO_LIBRE = "PRECIO_MENOR#40.90";

    @Test
    public void productosYPreciosDeLaEstacion() {
        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.txt_ver_productos).performClick();
        RecyclerView lista = siguiente(mapa, ProductoPrecioActivity.class).findViewById(R.id.rec_producto_precio);
        esperar(() -> filas(lista).size() == 12);
        assertTrue(filas(lista).contains("S/ 42.00"));
    }

    @Test
    public void serviciosDeLaEstacion() {
        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.txt_ver_servicios).performClick();
        RecyclerView lista = siguiente(mapa, ServiciosEstablecimientoActivity.class).findViewById(R.id.rec_servicio_establecimiento);
        esperar(() -> filas(lista).size() == 3);
        assertTrue(filas(lista).contains("Reparto a domicilio"));
    }

    @Test
    public void navegarConWazeSiempreLoGuarda() {
        instalar("com.waze");
        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_ver_ruta).performClick();
        SeleccionarNavegarActivity navegar = siguiente(mapa, SeleccionarNavegarActivity.class);
        navegar.findViewById(R.id.btn_waze).performClick();
        aceptar();

        assertEquals("waze://?ll=-12.055,-77.0435&navigate=yes", shadowOf(navegar).getNextStartedActivity().getDataString());
        assertEquals(1, preferencias().getInt("navigation", -1));
    }

    @Test
    public void navegarConGoogleMapsSoloEstaVez() {
        instalar("com.google.android.apps.maps");
        SeleccionarNavegarActivity navegar = abrirNavegar();
        navegar.findViewById(R.id.btn_esta_vez).performClick();
        navegar.findViewById(R.id.btn_google_maps).performClick();

        Intent enviado = shadowOf(navegar).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=-12.0464,-77.0428&daddr=-12.058,-77.054", enviado.getDataString());
        assertEquals("com.google.android.apps.maps", enviado.getComponent().getPackageName());
        assertTrue(navegar.isFinishing());
        assertEquals(-1, preferencias().getInt("navigation", -1));
    }

    @Test
    public void sinLaAppDeNavegacionOfreceLaTienda() {
        SeleccionarNavegarActivity navegar = abrirNavegar();
        navegar.findViewById(R.id.btn_esta_vez).performClick();
        navegar.findViewById(R.id.btn_waze).performClick();
        aceptar();

        assertEquals("market://details?id=com.waze", shadowOf(navegar).getNextStartedActivity().getDataString());
        assertFalse(navegar.isFinishing());
    }

    @Test
    public void laAppDeNavegacionPorDefectoSeAbreDesdeLaTarjeta() throws Exception {
        instalar("com.google.android.apps.maps");
        iniciarSesion("ana@correo.pe", "clave123");
        MiCuentaActivity cuenta = Robolectric.buildActivity(MiCuentaActivity.class).setup().get();
        cuenta.findViewById(R.id.opci_config_nav).performClick();
        ConfigurarNavegacionActivity configurar = siguiente(cuenta, ConfigurarNavegacionActivity.class);
        ((RadioButton) configurar.findViewById(R.id.radio_button_navegacion_gmaps)).setChecked(true);
        shadowOf(configurar).clickMenuItem(R.id.action_notification_configuration_save);
        aceptar();
        assertTrue(configurar.isFinishing());

        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_ver_ruta).performClick();
        Intent enviado = shadowOf(mapa).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=-12.052,-77.042&daddr=-12.055,-77.0435", enviado.getDataString());
        assertEquals("com.google.android.apps.maps", enviado.getComponent().getPackageName());
    }

    @Test
    public void rutaALaEstacionConLosGrifosEnElCamino() {
        MapsActivity mapa = tarjeta(PUEBLO_LIBRE);
        mapa.findViewById(R.id.btn_mostrar_ruta).performClick();
        RutaActivity ruta = siguiente(mapa, RutaActivity.class);

        assertEquals("BALÓN DE GLP 10 KG S/40.90", ((TextView) ruta.findViewById(R.id.txt_producto_destino)).getText().toString());
        esperar(() -> marcadores(ruta).size() == 4);
        assertEquals(Arrays.asList(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO + "#40.90", "GPS#0.00",
                "PRECIO_MEDIO#42.00", "PRECIO_MAYOR#42.50"), marcadores(ruta));
    }

    @Test
    public void streetViewDeLaEstacion() {
        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_streetview).performClick();
        StreetViewPanoramaActivity street = siguiente(mapa, StreetViewPanoramaActivity.class);
        AtomicReference<StreetViewPanorama> panorama = new AtomicReference<>();
        ((SupportStreetViewPanoramaFragment) street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(panorama::set);
        esperar(() -> panorama.get() != null && panorama.get().getLocation() != null);
        assertEquals(-12.055, panorama.get().getLocation().position.latitude, 0);
        assertEquals(-77.0435, panorama.get().getLocation().position.longitude, 0);
    }

    @Test
    public void reportarOtroPrecioConFoto() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        MapsActivity mapa = tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.button_report_griffin).performClick();
        ReportarDiferenciaActivity reportar = siguiente(mapa, ReportarDiferenciaActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        reportar.findViewById(R.id.input_difference_report_photo_text).performClick();
        Intent camara = shadowOf(reportar).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        shadowOf(reportar).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        llenarReporte(reportar, "45678912");

        assertEquals(reportar.getString(R.string.aviso_reportardiferencia), aceptar());
        assertTrue(reportar.isFinishing());
        Datos.Reporte reporte = server.state().reportes().get(0);
        assertEquals("10458", reporte.codOsinergmin);
        assertEquals(42.0, reporte.precioVenta, 0);
        assertEquals("45678912", reporte.dni);
        assertEquals("Cobran más || Correo del usuario: ana@correo.pe", reporte.descripcion);
        assertNotNull(reporte.base64Image);
    }

    @Test
    public void reporteConDniInvalidoNoSeEnvia() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        ReportarDiferenciaActivity reportar = Robolectric.buildActivity(ReportarDiferenciaActivity.class, new Intent()
                .putExtra("codOsinergmin", "12011").putExtra("razonSocial", "GRIFO BREÑA")
                .putExtra("codigoCategoria", "4").putExtra("precioVenta", 17.49)).setup().get();
        llenarReporte(reportar, "4567891");

        assertEquals(reportar.getString(R.string.title_dniinvalido),
                ((EditText) reportar.findViewById(R.id.input_difference_report_dni)).getError().toString());
        esperar(() -> true);
        assertTrue(server.state().reportes().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * The launcher, "ingresar", the map with the user in central Lima, the gas cylinders near and
     * the card of the shop whose marker has that title.
     */
    private static MapsActivity tarjeta(String marcador) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InicialActivity inicial = Robolectric.buildActivity(InicialActivity.class).setup().get();
        esperar(() -> Util.checkDataTablasMaestras(inicial));
        inicial.findViewById(R.id.btn_ingreso_inicio).performClick();
        MapsActivity mapa = siguiente(inicial, MapsActivity.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-12.052);
        fix.setLongitude(-77.042);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) mapa.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        esperar(() -> mapa.findViewById(R.id.btn_balongas) != null);
        mapa.findViewById(R.id.btn_balongas).performClick();
        esperar(() -> marcadores(mapa).contains(marcador));
        ArrayList<View> hallados = new ArrayList<>();
        mapa.getWindow().getDecorView().findViewsWithText(hallados, marcador, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        hallados.get(0).performClick();
        return mapa;
    }

    private static SeleccionarNavegarActivity abrirNavegar() {
        return Robolectric.buildActivity(SeleccionarNavegarActivity.class, new Intent()
                .putExtra("latIni", -12.0464).putExtra("lngIni", -77.0428)
                .putExtra("latFin", -12.058).putExtra("lngFin", -77.054)).setup().get();
    }

    private static void llenarReporte(ReportarDiferenciaActivity reportar, String dni) {
        ((EditText) reportar.findViewById(R.id.input_difference_report_dni)).setText(dni);
        ((EditText) reportar.findViewById(R.id.input_difference_report_name)).setText("Ana Torres");
        ((EditText) reportar.findViewById(R.id.input_difference_report_description)).setText("Cobran más");
        shadowOf(reportar).clickMenuItem(R.id.action_difference_report);
    }

    private static void instalar(String paquete) {
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static android.content.SharedPreferences preferencias() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /** Waits for the app's dialog, presses its positive button and returns its message. */
    private static String aceptar() {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        String texto = ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !aviso.isShowing());
        return texto;
    }

    /** The texts of the list's rows, laid out. */
    private static List<String> filas(RecyclerView lista) {
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 2000);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos(lista.getChildAt(i), textos);
        }
        return textos;
    }

    private static void textos(View vista, List<String> textos) {
        if (vista instanceof TextView) textos.add(((TextView) vista).getText().toString());
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) textos(((ViewGroup) vista).getChildAt(i), textos);
        }
    }

    /** The titles of the markers on the screen's map. */
    private static List<String> marcadores(Activity pantalla) {
        ArrayList<View> vistas = new ArrayList<>();
        pantalla.getWindow().getDecorView().findViewsWithText(vistas, "#", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        List<String> titulos = new ArrayList<>();
        for (View v : vistas) titulos.add(v.getContentDescription().toString());
        return titulos;
    }
}
