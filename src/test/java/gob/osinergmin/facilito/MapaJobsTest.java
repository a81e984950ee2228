/*
 * Robolectric end-to-end tests of the map screen against the test server, each entering through
 * the launcher via entrarAlMapa and then driving the screens the map opens, always returning
 * through abrir and volverAlMapa so the lifecycles run in Android's order. After each load ends
 * (esperarCarga), the tests read the map's markers by their "type#price" content descriptions, so
 * the list order and the price bands are what get checked. mapa and mapaCtl are shared with the
 * base class and replaced on every entry. The helpers at the end fake an autocomplete answer, a
 * finger drag, the sliding panel's animation and a marker's colour.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gob.osinergmin.facilito.util.Constants;

/** The map's jobs. */
public class MapaJobsTest extends MapaTestBase {

    @Test
    public void elInvitadoEligeElCombustibleDeSuVehiculoYVeLosGrifosCercanosConPrecios() {
        entrarAlMapa(true);
        assertTrue(vista(R.id.btn_vehiculo).isShown());

        vista(R.id.btn_vehiculo).performClick();
        ActivityController<TipoCombustibleActivity> tipo = abrir(TipoCombustibleActivity.class);
        RecyclerView filas = tipo.get().findViewById(R.id.rec_tipo_combustible);
        tocarFila(filas, "Diésel");
        assertEquals(Arrays.asList("Diésel", "Todos", "DIESEL B5", "DIESEL B5 S-50", "Gasohol 84", "Gasohol 90", "Gasohol 95",
                "Gasohol 97", "GLP", "GNV"),
                columna(filas, R.id.txt_tipo_combustible));
        // On a short screen the rows scrolled away are reused below: only the products keep the line above them.
        filas.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // A 100 px high list fits only a few rows, so scrolling forces row views to be reused.
        filas.layout(0, 0, 480, 100);
        // 1000 px is more than the list's length, so the scroll stops at the end with GNV as the
        // last attached child.
        filas.scrollBy(0, 1000);
        assertEquals("GNV", texto(filas.getChildAt(filas.getChildCount() - 1), R.id.txt_tipo_combustible));
        // After the scroll every attached row is a category, so none may show the separator, even
        // if its view was last bound to a product.
        for (int i = 0; i < filas.getChildCount(); i++) {
            assertEquals(View.GONE, filas.getChildAt(i).findViewById(R.id.separator).getVisibility());
        }
        // Tapping a product finishes the screen, which volverAlMapa asserts.
        tocarFila(filas, "DIESEL B5 S-50");
        volverAlMapa(tipo);
        esperarCarga();

        // The five nearest stations selling diesel, cheapest and dearest in their own colours.
        assertEquals(Arrays.asList("GPS#0.00", "PRECIO_MENOR#16.19", "PRECIO_MEDIO#16.29", "PRECIO_MEDIO#16.49",
                "PRECIO_MEDIO#16.59", "PRECIO_MAYOR#16.79"), titulos());
        // The chosen product's name replaces the label of the fuel button.
        assertEquals("DIESEL B5 S-50", texto(R.id.btn_combustible_eleccion));
    }

    @Test
    public void losBalonesDeGasDelPrimerIngreso() {
        entrarAlMapa(true);
        elegirBalones();
        assertEquals(Arrays.asList("GPS#0.00", "PRECIO_MENOR#40.90", "PRECIO_MEDIO#41.00", "PRECIO_MEDIO#42.00",
                "PRECIO_MEDIO#42.50", "PRECIO_MAYOR#43.00"), titulos());
        // The cylinder choice is labelled "Balón" on the fuel button, and the first-run chooser is
        // gone.
        assertEquals("Balón", texto(R.id.btn_combustible_eleccion));
        assertFalse(vista(R.id.btn_balongas).isShown());
    }

