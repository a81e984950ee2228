package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;
import android.util.Log;

import gob.osinergmin.facilito.domain.builder.DenunciaRegistroResponseBuilder;
import gob.osinergmin.facilito.service.business.RegistroDenunciaService;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

/**
 * Implements complaint registration: logs the parameters it receives and posts them; the answer
 * comes wrapped in registroInconformidadOutRO.
 */
public class RegistroDenunciaImpl implements RegistroDenunciaService {
    @Override
    public void getMensajeRegistroDenuncia(Context context, String idMensaje, JSONObject parametros) {

        // A null parametros makes toString() throw NullPointerException, so callers must pass a
        // JSON object.
        Log.e("LOG REGISTRO!!!",parametros.toString());
        ServicioRest.enviar(context, Constants.Servicios.URL_REGISTRAR_INCONFORMIDAD, parametros, idMensaje, new DenunciaRegistroResponseBuilder(), "registroInconformidadOutRO");

    }
}
