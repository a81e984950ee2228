package gob.osinergmin.facilito.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Notificacion;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.Valorizados;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    @Test
    public void loginStoresUserWithFavouritesAndLogoutClearsThem() {
        Usuario usuario = new Usuario();
        usuario.setIdUsuario(7);
        usuario.setCorreo("ana@correo.pe");
        usuario.setToken("tk");
        usuario.setLogueado(true);
        LugaresFavoritos casa = new LugaresFavoritos();
        casa.setIdFavorito(3);
        casa.setNombre("Casa");
        casa.setNumeroGasolinera("3K");
        casa.setTipoCombustible(2);
        casa.setFamilia("-1");
        usuario.setListaLugaresFavoritos(new ArrayList<>(Arrays.asList(casa)));
        Valorizados valor = new Valorizados();
        valor.setNombre(1001);
        valor.setValor(4);
        usuario.setListaValorizados(new ArrayList<>(Arrays.asList(valor)));

        UsuarioDAO usuarioDAO = new UsuarioDAO();
        usuarioDAO.insertLogin(usuario);

        Usuario guardado = usuarioDAO.getUsuario();
        assertEquals("ana@correo.pe", guardado.getCorreo());
        assertTrue(guardado.isLogueado());
        LugaresFavoritos lugar = new FavoritoLugarDAO().getElements().get(0);
        assertEquals("Casa", lugar.getNombre());
        assertEquals("3K", lugar.getNumeroGasolinera());
        assertEquals(2, lugar.getTipoCombustible());
        assertEquals("-1", lugar.getFamilia());
        assertEquals(4, new ValorizadosDAO().getElements().get(0).getValor());

        usuarioDAO.cerrarSession();
        assertNull(usuarioDAO.getUsuario());
        assertTrue(new FavoritoLugarDAO().getElements().isEmpty());
    }

    @Test
    public void categoriesSplitByBusinessOnId8() {
        CategoriaDAO dao = new CategoriaDAO();
        dao.insertAll(new ArrayList<>(Arrays.asList(categoria(9), categoria(12))), "01");
        dao.insertAll(new ArrayList<>(Arrays.asList(categoria(1), categoria(8))), "02");

        assertEquals(Arrays.asList(9, 12), ids(dao.getElementsByNegocio("01")));
        assertEquals(Arrays.asList(1, 8), ids(dao.getElementsByNegocio("02")));
    }

    @Test
    public void notificationsListNewestFirstUpToTheLimitAndUnreadApart() {
        NotificacionDAO dao = new NotificacionDAO();
        for (int i = 1; i <= 25; i++) {
            Notificacion n = new Notificacion();
            n.setTitulo("t" + i);
            n.setMensaje("m" + i);
            n.setEstadoLeido(i % 5 == 0 ? "N" : "S");
            dao.insert(n);
        }

        ArrayList<Notificacion> todas = dao.getElements();
        assertEquals(20, todas.size());
        assertEquals("m25", todas.get(0).getMensaje());
        ArrayList<Notificacion> noLeidas = dao.getElements("N");
        assertEquals(5, noLeidas.size());

        noLeidas.get(0).setEstadoLeido("S");
        dao.updateEstadoLeido(noLeidas.get(0));
        assertEquals(4, dao.getElements("N").size());
    }

    private static Categoria categoria(int id) {
        Categoria c = new Categoria();
        c.setIdCategoria(id);
        c.setNombreLargo("cat" + id);
        return c;
    }

    private static ArrayList<Integer> ids(ArrayList<Categoria> categorias) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (Categoria c : categorias) {
            ids.add(c.getIdCategoria());
        }
        return ids;
    }
}