    @Test
    public void sinUbicacionSeMuestraElPuntoPorDefecto() throws Exception {
        entrarAlMapa(false);
        vista(R.id.btn_balongas).performClick();
        // The app waits for a fix for TIEMPO_ESPERA_UBICACION, a real sleep on its own thread.
        Thread.sleep(Constants.Values.TIEMPO_ESPERA_UBICACION);
        // With no fix, the map falls back to a point and shows this notice first.
        assertEquals(mapa.getString(R.string.aviso_fallogps), aceptarAviso());
        esperarCarga();

        // A zero delta: the camera sits exactly on the default constants.
        assertEquals(Constants.Values.POSICION_DEFECTO_LATITUD, mapa().getCameraPosition().target.latitude, 0);
        assertEquals(Constants.Values.POSICION_DEFECTO_LONGITUD, mapa().getCameraPosition().target.longitude, 0);
        // Six titles: the GPS marker plus five stations, as when a fix exists.
        assertEquals(6, titulos().size());
    }

    @Test
    public void sinUbicacionSeMuestraElUltimoPuntoGuardado() throws Exception {
        // Stored as strings before the map opens, so the fallback finds a last position to use.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, 0).edit()
                .putString("latitudHistorico", "-12.0611").putString("longitudHistorico", "-77.0375").commit();
        entrarAlMapa(false);
        vista(R.id.btn_balongas).performClick();
        Thread.sleep(Constants.Values.TIEMPO_ESPERA_UBICACION);
        assertEquals(mapa.getString(R.string.aviso_fallogpsenviarultimaubicacion), aceptarAviso());
        esperarCarga();

        // The camera uses the stored latitude rather than the default point.
        assertEquals(-12.0611, mapa().getCameraPosition().target.latitude, 0);
        assertEquals(6, titulos().size());
    }

    @Test
    public void buscarUnaDireccionMuestraLosGrifosCercanosAElla() {
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");

        // buscar returns the intent the map started, so its action shows the map opened the place
        // autocomplete.
        assertEquals(PlaceAutocomplete.ACTION_AUTOCOMPLETE, buscar("Av. Larco, Miraflores", MIRAFLORES).getAction());

        assertEquals("Av. Larco, Miraflores", texto(R.id.txt_search_places));
        // A PLACE marker joins the GPS one, and the prices differ from those around the fix
        // because stations are looked up around the searched point.
        assertEquals(Arrays.asList("GPS#0.00", "PLACE#0.00", "PRECIO_MENOR#17.49", "PRECIO_MEDIO#17.69",
                "PRECIO_MEDIO#17.79", "PRECIO_MEDIO#17.89", "PRECIO_MAYOR#18.09"), titulos());
        assertEquals(MIRAFLORES.latitude, mapa().getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void arrastrarElMapaRecargaAlrededorDelNuevoCentro() {
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");
        assertEquals(Arrays.asList("GPS#0.00", "PRECIO_MENOR#17.29", "PRECIO_MEDIO#17.39", "PRECIO_MEDIO#17.49",
                "PRECIO_MEDIO#17.59", "PRECIO_MAYOR#17.69"), titulos());

        // The finger goes 600 px up: the map shows 2.9 km further south.
        arrastrar(0, -600);
        esperarCarga();

        // LAT is -12.052, so the centre moved about 0.026° south.
        assertEquals(-12.0777, mapa().getCameraPosition().target.latitude, 1e-4);
        // A different five stations, nearest to the new centre.
        assertEquals(Arrays.asList("GPS#0.00", "PRECIO_MENOR#17.39", "PRECIO_MEDIO#17.49", "PRECIO_MEDIO#17.79",
                "PRECIO_MEDIO#17.89", "PRECIO_MAYOR#18.09"), titulos());
    }

    @Test
    public void elBotonGpsElTipoDeMapaYElTrafico() {
        entrarAlMapa(true);
        elegirBalones();
        buscar("Av. Larco, Miraflores", MIRAFLORES);

        // Far from the user: back to the stations around the user, search cleared.
        vista(R.id.btn_gps).performClick();
        esperarCarga();
        assertEquals("", texto(R.id.txt_search_places));
        assertFalse(titulos().contains("PLACE#0.00"));
        assertEquals(LAT, mapa().getCameraPosition().target.latitude, 1e-9);
        // Near the user: the 3D view and back.
        vista(R.id.btn_gps).performClick();
        // A press while the camera is already on the user tilts it to 90; the next press returns
        // it to 0.
        assertEquals(90, mapa().getCameraPosition().tilt, 0);
        vista(R.id.btn_gps).performClick();
        assertEquals(0, mapa().getCameraPosition().tilt, 0);

        vista(R.id.txt_option_mapa_satelite).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, mapa().getMapType());
        vista(R.id.txt_option_mapa_normal).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, mapa().getMapType());
        vista(R.id.btn_trafico).performClick();
        assertTrue(mapa().isTrafficEnabled());
        vista(R.id.btn_trafico).performClick();
        assertFalse(mapa().isTrafficEnabled());
    }

