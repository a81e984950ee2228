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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import gob.osinergmin.facilito.util.Constants;
import stubserver.Datos;

/**
 * A station's extras on the map: its products, its services, navigating there, the default
 * navigation app, the route with the stations along it, Street View and a price report.
 */
public class EstacionExtrasJobsTest extends ServerTestBase {

    @Test
    public void productosYPreciosDeLaEstacion() {
        ProductoPrecioActivity productos = Robolectric.buildActivity(ProductoPrecioActivity.class,
                new Intent().putExtra("codigoOsinergmin", "12011")).setup().get();
        RecyclerView lista = productos.findViewById(R.id.rec_producto_precio);
        esperar(() -> filas(lista).size() == 8);
        assertTrue(filas(lista).contains("S/ 17.49"));
    }

    @Test
    public void serviciosDeLaEstacion() {
        ServiciosEstablecimientoActivity servicios = Robolectric.buildActivity(ServiciosEstablecimientoActivity.class,
                new Intent().putExtra("codigosServicio", "1,4,6")).setup().get();
        RecyclerView lista = servicios.findViewById(R.id.rec_servicio_establecimiento);
        esperar(() -> filas(lista).size() == 3);
        assertTrue(filas(lista).contains("Lavado de vehículos"));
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
    public void navegarConWazeSiempreLoGuarda() {
        instalar("com.waze");
        SeleccionarNavegarActivity navegar = abrirNavegar();
        navegar.findViewById(R.id.btn_waze).performClick();
        aceptar();

        assertEquals("waze://?ll=-12.058,-77.054&navigate=yes", shadowOf(navegar).getNextStartedActivity().getDataString());
        assertEquals(1, preferencias().getInt("navigation", -1));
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
    public void configurarLaAppDeNavegacionPorDefecto() {
        ConfigurarNavegacionActivity configurar = Robolectric.buildActivity(ConfigurarNavegacionActivity.class).setup().get();
        ((RadioButton) configurar.findViewById(R.id.radio_button_navegacion_waze)).setChecked(true);
        shadowOf(configurar).clickMenuItem(R.id.action_notification_configuration_save);
        aceptar();

        assertEquals(1, preferencias().getInt("navigation", -1));
        assertTrue(configurar.isFinishing());
    }

    @Test
    public void rutaALaEstacionConLosGrifosEnElCamino() {
        preferencias().edit().putString("categoriaSeleccionada", "4").commit();
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, new Intent()
                .putExtra("latitudSeleccionado", -12.093).putExtra("longitudSeleccionado", -77.037)
                .putExtra("precioDestino", 18.09).putExtra("nombreUnidadDestino", "GRIFO SAN ISIDRO")
                .putExtra("distanciaDestino", "5.23").putExtra("valorMedioDestino", 4.0)
                .putExtra("nombreProductoDestino", "Gasohol 95").putExtra("markerTypeDestino", 1)).setup().get();
        ViewGroup mapa = (ViewGroup) ((SupportMapFragment) ruta.getSupportFragmentManager().findFragmentById(R.id.map_ruta)).getView();

        assertEquals("Gasohol 95 S/18.09", ((TextView) ruta.findViewById(R.id.txt_producto_destino)).getText().toString());
        esperar(() -> marcadores(mapa).size() > 2);
        List<String> titulos = marcadores(mapa);
        assertTrue(titulos.contains(Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO + "#18.09"));
        assertTrue(titulos.contains(Constants.TipoMarcadores.MARKER_PRECIO_MENOR + "#17.39"));
    }

    @Test
    public void streetViewDeLaEstacion() {
        StreetViewPanoramaActivity street = Robolectric.buildActivity(StreetViewPanoramaActivity.class,
                new Intent().putExtra("latitud", -12.058).putExtra("longitud", -77.054)).setup().get();
        AtomicReference<StreetViewPanorama> panorama = new AtomicReference<>();
        ((SupportStreetViewPanoramaFragment) street.getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama))
                .getStreetViewPanoramaAsync(panorama::set);
        esperar(() -> panorama.get() != null && panorama.get().getLocation() != null);
        assertEquals(-77.054, panorama.get().getLocation().position.longitude, 0);
    }

    @Test
    public void reportarOtroPrecioConFoto() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        ReportarDiferenciaActivity reportar = abrirReporte();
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
        assertEquals("45678912", reporte.dni);
        assertEquals("Cobran más || Correo del usuario: ana@correo.pe", reporte.descripcion);
        assertNotNull(reporte.base64Image);
    }

    @Test
    public void reporteConDniInvalidoNoSeEnvia() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        ReportarDiferenciaActivity reportar = abrirReporte();
        llenarReporte(reportar, "4567891");

        assertEquals(reportar.getString(R.string.title_dniinvalido),
                ((EditText) reportar.findViewById(R.id.input_difference_report_dni)).getError().toString());
        esperar(() -> true);
        assertTrue(server.state().reportes().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static SeleccionarNavegarActivity abrirNavegar() {
        return Robolectric.buildActivity(SeleccionarNavegarActivity.class, new Intent()
                .putExtra("latIni", -12.0464).putExtra("lngIni", -77.0428)
                .putExtra("latFin", -12.058).putExtra("lngFin", -77.054)).setup().get();
    }

    private static ReportarDiferenciaActivity abrirReporte() {
        return Robolectric.buildActivity(ReportarDiferenciaActivity.class, new Intent()
                .putExtra("codOsinergmin", "12011").putExtra("razonSocial", "GRIFO BREÑA")
                .putExtra("codigoCategoria", "4").putExtra("precioVenta", 17.49)).setup().get();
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

    private static List<String> marcadores(ViewGroup mapa) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < mapa.getChildCount(); i++) titulos.add(String.valueOf(mapa.getChildAt(i).getContentDescription()));
        return titulos;
    }
}
