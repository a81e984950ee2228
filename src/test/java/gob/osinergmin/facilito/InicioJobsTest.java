/*
 * Robolectric tests of the launcher's first load of master data from the test server run by the
 * parent class: a full load stores categories, products and station filters, a stopped server
 * leaves the master-data check false, and a partly stored earlier load is loaded again.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.FiltroGasolineraDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.util.Util;

public class InicioJobsTest extends ServerTestBase {

    @Test
    public void laPrimeraPantallaCargaLosDatosMaestrosDelServidor() {
        inicio();

        CategoriaDAO categorias = new CategoriaDAO();
        assertEquals(3, categorias.getElementsByNegocio("01").size());
        assertEquals(7, categorias.getElementsByNegocio("02").size());
        // Index 2 is the third product stored for category "1".
        assertEquals("DIESEL B5 S-50", new ProductoCategoriaDAO().getElements("1").get(2).getProducto());
        assertEquals(4, new FiltroGasolineraDAO().getElements().size());
    }

    @Test
    public void conElServidorCaidoNoSeGuardaNada() {
        // Stopped before the screen is built, so every request of the first load fails.
        server.stop();
        Robolectric.buildActivity(InicialActivity.class).setup();

        esperar(() -> "..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Util.checkDataTablasMaestras(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unaCargaCortadaAntesDeLosProductosSeRehace() {
        Categoria categoria = new Categoria();
        categoria.setIdCategoria(1);
        // A category and a filter are stored but no products, as if a load stopped after those
        // tables.
        new CategoriaDAO().insertAll(new ArrayList<>(Arrays.asList(categoria)), "02");
        FiltroGasolinera filtro = new FiltroGasolinera();
        filtro.setCodColumna("05C");
        new FiltroGasolineraDAO().insertAll(new ArrayList<>(Arrays.asList(filtro)));

        inicio();

        // The same count as a clean load, so the one seeded row is not kept beside the server's
        // rows.
        assertEquals(7, new CategoriaDAO().getElementsByNegocio("02").size());
        assertEquals("DIESEL B5 S-50", new ProductoCategoriaDAO().getElements("1").get(2).getProducto());
    }
}
