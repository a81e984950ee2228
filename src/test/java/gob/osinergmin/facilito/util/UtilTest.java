package gob.osinergmin.facilito.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.FiltroGasolineraDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.model.FiltroGasolinera;
import gob.osinergmin.facilito.model.ProductoCategoria;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void distanceIsInKilometresForK() {
        // One degree along a meridian: 111.19 km, 60.04 nautical miles, 69.09 miles.
        assertEquals(111.19, Util.distanceBetweenCoordinate(-12, -77, -13, -77, "K"), 0.01);
        assertEquals(60.04, Util.distanceBetweenCoordinate(-12, -77, -13, -77, "N"), 0.01);
        assertEquals(69.09, Util.distanceBetweenCoordinate(-12, -77, -13, -77, "M"), 0.01);
        assertEquals(0, Util.distanceBetweenCoordinate(-12.0464, -77.0428, -12.0464, -77.0428, "K"), 0);
    }

    @Test
    public void pricesHaveTwoDecimals() {
        assertEquals("15.50", Util.getFormatNumberDecimals(15.5).replace(',', '.'));
        assertEquals("14.46", Util.getFormatNumberDecimals(14.456).replace(',', '.'));
        assertEquals("1234.00", Util.getFormatNumberDecimals(1234).replace(',', '.'));
    }

    @Test
    public void masterTablesAreLoadedOnlyWithCategoriesProductsAndFilters() {
        assertFalse(Util.checkDataTablasMaestras(RuntimeEnvironment.getApplication()));

        Categoria categoria = new Categoria();
        categoria.setIdCategoria(1);
        new CategoriaDAO().insertAll(new ArrayList<>(Arrays.asList(categoria)), Constants.Values.codigoNegocioGrifos);
        FiltroGasolinera filtro = new FiltroGasolinera();
        filtro.setCodColumna(Constants.Values.filtroDefecto);
        new FiltroGasolineraDAO().insertAll(new ArrayList<>(Arrays.asList(filtro)));
        assertFalse(Util.checkDataTablasMaestras(RuntimeEnvironment.getApplication()));

        ProductoCategoria producto = new ProductoCategoria();
        producto.setCodigo("44");
        producto.setIdCategoria(1);
        new ProductoCategoriaDAO().insertAll(new ArrayList<>(Arrays.asList(producto)), Constants.Values.codigoNegocioGrifos);
        assertTrue(Util.checkDataTablasMaestras(RuntimeEnvironment.getApplication()));
    }
}