    @Test
    public void cambiarElCombustibleYCuantosGrifosMostrar() {
        entrarAlMapa(true);
        elegirBalones();

        vista(R.id.btn_combustible_eleccion).performClick();
        ActivityController<ConfigurarBusquedaActivity> config = abrir(ConfigurarBusquedaActivity.class);
        ConfigurarBusquedaActivity c = config.get();
        // Opened after choosing cylinders, the screen preselects the cylinder option.
        assertTrue(((RadioButton) c.findViewById(R.id.rb_bdgas)).isChecked());
        c.findViewById(R.id.rb_vehiculo).performClick();
        ((Spinner) c.findViewById(R.id.spinner)).setSelection(3);
        // The row text sets how many stations the map asks for.
        tocarFila(c.findViewById(R.id.reciclador), "10 Gasolineras más cercanas");
        c.findViewById(R.id.btn_confirmar_busqueda).performClick();
        volverAlMapa(config);
        esperarCarga();

        // Every station selling Gasohol 95 (nine of them, fewer than ten).
        assertEquals(10, titulos().size());
        // Index 1 is the cheapest and index 9 the dearest, so the list runs in price order after
        // the GPS marker.
        assertEquals("PRECIO_MENOR#17.29", titulos().get(1));
        assertEquals("PRECIO_MAYOR#18.09", titulos().get(9));
        // After choosing a product in the spinner, the button shows the name "Gasohol".
        assertEquals("Gasohol", texto(R.id.btn_combustible_eleccion));
    }

    @Test
    public void sinRedLaBusquedaDeGrifosNoDejaElMapaBloqueado() {
        entrarAlMapa(true);
        // Stopped after the map is up, so only the searches below go without a server.
        server.stop();

        // A product of a category (DIESEL B5 S-50), then a whole category (Gasohol 95).
        vista(R.id.btn_vehiculo).performClick();
        ActivityController<TipoCombustibleActivity> tipo = abrir(TipoCombustibleActivity.class);
        RecyclerView filas = tipo.get().findViewById(R.id.rec_tipo_combustible);
        tocarFila(filas, "Diésel");
        tocarFila(filas, "DIESEL B5 S-50");
        volverAlMapa(tipo);
        // Checked right after the map resumes from the fuel screen.
        sinEspera();

        vista(R.id.btn_combustible_eleccion).performClick();
        ActivityController<ConfigurarBusquedaActivity> config = abrir(ConfigurarBusquedaActivity.class);
        ((Spinner) config.get().findViewById(R.id.spinner)).setSelection(3);
        config.get().findViewById(R.id.btn_confirmar_busqueda).performClick();
        volverAlMapa(config);
        // The same check after the search screen, the second kind of failed search.
        sinEspera();
    }

    @Test
    public void laBusquedaMuestraElCombustibleElegidoTrasVerLosProductosDelDiesel() {
        entrarAlMapa(true);
        vista(R.id.btn_vehiculo).performClick();
        ActivityController<TipoCombustibleActivity> tipo = abrir(TipoCombustibleActivity.class);
        RecyclerView filas = tipo.get().findViewById(R.id.rec_tipo_combustible);
        tocarFila(filas, "Diésel");
        // A category tapped while the diesel products are open still counts as the choice.
        tocarFila(filas, "Gasohol 95");
        volverAlMapa(tipo);
        esperarCarga();

        vista(R.id.btn_combustible_eleccion).performClick();
        ActivityController<ConfigurarBusquedaActivity> config = abrir(ConfigurarBusquedaActivity.class);
        // The search screen shows the product of the category tapped last, not a diesel one.
        assertEquals("GASOHOL 95 PLUS", ((Spinner) config.get().findViewById(R.id.spinner)).getSelectedItem().toString());
    }

