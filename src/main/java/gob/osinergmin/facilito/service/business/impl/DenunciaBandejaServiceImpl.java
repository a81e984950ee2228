/*
 * Sends the complaint list request and the action list request through ServicioRest.enviar, each
 * to its own Constants.Servicios URL. The caller's parametros and identificador are passed to
 * enviar as given, and each request gets its own builder type. Neither method returns anything, so
 * any result has to come back through whatever enviar does with the builder.
 */
package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.domain.builder.DenunciaAccionesBuilder;
import gob.osinergmin.facilito.domain.builder.DenunciaBandejaBuilder;
import gob.osinergmin.facilito.service.business.DenunciaBandejaService;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

public class DenunciaBandejaServiceImpl implements DenunciaBandejaService {
    private String TAG = "RESPONSE_LISTAR_INCONFORMIDAD_RESPONSE";

    @Override
    public void getDenunciaBandeja(Context context, JSONObject parametros, String identificador) {


        OsinergminApplication.getInstance();
        // A new DenunciaBandejaBuilder is made on every call, so two list requests never share
        // builder state.
        ServicioRest.enviar(context, Constants.Servicios.URL_LISTAR_INCONFORMIDADES, parametros, identificador, new DenunciaBandejaBuilder());
    }

    @Override
    public void getAccionesDenuncia(Context context, JSONObject parametros, String identificador) {
        // This follows the same path as the list request and differs only in the URL and in the
        // DenunciaAccionesBuilder it uses.
        ServicioRest.enviar(context, Constants.Servicios.URL_LISTAR_ACCIONES, parametros, identificador, new DenunciaAccionesBuilder());
    }
}
