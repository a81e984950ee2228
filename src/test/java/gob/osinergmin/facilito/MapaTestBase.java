package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The map jobs start at the launcher, press "ingresar" (as a guest, or with the session already
 * stored) and come back to the map from the screens it opens, in the order Android runs the
 * screens' lifecycles.
 */
public abstract class MapaTestBase extends ServerTestBase {

    /** The user's fix: central Lima, 0.6 km south of the default point. */
    static final double LAT = -12.052, LNG = -77.042;

    ActivityController<MapsActivity> mapaCtl;
    MapsActivity mapa;

    /** The launcher's "ingresar": the map, with the location permission given and the fix at LAT, LNG (or none). */
    MapsActivity entrarAlMapa(boolean conUbicacion) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InicialActivity inicial = inicio();
        inicial.findViewById(R.id.btn_ingreso_inicio).performClick();
        Intent intent = shadowOf(inicial).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        mapaCtl = Robolectric.buildActivity(MapsActivity.class, intent).setup();
        mapa = mapaCtl.get();
        if (conUbicacion) {
            ubicar(mapa);
        }
        esperar(() -> vista(R.id.btn_balongas) != null);
        return mapa;
    }

    /** The phone's GPS reports the user's fix at LAT, LNG to the screen. */
    static void ubicar(Activity pantalla) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) pantalla.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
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

    /** Waits for the progress dialog of a load to close. */
    void esperarCarga() {
        esperar(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A view of the map screen's window (the chooser overlay included). */
    View vista(int id) {
        return mapa.getWindow().getDecorView().findViewById(id);
    }

    String texto(int id) {
        return texto(mapa, id);
    }

    /** The titles ("type#price") of the markers on the screen's map. */
    static List<String> titulos(Activity pantalla) {
        ArrayList<View> marcadores = new ArrayList<>();
        pantalla.getWindow().getDecorView().findViewsWithText(marcadores, "#", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        List<String> titulos = new ArrayList<>();
        for (View m : marcadores) {
            titulos.add(m.getContentDescription().toString());
        }
        return titulos;
    }

    List<String> titulos() {
        return titulos(mapa);
    }

    View marcador(String titulo) {
        ArrayList<View> hallados = new ArrayList<>();
        mapa.getWindow().getDecorView().findViewsWithText(hallados, titulo, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View m : hallados) {
            if (m.getContentDescription().toString().equals(titulo)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + titulo + " in " + titulos());
    }

    /** The map the screen shows. */
    GoogleMap mapa() {
        GoogleMap[] listo = new GoogleMap[1];
        ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> listo[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return listo[0];
    }

    /** The screen the map asked for last, started after the map has gone to the background. */
    <T extends Activity> ActivityController<T> abrir(Class<T> tipo) {
        Intent intent = shadowOf(mapa).getNextStartedActivity();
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
}