    @Test
    public void laListaPorPrecioYPorDistanciaYSaltarAUnGrifo() {
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");
        buscar("Av. Huaylas, Chorrillos", new LatLng(-12.17, -77.02));

        vista(R.id.opc_lista_mapa).performClick();
        ActivityController<ConfigCombustibleActivity> lista = abrir(ConfigCombustibleActivity.class);
        // The list's toolbar shows the searched address, not the user's.
        assertEquals("Av. Huaylas, Chorrillos", texto(lista.get().getSupportActionBar().getCustomView(), R.id.txt_ubicacion_toolbar));
        // Tab 0 is sorted by price and tab 1 by distance.
        RecyclerView porPrecio = pestania(lista.get(), 0), porDistancia = pestania(lista.get(), 1);
        assertEquals(Arrays.asList("S/ 17.49", "S/ 17.69", "S/ 17.79", "S/ 17.89", "S/ 18.09"), columna(porPrecio, R.id.precio));
        // Nearest first, also past 10 km.
        assertEquals(Arrays.asList("8.76 Km", "9.59 Km", "10.64 Km", "12.24 Km", "12.40 Km"), columna(porDistancia, R.id.distancia));
        // The third nearest, used below to jump to its marker.
        assertEquals("ESTACIÓN JESÚS MARÍA", columna(porDistancia, R.id.grifo).get(2));

        tocarFila(porDistancia, "ESTACIÓN JESÚS MARÍA");
        volverAlMapa(lista);
        // Runs the camera move and the marker change posted while the map resumed.
        shadowOf(Looper.getMainLooper()).idle();

        // The camera centres exactly on the tapped station.
        assertEquals(-12.078, mapa().getCameraPosition().target.latitude, 1e-9);
        // The tapped station's marker, priced 17.89, now shows the selected colour instead of its
        // price band's colour.
        assertEquals(COLOR_SELECCIONADO, color(marcador("PRECIO_MEDIO#17.89")));
    }

    @Test
    public void laFichaDelGrifoYLlamarlo() {
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");

        marcador("PRECIO_MEDIO#17.59").performClick();
        // The panel moves by animation, so it is driven to its resting state before the state is
        // read.
        asentarPanel();
        assertEquals(SlidingUpPanelLayout.PanelState.ANCHORED, ((SlidingUpPanelLayout) vista(R.id.sliding_layout)).getPanelState());
        assertEquals("GRIFO LOS PRÓCERES", texto(R.id.txt_nombre_grifo));
        assertEquals("0.56 Km", texto(R.id.txt_distancia_km));
        assertEquals("GASOHOL 95 PLUS S/17.59", texto(R.id.txt_descripcion_prod));
        assertEquals("Lunes a domingo 24 horas", texto(R.id.txtHorario));
        assertEquals(View.VISIBLE, vista(R.id.linear_opciones_prom).getVisibility());
        // Tapping the header takes the panel from anchored to expanded.
        vista(R.id.linear_grifo).performClick();
        asentarPanel();
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, ((SlidingUpPanelLayout) vista(R.id.sliding_layout)).getPanelState());

