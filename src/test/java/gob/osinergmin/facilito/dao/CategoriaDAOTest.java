/*
 * Inserts categories 8 and 9 together under business "01", then checks that CategoriaDAO files
 * them apart: lookups for "01" and "02" each yield one category, 9 and 8 respectively, though
 * nothing was inserted under "02".
 */
package gob.osinergmin.facilito.dao;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.osinergmin.facilito.model.Categoria;

@RunWith(RobolectricTestRunner.class)
public class CategoriaDAOTest {

    @Test
    public void losNegociosSeSeparanEnLaCategoria8() {
        ArrayList<Categoria> categorias = new ArrayList<>();
        for (int id : new int[]{8, 9}) {
            Categoria categoria = new Categoria();
            categoria.setIdCategoria(id);
            categorias.add(categoria);
        }
        CategoriaDAO dao = new CategoriaDAO();
        // Both ids share one business code, so any split between "01" and "02" must come from the
        // DAO itself.
        dao.insertAll(categorias, "01");

        assertEquals(1, dao.getElementsByNegocio("01").size());
        assertEquals(9, dao.getElementsByNegocio("01").get(0).getIdCategoria());
        assertEquals(1, dao.getElementsByNegocio("02").size());
        assertEquals(8, dao.getElementsByNegocio("02").get(0).getIdCategoria());
    }
}
