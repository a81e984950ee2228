/*
 * Robolectric tests that open a station's card on the map and try each action it offers: the
 * product and service lists, navigation through Waze or Google Maps, the stored default navigation
 * app, the route screen, Street View and the price-difference report. Most tests reach the card
 * through tarjeta. The navigation-chooser tests build SeleccionarNavegarActivity directly with
 * fixed start and end coordinates. Assertions check three things: the Intent an activity started
 * next, the int stored under "navigation" in the app's preferences, and the reports held in the
 * server's state.
 */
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
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import gob.osinergmin.facilito.util.Constants;
import stubserver.Datos;

/**
 * A station's extras on the map: its products, its services, navigating there, the default
 * navigation app, the route with the stations along it, Street View and a price report.
 */
public class EstacionExtrasJobsTest extends MapaTestBase {

    /** Gas-cylinder markers near the user: ESTACIÓN SANTA ROSA and GAS EXPRESS PUEBLO LIBRE. */
    private static final String SANTA_ROSA = "PRECIO_MEDIO#42.00", PUEBLO_LIBRE = "PRECIO_MENOR#40.90";

    @Test
    public void productosYPreciosDeLaEstacion() {
        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.txt_ver_productos).performClick();
        RecyclerView lista = siguiente(mapa, ProductoPrecioActivity.class).findViewById(R.id.rec_producto_precio);
        // The station's product list should reach six rows, and one of them shows the marker's
        // 42.00 price as "S/ 42.00".
        esperar(() -> columna(lista, R.id.txt_precio_lista).size() == 6);
        assertTrue(columna(lista, R.id.txt_precio_lista).contains("S/ 42.00"));
    }

    @Test
    public void serviciosDeLaEstacion() {
        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.txt_ver_servicios).performClick();
        RecyclerView lista = siguiente(mapa, ServiciosEstablecimientoActivity.class).findViewById(R.id.rec_servicio_establecimiento);
        // Three services are expected for this station, and one of them is home delivery.
        esperar(() -> columna(lista, R.id.txt_servicio_establecimiento).size() == 3);
        assertTrue(columna(lista, R.id.txt_servicio_establecimiento).contains("Reparto a domicilio"));
    }

    @Test
    public void navegarConWazeSiempreLoGuarda() {
        // Waze is installed and btn_esta_vez is never clicked, so the choice is kept. The
        // preference becomes 1, while the other tests read the -1 default.
        instalar("com.waze");
        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_ver_ruta).performClick();
        SeleccionarNavegarActivity navegar = siguiente(mapa, SeleccionarNavegarActivity.class);
        navegar.findViewById(R.id.btn_waze).performClick();
        // Choosing Waze shows a notice, and it must be accepted before the next started activity
        // holds the Waze intent.
        aceptarAviso();

        // The ll pair is the station's own position, the same point the Street View test expects
        // for the panorama.
        assertEquals("waze://?ll=-12.055,-77.0435&navigate=yes", shadowOf(navegar).getNextStartedActivity().getDataString());
        assertEquals(1, preferencias().getInt("navigation", -1));
    }

    @Test
    public void navegarConGoogleMapsSoloEstaVez() {
        instalar("com.google.android.apps.maps");
        SeleccionarNavegarActivity navegar = abrirNavegar();
        // btn_esta_vez is clicked before the app button, so the choice applies once and
        // "navigation" stays at -1.
        navegar.findViewById(R.id.btn_esta_vez).performClick();
        navegar.findViewById(R.id.btn_google_maps).performClick();

        Intent enviado = shadowOf(navegar).getNextStartedActivity();
        // saddr and daddr are exactly the latIni/lngIni and latFin/lngFin extras that abrirNavegar
        // passes in.
        assertEquals("http://maps.google.com/maps?saddr=-12.0464,-77.0428&daddr=-12.058,-77.054", enviado.getDataString());
        assertEquals("com.google.android.apps.maps", enviado.getComponent().getPackageName());
        assertTrue(navegar.isFinishing());
        assertEquals(-1, preferencias().getInt("navigation", -1));
    }

    @Test
    public void sinLaAppDeNavegacionOfreceLaTienda() {
        // No package is installed here, so choosing Waze opens its store page instead. The chooser
        // stays open, unlike the Google Maps case, which finishes.
        SeleccionarNavegarActivity navegar = abrirNavegar();
        navegar.findViewById(R.id.btn_esta_vez).performClick();
        navegar.findViewById(R.id.btn_waze).performClick();
        aceptarAviso();

        assertEquals("market://details?id=com.waze", shadowOf(navegar).getNextStartedActivity().getDataString());
        assertFalse(navegar.isFinishing());
    }

    @Test
    public void laAppDeNavegacionPorDefectoSeAbreDesdeLaTarjeta() throws Exception {
        instalar("com.google.android.apps.maps");
        iniciarSesion("ana@correo.pe", "clave123");
        // The default navigation app is chosen from the account screen: tick Google Maps, save
        // from the menu, accept the notice.
        ConfigurarNavegacionActivity configurar = abrirDesde(MiCuentaActivity.class, R.id.opci_config_nav, ConfigurarNavegacionActivity.class);
        ((RadioButton) configurar.findViewById(R.id.radio_button_navegacion_gmaps)).setChecked(true);
        shadowOf(configurar).clickMenuItem(R.id.action_notification_configuration_save);
        aceptarAviso();
        assertTrue(configurar.isFinishing());

        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_ver_ruta).performClick();
        // With a default saved, the route button starts Google Maps from the map activity itself,
        // so no chooser screen comes in between.
        Intent enviado = shadowOf(mapa).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=-12.052,-77.042&daddr=-12.055,-77.0435", enviado.getDataString());
        assertEquals("com.google.android.apps.maps", enviado.getComponent().getPackageName());
    }

    @Test
    public void rutaALaEstacionConLosGrifosEnElCamino() {
        tarjeta(PUEBLO_LIBRE);
        mapa.findViewById(R.id.btn_mostrar_ruta).performClick();
        // The route screen lists the destination's product and price and then shows four markers.
        // The first is the selected station, marked with the same 40.90 price, followed by GPS and
        // two other stations with their price tiers.
        RutaActivity ruta = siguiente(mapa, RutaActivity.class);

        assertEquals("BALÓN DE GLP 10 KG S/40.90", texto(ruta, R.id.txt_producto_destino));
        esperar(() -> titulos(ruta).size() == 4);
        assertEquals(Arrays.asList(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO + "#40.90", "GPS#0.00",
                "PRECIO_MEDIO#42.00", "PRECIO_MAYOR#42.50"), titulos(ruta));
    }

    @Test
    public void streetViewDeLaEstacion() {
        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.btn_streetview).performClick();
        StreetViewPanoramaActivity street = siguiente(mapa, StreetViewPanoramaActivity.class);
        // The panorama arrives through a callback, so the lambda fills a holder instead of
        // assigning a local variable.
        AtomicReference<StreetViewPanorama> panorama = new AtomicReference<>();
        ((SupportStreetViewPanoramaFragment) street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(panorama::set);
        // The check waits until both the panorama and its location exist, because the location can
        // be set after the callback.
        esperar(() -> panorama.get() != null && panorama.get().getLocation() != null);
        assertEquals(-12.055, panorama.get().getLocation().position.latitude, 0);
        assertEquals(-77.0435, panorama.get().getLocation().position.longitude, 0);
    }

    @Test
    public void reportarOtroPrecioConFoto() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        tarjeta(SANTA_ROSA);
        mapa.findViewById(R.id.button_report_griffin).performClick();
        ReportarDiferenciaActivity reportar = siguiente(mapa, ReportarDiferenciaActivity.class);
        // Permissions are granted before the photo field is clicked, so that click leads to the
        // camera intent checked next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        reportar.findViewById(R.id.input_difference_report_photo_text).performClick();
        Intent camara = shadowOf(reportar).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        // The faked camera result puts a 160×120 bitmap under "data", the thumbnail extra of
        // ACTION_IMAGE_CAPTURE. The report's base64Image is built from it.
        shadowOf(reportar).receiveResult(camara, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
        llenarReporte(reportar, "45678912");

        // A successful report shows the aviso_reportardiferencia notice and then closes the
        // screen.
        assertEquals(reportar.getString(R.string.aviso_reportardiferencia), aceptarAviso());
        assertTrue(reportar.isFinishing());
        Datos.Reporte reporte = server.state().reportes().get(0);
        // Code 10458 and price 42.0 come from the Santa Rosa card. The description is the typed
        // text followed by " || Correo del usuario: " and the session's e-mail.
        assertEquals("10458", reporte.codOsinergmin);
        assertEquals(42.0, reporte.precioVenta, 0);
        assertEquals("45678912", reporte.dni);
        assertEquals("Cobran más || Correo del usuario: ana@correo.pe", reporte.descripcion);
        assertNotNull(reporte.base64Image);
    }

    @Test
    public void reporteConDniInvalidoNoSeEnvia() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        // The activity is built directly with the station's extras, which skips the map.
        ReportarDiferenciaActivity reportar = Robolectric.buildActivity(ReportarDiferenciaActivity.class, new Intent()
                .putExtra("codOsinergmin", "12011").putExtra("razonSocial", "GRIFO BREÑA")
                .putExtra("codigoCategoria", "4").putExtra("precioVenta", 17.49)).setup().get();
        // A seven-digit DNI, against the eight digits used in the accepted report, is refused with
        // a field error.
        llenarReporte(reportar, "4567891");

        assertEquals(reportar.getString(R.string.title_dniinvalido),
                ((EditText) reportar.findViewById(R.id.input_difference_report_dni)).getError().toString());
        // The main looper is drained, so any queued send would have run before the test checks
        // that no report and no dialog exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().reportes().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sinRedLasPantallasDeLaEstacionNoQuedanBloqueadas() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        tarjeta(SANTA_ROSA);
        // The server stops after the card is shown, so each screen opened next meets a network
        // failure.
        server.stop();

        mapa.findViewById(R.id.txt_ver_productos).performClick();
        siguiente(mapa, ProductoPrecioActivity.class);
        // sinEspera runs after each screen, so a screen that stays blocked fails the test before
        // the next one is opened.
        sinEspera();
        mapa.findViewById(R.id.txt_ver_servicios).performClick();
        siguiente(mapa, ServiciosEstablecimientoActivity.class);
        sinEspera();
        mapa.findViewById(R.id.button_report_griffin).performClick();
        llenarReporte(siguiente(mapa, ReportarDiferenciaActivity.class), "45678912");
        sinEspera();
    }

    /** The launcher, "ingresar", the gas-cylinder shops near the user and the card of the one whose marker has that title. */
    private void tarjeta(String titulo) {
        // This path goes through the launcher, the guest entry and the gas-cylinder filter, then
        // taps the marker whose title is "tier#price".
        entrarAlMapa(true);
        elegirBalones();
        marcador(titulo).performClick();
    }

    private static SeleccionarNavegarActivity abrirNavegar() {
        // The activity is built with fixed start and end points, and the navigation tests expect
        // those points in the saddr/daddr URL.
        return Robolectric.buildActivity(SeleccionarNavegarActivity.class, new Intent()
                .putExtra("latIni", -12.0464).putExtra("lngIni", -77.0428)
                .putExtra("latFin", -12.058).putExtra("lngFin", -77.054)).setup().get();
    }

    private static void llenarReporte(ReportarDiferenciaActivity reportar, String dni) {
        // Only the DNI varies between callers: eight digits is accepted and seven is refused. Name
        // and description are fixed, then the menu action submits.
        escribir(reportar, R.id.input_difference_report_dni, dni);
        escribir(reportar, R.id.input_difference_report_name, "Ana Torres");
        escribir(reportar, R.id.input_difference_report_description, "Cobran más");
        shadowOf(reportar).clickMenuItem(R.id.action_difference_report);
    }

    private static void instalar(String paquete) {
        // A PackageInfo with only a package name is enough for the app to treat that navigation
        // app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static android.content.SharedPreferences preferencias() {
        // This reads the same private preference file the app writes the chosen navigation app to.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
    }

}
