package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;
import android.util.Log;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.domain.builder.EmpresasConcesionariasBuilder;
import gob.osinergmin.facilito.service.business.EmpresasConcesionariasService;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

/**
 * Implements both company lookups. Only the list sends a request; the lookup of one company
 * reads neither its parametros nor its identificador.
 */
public class EmpresasConcesionariasServiceImpl implements EmpresasConcesionariasService {
    @Override
    public void getEmnpresasConcesionarias(Context context, JSONObject parametros, String identificador) {

        OsinergminApplication.getInstance();
        ServicioRest.enviar(context, Constants.Servicios.URL_LISTAR_EMPRESAS, parametros, identificador, new EmpresasConcesionariasBuilder());
    }
    @Override
    public void getEmnpresaConcesionaria(Context context, JSONObject parametros, String identificador) {

        // Log.e writes the fixed lookup URL at error level, so logcat shows it under default
        // filtering.
        Log.e("url", Constants.Servicios.URL_CONSULTA_EMPRESA_X_Y);
        OsinergminApplication.getInstance();

    }
}
