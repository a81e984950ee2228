/*
 * Robolectric tests for favourite stations and places. A guest's favourites live only in the
 * device tables read through FavoritoGrifoDAO and FavoritoLugarDAO. With a session, each change
 * also goes to the account held in the server's state. The tests drive the favourite button on the
 * map card, the long-pressed place pin and the favourites tab with its select-then-delete label.
 * They compare stations as sorted "code business" strings and places as "id name latitude"
 * strings, on the device and in the account. Geocodificador replaces the Geocoder, so a long press
 * resolves to the address marcarLugar stores in its static field before pressing.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import stubserver.Datos;

/** Favourite stations and places. */
@Config(shadows = FavoritosJobsTest.Geocodificador.class)
public class FavoritosJobsTest extends MapaTestBase {

    /**
     * This is the address the replaced geocoder returns. The card and the stored name carry it
     * with a trailing space, which is why expected rows read JR_ICA + "  -12.052" with two spaces.
     */
    static final String JR_ICA = "Jr. Ica 350, Cercado de Lima";

    @Test
    public void unGrifoFavoritoDelInvitadoSeGuardaEnElEquipo() {
        entrarAlMapa(true);
        elegirBalones();
        marcador("PRECIO_MEDIO#42.00").performClick();
        assertEquals("ESTACIÓN SANTA ROSA", texto(R.id.txt_nombre_grifo));
        // Index 1 is the top drawable, the star a station card uses.
        assertEquals("favorito_gris", estrella(1));

        favorito();
        assertEquals("Quitar de favoritos", texto(R.id.btn_add_favorito));
        assertEquals("favorito_amarillo", estrella(1));
        // It also sells vehicle fuel, so it becomes a favourite of both lines.
        esperar(() -> grifosGuardados().size() == 2);
        assertEquals(Arrays.asList("10458 01", "10458 02"), grifosGuardados());

        favorito();
        assertEquals("Agregar a favoritos", texto(R.id.btn_add_favorito));
        assertEquals("favorito_gris", estrella(1));
        // Removal is checked right away, with no wait, and both lines go at once.
        assertEquals(0, grifosGuardados().size());
    }

    @Test
    public void unGrifoFavoritoConSesionSeGuardaEnLaCuenta() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();
        marcador("PRECIO_MEDIO#42.00").performClick();

        favorito();
        esperar(() -> grifosGuardados().size() == 2);
        // The account receives only the line the map is showing, 01 for gas cylinders, while the
        // device keeps both rows.
        assertEquals(Arrays.asList("10458 01"), grifosDeLaCuenta());