        RecyclerView telefonos = (RecyclerView) vista(R.id.rv_telefono_contacto);
        assertEquals(Arrays.asList("014261010", "987100231"), columna(telefonos, R.id.txt_telefono));
        tocarFila(telefonos, "987100231");
        // The call uses ACTION_VIEW with a tel: URI, so the dialer opens without dialling.
        Intent llamada = shadowOf(mapa).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, llamada.getAction());
        assertEquals("tel:987100231", llamada.getDataString());
        // The call icon uses the first number of the list.
        vista(R.id.img_llamar).performClick();
        assertEquals("tel:014261010", shadowOf(mapa).getNextStartedActivity().getDataString());

        vista(R.id.txt_ver_promociones).performClick();
        // The promotions link opens a dialog whose text starts with the station's promotion.
        assertTrue(aceptarAviso().startsWith("Lavado gratis"));
    }

    @Test
    public void unaBusquedaSinGrifosCercanosDejaElMapaYLaListaVacios() {
        entrarAlMapa(true);
        elegirBalones();
        vista(R.id.btn_combustible_eleccion).performClick();
        ActivityController<ConfigurarBusquedaActivity> config = abrir(ConfigurarBusquedaActivity.class);
        // A 3 km limit leaves a place far from the stations with none to show.
        tocarFila(config.get().findViewById(R.id.reciclador), "Establecimientos a menos de 3 Km");
        config.get().findViewById(R.id.btn_confirmar_busqueda).performClick();
        volverAlMapa(config);
        esperarCarga();

        buscar("Plaza de Armas, Arequipa", new LatLng(-16.3989, -71.5369));
        // Only the GPS and PLACE markers remain.
        assertEquals(Arrays.asList("GPS#0.00", "PLACE#0.00"), titulos());

        vista(R.id.opc_lista_mapa).performClick();
        ActivityController<ConfigCombustibleActivity> lista = abrir(ConfigCombustibleActivity.class);
        // The price tab's adapter is empty rather than missing.
        assertEquals(0, pestania(lista.get(), 0).getAdapter().getItemCount());
    }

    @Test
    public void valorarUnGrifoConSesion() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();

        marcador("PRECIO_MENOR#40.90").performClick();
        vista(R.id.linear_valorizar).performClick();
        ((RatingBar) aviso().findViewById(R.id.rating_valorar)).setRating(4);
        // Accepting the dialog sends the rating to the server.
        aceptarAviso();
        esperarCarga();

        // The server's state for the user holds the rating of 4 under the station's key.
        assertEquals(Integer.valueOf(4), server.state().usuario("ana@correo.pe").valoraciones.get("20388"));
        // The read-only bar on the sheet shows the rating once the server accepts it.
        assertEquals(4, ((RatingBar) vista(R.id.rating_valorar_disabled)).getRating(), 0);
        // The stored rating comes back when the station is opened again.
        vista(R.id.map).performClick();
        marcador("PRECIO_MAYOR#43.00").performClick();
        // Another station shows 0, so the rating is kept per station.
        assertEquals(0, ((RatingBar) vista(R.id.rating_valorar_disabled)).getRating(), 0);
        marcador("PRECIO_MENOR#40.90").performClick();
        assertEquals(4, ((RatingBar) vista(R.id.rating_valorar_disabled)).getRating(), 0);
    }

    @Test
    public void unInvitadoDebeRegistrarseParaValorar() {
        entrarAlMapa(true);
        elegirBalones();
        marcador("PRECIO_MENOR#40.90").performClick();
        vista(R.id.linear_valorizar).performClick();
        // A guest gets this condition notice instead of the rating dialog.
        assertEquals(mapa.getString(R.string.title_valorar_condicion), aceptarAviso());
    }

    @Test
    public void unaValoracionRechazadaMuestraElMensajeDelServidor() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();
        // Changing the token on the server makes the one the app holds stop matching.
        server.state().usuario("ana@correo.pe").token = "cerrada en otro equipo";

        marcador("PRECIO_MENOR#40.90").performClick();
        vista(R.id.linear_valorizar).performClick();
        ((RatingBar) aviso().findViewById(R.id.rating_valorar)).setRating(5);
        aceptarAviso();
        // The first dialog sends the rating; the second shows the server's rejection text.
        assertEquals("Tu sesión no es válida. Vuelve a iniciar sesión.", aceptarAviso());
        // A rejected rating leaves the bar at 0.
        assertEquals(0, ((RatingBar) vista(R.id.rating_valorar_disabled)).getRating(), 0);
    }

    @Test
    public void laCuentaYSalirDelMapaComoInvitado() {
        entrarAlMapa(true);
        elegirBalones();

        vista(R.id.linear_notif_global).performClick();
        aceptarAviso();
        // Accepting the notice opens account creation.
        assertEquals(CrearCuentaActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());

        vista(R.id.ic_close_mapa).performClick();
        // The close icon opens the launcher, and back then finishes the map.
        assertEquals(InicialActivity.class.getName(), shadowOf(mapa).getNextStartedActivity().getComponent().getClassName());
        mapa.onBackPressed();
        assertTrue(mapa.isFinishing());
    }

    @Test
    public void conSesionSalirDelMapaPideConfirmacion() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();

        vista(R.id.ic_close_mapa).performClick();
        // With a session, closing first asks this question, and accepting it finishes the map.
        assertEquals("¿Desea salir de la aplicación Facilito App?", aceptarAviso());
        assertTrue(mapa.isFinishing());
    }

    /**
     * A searched point in Miraflores, away from the user's fix.
     */
    static final LatLng MIRAFLORES = new LatLng(-12.1211, -77.0297);
    /**
     * An opaque ARGB colour compared with a pixel of the marker's icon.
     */
    static final int COLOR_SELECCIONADO = 0xff1565c0;

    static RecyclerView pestania(ConfigCombustibleActivity lista, int i) {
        // Idling the main looper lets the list's fragments attach and create their views before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment at index i is taken as tab i, and its root view must be the RecyclerView.
        return (RecyclerView) lista.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** A finger dragged over the map in 20 moves. */
    void arrastrar(int dx, int dy) {
        // Touches go to the map fragment's own view, the one that takes gestures.
        View envoltura = mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        long t = SystemClock.uptimeMillis();
        // All events share the down time t and start from (100, 100).
        envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 20; i++) {
            // Each move is 10 ms after the last and covers i/20 of the offset in float, so with dy
            // -600 the first move is at y 70 and the twentieth at -500.
            envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + dx * i / 20f, 100 + dy * i / 20f, 0));
        }
        // The finger lifts 300 ms after the down, at the end point.
        envoltura.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    /**
     * An address searched in the place autocomplete the map opens, answered as Android gives the
     * answer back; returns the map's request.
     */
    Intent buscar(String direccion, LatLng punto) {
        vista(R.id.txt_search_places).performClick();
        // The autocomplete is started for a result, so its request is taken from the
        // started-for-result queue.
        Intent pedido = shadowOf(mapa).getNextStartedActivityForResult().intent;
        // Stopped and restarted as Android does while another screen covers the map.
        mapaCtl.pause().stop();
        mapaCtl.restart();
        // The result carries the name, address and coordinates under the Place extras keys the map
        // reads.
        shadowOf(mapa).receiveResult(pedido, Activity.RESULT_OK, new Intent().putExtra(Place.EXTRA_NAME, direccion)
                .putExtra(Place.EXTRA_ADDRESS, direccion).putExtra(Place.EXTRA_LATITUDE, punto.latitude).putExtra(Place.EXTRA_LONGITUDE, punto.longitude));
        // Resumed only after the result, matching Android's order of delivering the result before
        // the resume.
        mapaCtl.resume();
        esperarCarga();
        return pedido;
    }

    /** Drives the panel's animation to its end (nothing draws under Robolectric). */
    void asentarPanel() {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) vista(R.id.sliding_layout);
        // 200 frames of 16 ms advance the clock 3.2 s, while computeScroll moves the panel one
        // step per frame.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            panel.computeScroll();
        }
    }

    /** The colour of the marker's icon (its art differs by price band and selection). */
    static int color(View marcador) {
        // The marker view must be an ImageView holding a BitmapDrawable.
        Bitmap icono = ((BitmapDrawable) ((ImageView) marcador).getDrawable()).getBitmap();
        // Samples x 3 at half the height.
        return icono.getPixel(3, icono.getHeight() / 2);
    }
}
