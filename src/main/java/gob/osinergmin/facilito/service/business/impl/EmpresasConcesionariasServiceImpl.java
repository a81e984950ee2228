package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;
import android.util.Log;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.service.business.EmpresasConcesionariasService;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

/**
 * Implements both company lookups. Neither method reads the parametros or identificador it
 * receives.
 */
public class EmpresasConcesionariasServiceImpl implements EmpresasConcesionariasService {
    @Override
    public void getEmnpresasConcesionarias(Context context, JSONObject parametros, String identificador) {

        OsinergminApplication.getInstance();

    }
    @Override
    public void getEmnpresaConcesionaria(Context context, JSONObject parametros, String identificador) {

        // Log.e writes the fixed lookup URL at error level, so logcat shows it under default
        // filtering.
        Log.e("url", Constants.Servicios.URL_CONSULTA_EMPRESA_X_Y);
        OsinergminApplication.getInstance();

    }
}