        favorito();
        esperar(() -> grifosGuardados().isEmpty());
        // The account's list is read only after the device is empty, and by then the account is
        // empty too.
        assertEquals(0, grifosDeLaCuenta().size());
    }

    @Test
    public void unLugarMarcadoEnElMapaSeGuardaYSeQuitaComoInvitado() {
        entrarAlMapa(true);
        elegirBalones();

        marcarLugar(JR_ICA);
        // Index 0 is the left drawable, the star a place card uses.
        assertEquals("favorito_gris", estrella(0));
        favorito();
        assertEquals("favorito_amarillo", estrella(0));
        // A guest's place is stored with id 0, its name with the trailing space, and latitude
        // -12.052.
        assertEquals(Arrays.asList("0 " + JR_ICA + "  -12.052"), lugaresGuardados());

        // The same point again: its card knows it is a favourite, and the star removes it.
        marcarLugar(JR_ICA);
        // A second pin on the same point finds the stored place, so the star is already yellow and
        // the next tap removes it.
        assertEquals("favorito_amarillo", estrella(0));
        favorito();
        assertEquals("favorito_gris", estrella(0));
        assertEquals(0, lugaresGuardados().size());
    }

    @Test
    public void unLugarFavoritoConSesionSeGuardaEnLaCuentaYSeQuitaSoloSiLaCuentaLoQuita() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();

        // The account's "Casa" came with the login.
        marcarLugar(JR_ICA);
        favorito();
        esperar(() -> lugaresGuardados().size() == 2);
        Datos.Usuario ana = server.state().usuario("ana@correo.pe");
        Datos.Lugar enLaCuenta = ana.lugares.get(1);
        assertEquals(JR_ICA + " ", enLaCuenta.nombre);
        // The device row takes the id the account gave the new place. The account's place was sent
        // with five stations.
        assertEquals(Arrays.asList("1 Casa -12.072", enLaCuenta.idLugarUsuario + " " + JR_ICA + "  -12.052"), lugaresGuardados());
        assertEquals(5, enLaCuenta.grifos.size());

        // The account refuses (the session was closed on another device): the place stays.
        String token = ana.token;
        // Swapping the stored token makes the server refuse the next request, and the original
        // value is kept so it can be restored.
        ana.token = "cerrada en otro equipo";
        favorito();
        assertEquals("Tu sesión no es válida. Vuelve a iniciar sesión.", aceptarAviso());
        assertEquals(2, lugaresGuardados().size());

        ana.token = token;
        favorito();
        // With the token back, the removal reaches both sides: one place on the device, one in the
        // account.
        esperar(() -> lugaresGuardados().size() == 1);
        assertEquals(1, ana.lugares.size());
    }

    @Test
    public void sinRedUnFavoritoConSesionNoDejaElMapaBloqueado() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirBalones();
        server.stop();

        marcador("PRECIO_MEDIO#42.00").performClick();
        // With the server stopped, the station and place favourite taps must each leave no wait
        // running.
        favorito();
        sinEspera();

        marcarLugar(JR_ICA);
        favorito();
        sinEspera();
    }

    @Test
    public void misFavoritosYMostrarUnoEnElMapa() {
        guardarLugar("Casa", -12.0905, -77.0360);
        guardarGrifo(10458, "02", "ESTACIÓN SANTA ROSA");
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");

        ActivityController<TabFavoritosActivity> tab = misFavoritos();
        TabLayout pestanias = tab.get().findViewById(R.id.tabs);
        assertEquals("Lugar", pestanias.getTabAt(0).getText());
        assertEquals("Grifo", pestanias.getTabAt(1).getText());
        assertEquals(Arrays.asList("ESTACIÓN SANTA ROSA"), columna(tab.get().findViewById(R.id.list_recycler), R.id.content));
        tocarFila(tab.get().findViewById(R.id.list_recycler_lugar), "Casa");
        volverAlMapa(tab);
        esperarCarga();

        // Tapping Casa and returning to the map centres the camera on Casa's latitude. The markers
        // now include PLACE next to the stations sorted by price tier.
        assertEquals(-12.0905, mapa().getCameraPosition().target.latitude, 1e-9);
        assertEquals(Arrays.asList("GPS#0.00", "PLACE#0.00", "PRECIO_MENOR#17.39", "PRECIO_MEDIO#17.69",
                "PRECIO_MEDIO#17.79", "PRECIO_MEDIO#17.89", "PRECIO_MAYOR#18.09"), titulos());
    }

    @Test
    public void trasCancelarLaSeleccionUnFavoritoTambienRecargaElMapa() {
        guardarLugar("Casa", -12.0905, -77.0360);
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");
        ActivityController<TabFavoritosActivity> tab = misFavoritos();

        View etiqueta = tab.get().findViewById(R.id.text_seleccionar_fav);
        // Two clicks open and then cancel selection mode. Tapping a row must still move the map
        // and reload its stations.
        etiqueta.performClick();
        etiqueta.performClick();
        tocarFila(tab.get().findViewById(R.id.list_recycler_lugar), "Casa");
        volverAlMapa(tab);
        esperarCarga();

        assertEquals("PRECIO_MENOR#17.39", titulos().get(2));
    }

    @Test
    public void eliminarVariosFavoritosDelInvitado() {
        guardarLugar("Casa", -12.0905, -77.0360);
        guardarLugar("Trabajo", -12.0464, -77.0428);
        guardarLugar("Gimnasio", -12.0600, -77.0400);
        entrarAlMapa(true);
        elegirBalones();
        TabFavoritosActivity tab = misFavoritos().get();

        View etiqueta = tab.findViewById(R.id.text_seleccionar_fav);
        etiqueta.performClick();
        RecyclerView lugares = tab.findViewById(R.id.list_recycler_lugar);
        marcar(lugares, "Casa");
        marcar(lugares, "Gimnasio");
        // With two boxes ticked, the label changes from cancel to delete, and clicking it deletes
        // them.
        assertEquals(tab.getString(R.string.title_eliminar), texto(tab, R.id.text_seleccionar_fav));
        etiqueta.performClick();

        assertEquals(Arrays.asList("Trabajo"), columna(lugares, R.id.content));
        assertEquals(1, lugaresGuardados().size());

        // The next selection starts empty: unticking its one box offers cancel again.
        etiqueta.performClick();
        marcar(lugares, "Trabajo");
        // Ticking and then unticking the only box must bring the label back to cancel. If the
        // deleted rows were still counted as ticked, it would keep reading delete.
        marcar(lugares, "Trabajo");
        assertEquals(tab.getString(R.string.title_cancelar), texto(tab, R.id.text_seleccionar_fav));
    }

    @Test
    public void unaCasillaMarcadaNoPasaAOtraFilaAlDesplazarLaLista() {
        // This creates thirty places, "Lugar 10" to "Lugar 39", all at the same point, which is
        // enough rows to scroll past the 300-pixel list.
        for (int i = 10; i < 40; i++) {
            guardarLugar("Lugar " + i, -12.0905, -77.0360);
        }
        entrarAlMapa(true);
        elegirBalones();
        TabFavoritosActivity tab = misFavoritos().get();

        View etiqueta = tab.findViewById(R.id.text_seleccionar_fav);
        etiqueta.performClick();
        RecyclerView lugares = tab.findViewById(R.id.list_recycler_lugar);
        marcar(lugares, "Lugar 10");
        // A phone's screen shows a few rows: scrolling reuses the views of the rows that leave it.
        lugares.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lugares.layout(0, 0, 480, 300);
        lugares.scrollBy(0, 3000);
        // After scrolling down, the reused views must not show the tick that belongs to Lugar 10.
        // Scrolling back shows it again on its own row.
        assertEquals(new ArrayList<String>(), marcadas(lugares));
        lugares.scrollBy(0, -3000);
        assertEquals(Arrays.asList("Lugar 10"), marcadas(lugares));

        etiqueta.performClick();
        // Deleting the single ticked place leaves 29 of 30.
        assertEquals(29, lugaresGuardados().size());
        assertFalse(lugaresGuardados().toString().contains("Lugar 10 "));
    }

    @Test
    public void conElServidorCaidoBorrarFavoritosDeLaCuentaCierraLaEspera() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");
        TabFavoritosActivity tab = misFavoritos().get();
        // The server stops after the tab is open, so the deletion request fails.
        server.stop();

        View etiqueta = tab.findViewById(R.id.text_seleccionar_fav);
        etiqueta.performClick();
        marcar(tab.findViewById(R.id.list_recycler_lugar), "Casa");
        etiqueta.performClick();
        sinEspera();
        // The device keeps its one place, the account's Casa from the login, because the account
        // never confirmed the deletion.
        assertEquals(1, lugaresGuardados().size());
    }

    @Test
    public void eliminarVariosGrifosFavoritosDeLaCuenta() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        entrarAlMapa(true);
        elegirCombustible("Gasohol 95");
        // Santa Rosa, Los Próceres, La Victoria.
        for (String titulo : new String[]{"PRECIO_MEDIO#17.39", "PRECIO_MEDIO#17.59", "PRECIO_MAYOR#17.69"}) {
            marcador(titulo).performClick();
            favorito();
            // Each once the server has answered: the map then asks whether the station sells the
            // other line too, and stores that answer in the row it built last.
            esperarRespuestas();
        }
        // Santa Rosa also sells gas cylinders: a favourite of both lines.
        assertEquals(Arrays.asList("10231 02", "10458 01", "10458 02", "11540 02"), grifosGuardados());
        // Only Santa Rosa gets a second row on the device, 01. The account holds the 02 line of
        // all three.
        assertEquals(Arrays.asList("10231 02", "10458 02", "11540 02"), grifosDeLaCuenta());

        TabFavoritosActivity tab = misFavoritos().get();
        ((TabLayout) tab.findViewById(R.id.tabs)).getTabAt(1).select();
        View etiqueta = tab.findViewById(R.id.text_seleccionar_fav);
        etiqueta.performClick();
        RecyclerView lista = tab.findViewById(R.id.list_recycler);
        marcar(lista, "ESTACIÓN SANTA ROSA");
        marcar(lista, "GRIFO LOS PRÓCERES");
        etiqueta.performClick();
        // Removing Santa Rosa deletes both of its device rows, so a single row, 11540 02, is left.
        esperar(() -> grifosGuardados().size() == 1);

        assertEquals(Arrays.asList("11540 02"), grifosDeLaCuenta());
        assertEquals(Arrays.asList("SERVICENTRO LA VICTORIA"), columna(lista, R.id.content));
    }

    @Test
    public void losFavoritosDelInvitadoLleganALaCuentaAlIniciarSesion() {
        entrarAlMapa(true);
        elegirBalones();
        marcador("PRECIO_MEDIO#42.00").performClick();
        favorito();
        esperar(() -> grifosGuardados().size() == 2);
        marcarLugar(JR_ICA);
        favorito();

        vista(R.id.ic_close_mapa).performClick();
        // After the map is closed, the login starts again from a fresh InicialActivity.
        InicialActivity inicial = abrir(InicialActivity.class).get();
        inicial.findViewById(R.id.button_inciosesion_inicio).performClick();
        LoginUserActivity login = siguiente(inicial, LoginUserActivity.class);
        escribir(login, R.id.autocomplete_email, "ana@correo.pe");
        escribir(login, R.id.input_contrasenia_login, "clave123");
        login.findViewById(R.id.btn_ingreso).performClick();
        esperar(login::isFinishing);

        Datos.Usuario ana = server.state().usuario("ana@correo.pe");
        // Guest favourites uploaded at login reach the account with both lines of 10458. A
        // favourite added during a session sends only one.
        assertEquals(Arrays.asList("10458 01", "10458 02"), grifosDeLaCuenta());
        assertEquals(JR_ICA + " ", ana.lugares.get(1).nombre);
        // The device now holds the account's favourites, with the account's ids.
        assertEquals(Arrays.asList("1 Casa -12.072", ana.lugares.get(1).idLugarUsuario + " " + JR_ICA + "  -12.052"), lugaresGuardados());
        assertEquals(Arrays.asList("10458 01", "10458 02"), grifosGuardados());
    }

    /** Long press at the centre of the map, then a tap on the pin: the place's card. */
    void marcarLugar(String direccion) {
        // The address must be set before the long press, because the replaced geocoder reads it
        // when the pin is resolved.
        Geocodificador.direccion = direccion;
        vista(R.id.map).performClick();
        ((ViewGroup) mapa.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0).performLongClick();
        marcador("SELECCION_LUGAR#0.00").performClick();
        // The place card is ready once its title shows the geocoded address with the trailing
        // space.
        esperar(() -> texto(R.id.txt_nombre_grifo).equals(direccion + " "));
    }

    /** Ticks the row's box. */
    static void marcar(RecyclerView lista, String texto) {
        // A click toggles the box, so two calls untick it, as the last selection in
        // eliminarVariosFavoritosDelInvitado does.
        fila(lista, texto).findViewById(R.id.chk_favorito_grifo).performClick();
    }

    /** The texts of the rows on screen whose box is ticked. */
    static List<String> marcadas(RecyclerView lista) {
        List<String> marcadas = new ArrayList<>();
        // Only children attached to the RecyclerView are read, so the result reflects the rows on
        // screen and their possibly reused views.
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (((CheckBox) lista.getChildAt(i).findViewById(R.id.chk_favorito_grifo)).isChecked()) {
                marcadas.add(texto(lista.getChildAt(i), R.id.content));
            }
        }
        return marcadas;
    }

    void favorito() {
        vista(R.id.btn_add_favorito).performClick();
    }

    ActivityController<TabFavoritosActivity> misFavoritos() {
        vista(R.id.opc_favoritos_mapa).performClick();
        return abrir(TabFavoritosActivity.class);
    }

    /** The star of the favourite button: 0 left (a place), 1 top (a station). */
    String estrella(int lado) {
        // Compound drawables come in the order left, top, right, bottom. The entry name of the
        // resource the drawable came from gives "favorito_gris" or "favorito_amarillo".
        Drawable d = ((Button) vista(R.id.btn_add_favorito)).getCompoundDrawables()[lado];
        return mapa.getResources().getResourceEntryName(shadowOf(d).getCreatedFromResId());
    }

    static List<String> grifosGuardados() {
        List<String> lista = new ArrayList<>();
        for (GrifosFavoritos g : new FavoritoGrifoDAO().getElements()) {
            // The code is cast to int so the string matches the account's form, such as "10458
            // 01".
            lista.add((int) g.getCodigoOsinergmin() + " " + g.getCodigoNegocio());
        }
        // The list is sorted so assertions don't depend on the order the DAO returns.
        lista.sort(null);
        return lista;
    }

    List<String> grifosDeLaCuenta() {
        List<String> lista = new ArrayList<>();
        for (Datos.GrifoFavorito g : server.state().usuario("ana@correo.pe").grifos) {
            lista.add(g.codigoOsinergmin + " " + g.codigoNegocio);
        }
        lista.sort(null);
        return lista;
    }

    /**
     * This list is left unsorted, and assertions expect the account's Casa, id 1, to come before
     * places added later.
     */
    static List<String> lugaresGuardados() {
        List<String> lista = new ArrayList<>();
        for (LugaresFavoritos l : new FavoritoLugarDAO().getElements()) {
            lista.add(l.getIdFavorito() + " " + l.getNombre() + " " + l.getLatitud());
        }
        return lista;
    }

    /** A favourite place kept on the device, as the map stores a guest's. */
    static void guardarLugar(String nombre, double latitud, double longitud) {
        LugaresFavoritos lugar = new LugaresFavoritos();
        lugar.setNombre(nombre);
        lugar.setLatitud(latitud);
        lugar.setLongitud(longitud);
        lugar.setFamilia("-1");
        lugar.setNumeroGasolinera("05C");
        lugar.setTipoCombustible(4);
        // The row goes straight into the device table before the map is entered, so the map and
        // the favourites tab find it on their first load.
        new FavoritoLugarDAO().insert(lugar);
    }

    static void guardarGrifo(int codigo, String negocio, String nombre) {
        // Each call stores a single business line, so a station with two lines needs two calls.
        GrifosFavoritos grifo = new GrifosFavoritos();
        grifo.setCodigoOsinergmin(codigo);
        grifo.setCodigoNegocio(negocio);
        grifo.setNombre(nombre);
        new FavoritoGrifoDAO().insert(grifo);
    }

    /** The device's geocoder, which knows the address the test gives it. */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        /**
         * This is static because Robolectric creates the shadow itself, and marcarLugar sets the
         * field before every long press.
         */
        static String direccion;

        @Implementation
        protected List<Address> getFromLocation(double latitud, double longitud, int maximo) {
            // The method returns one Address at the queried coordinates, whatever maximum is asked
            // for, with the test's address as its first line.
            Address a = new Address(Locale.getDefault());
            a.setAddressLine(0, direccion);
            a.setLatitude(latitud);
            a.setLongitude(longitud);
            return Arrays.asList(a);
        }
    }
}
