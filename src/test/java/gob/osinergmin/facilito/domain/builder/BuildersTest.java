package gob.osinergmin.facilito.domain.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.osinergmin.facilito.domain.ro.out.DenunciaAccionesOutRO;
import gob.osinergmin.facilito.domain.ro.out.listEmpresaConcesionariaOutRO;

/**
 * The builders' Gson reads only @Expose fields: the result fields the screens test come from the
 * base classes.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildersTest {

    @Test
    public void buildersReadTheResultAndTheLists() throws Exception {
        DenunciaAccionesOutRO acciones = new DenunciaAccionesBuilder().JsonToObject(new JSONObject(
                "{\"resultCode\":1,\"message\":\"ok\",\"acciones\":[{\"descripcion\":\"d\",\"estadoAccion\":\"3\",\"estadoDescripcion\":\"EN ATENCIÓN\",\"fecha\":\"01/02/2024\"}]}"));
        assertEquals(1, acciones.getResultCode());
        assertEquals("ok", acciones.getMessage());
        assertTrue(acciones.getAcciones() instanceof ArrayList);
        assertEquals("3", acciones.getAcciones().get(0).getEstadoAccion());

        listEmpresaConcesionariaOutRO empresas = new EmpresasConcesionariasBuilder().JsonToObject(new JSONObject(
                "{\"resultCode\":1,\"empresas\":[{\"codigoEmpConcesionaria\":\"E1\",\"razonSocial\":\"Luz\",\"numeroTelefonico\":\"01\"}]}"));
        assertEquals("Luz", empresas.getEmpresas().get(0).getRazonSocial());

    }
}
