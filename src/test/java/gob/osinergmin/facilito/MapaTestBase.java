package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import gob.osinergmin.facilito.util.Util;

/**
 * The map jobs start at the launcher, enter as a guest and come back to the map from the screens
 * it opens, in the order Android runs the screens' lifecycles.
 */
public abstract class MapaTestBase extends ServerTestBase {

    /** A point in central Lima, 0.6 km south of the default point. */
    static final double LAT = -12.052, LNG = -77.042;

    ActivityController<MapsActivity> mapaCtl;
    MapsActivity mapa;

    /**
     * Launcher, master data, "ingresar" as a guest: the map, with the location permission given
     * and the fix (none when null).
     */
    MapsActivity entrarAlMapa(Location fix) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InicialActivity inicial = Robolectric.buildActivity(InicialActivity.class).setup().get();
        esperar(() -> Util.checkDataTablasMaestras(inicial));
        inicial.findViewById(R.id.btn_ingreso_inicio).performClick();
        Intent intent = shadowOf(inicial).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        mapaCtl = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        mapa = mapaCtl.get();
        if (fix != null) {
            ubicar(fix);
        }
        esperar(() -> vista(R.id.btn_balongas) != null);
        return mapa;
    }

    /** The first-run chooser's "balones" answer: the gas-cylinder shops near the fix. */
    void elegirBalones() {
        vista(R.id.btn_balongas).performClick();
        esperarCarga();
    }

    /** The first-run chooser's "vehicle" answer, then the fuel row tapped on TipoCombustibleActivity. */
    void elegirCombustible(String fila) {
        vista(R.id.btn_vehiculo).performClick();
        ActivityController<TipoCombustibleActivity> tipo = abrir(TipoCombustibleActivity.class);
        tocarFila(tipo.get().findViewById(R.id.rec_tipo_combustible), fila);
        volverAlMapa(tipo);
        esperarCarga();
    }

    static Location punto(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    static void ubicar(Location fix) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
    }

    /** A view of the map screen's window (the chooser overlay included). */
    View vista(int id) {
        return mapa.getWindow().getDecorView().findViewById(id);
    }

    String texto(int id) {
        return ((TextView) vista(id)).getText().toString();
    }

    /** The map's markers (title "type#price"). */
    List<View> marcadores() {
        ArrayList<View> lista = new ArrayList<>();
        mapa.getWindow().getDecorView().findViewsWithText(lista, "#", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return lista;
    }

    List<String> titulos() {
        List<String> titulos = new ArrayList<>();
        for (View m : marcadores()) {
            titulos.add(m.getContentDescription().toString());
        }
        return titulos;
    }

    View marcador(String titulo) {
        for (View m : marcadores()) {
            if (m.getContentDescription().toString().equals(titulo)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + titulo + " in " + titulos());
    }

    /** The colour of the marker's icon (its art differs by price band and selection). */
    static int color(View marcador) {
        Bitmap icono = ((BitmapDrawable) ((ImageView) marcador).getDrawable()).getBitmap();
        return icono.getPixel(3, icono.getHeight() / 2);
    }

    /** The map the screen shows. */
    GoogleMap mapa() {
        GoogleMap[] listo = new GoogleMap[1];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> listo[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return listo[0];
    }

    /** A finger dragged over the map in 20 moves. */
    void arrastrar(int dx, int dy) {
        View envoltura = mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long t = SystemClock.uptimeMillis();
        envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 20; i++) {
            envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 20f, 100 + dy * i / 20f, 0));
        }
        envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /** Waits for the progress dialog of a load to close. */
    void esperarCarga() {
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the marker with that title. */
    void tocarMarcador(String titulo) {
        marcador(titulo).performClick();
    }

    /** The screen the map asked for last, started after the map has gone to the background. */
    <T extends Activity> ActivityController<T> abrir(Class<T> tipo) {
        Intent intent = shadowOf(mapa).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        mapaCtl.pause().stop();
        return Robolectric.buildActivity(tipo, intent).setup();
    }

    /** The other screen finished: the map comes back to the front. */
    void volverAlMapa(ActivityController<?> otra) {
        assertTrue(otra.get().isFinishing());
        otra.pause();
        mapaCtl.restart().resume();
        otra.stop().destroy();
    }

    /** The answer of the screen the map started for a result, as Android gives it back. */
    Intent responderAlMapa(int resultado, Intent datos) {
        Intent pedido = shadowOf(mapa).getNextStartedActivityForResult().intent;
        mapaCtl.pause().stop();
        mapaCtl.restart();
        shadowOf(mapa).receiveResult(pedido, resultado, datos);
        mapaCtl.resume();
        return pedido;
    }

    /** Drives the panel's animation to its end (nothing draws under Robolectric). */
    void asentarPanel() {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) vista(R.id.sliding_layout);
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    static AlertDialog dialogo() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Its positive button (the dialog answers on the main looper). */
    static void aceptar(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once a dialog with that message is on screen. */
    static boolean mensajeVisible(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() && texto.equals(mensaje((AlertDialog) d));
    }

    static String mensaje(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the row of the list that shows the text (its part that takes taps). */
    static void tocarFila(RecyclerView lista, String texto) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lista.getChildCount(); i++) {
            ArrayList<View> hallados = new ArrayList<>();
            lista.getChildAt(i).findViewsWithText(hallados, texto, View.FIND_VIEWS_WITH_TEXT);
            hallados.removeIf(h -> !((TextView) h).getText().toString().equals(texto));
            if (!hallados.isEmpty()) {
                View v = hallados.get(0);
                while (!v.hasOnClickListeners() && v != lista.getChildAt(i)) {
                    v = (View) v.getParent();
                }
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + texto);
    }

    /** The texts of a view id in each row of the list, in order. */
    static List<String> columna(RecyclerView lista, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos.add(((TextView) lista.getChildAt(i).findViewById(id)).getText().toString());
        }
        return textos;
    }
}
