/*
 * Sends an action by handing parametros to ServicioRest.enviar at the register-action URL, with a
 * new EnviarAccionBuilder made for each call.
 */
package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.domain.builder.EnviarAccionBuilder;
import gob.osinergmin.facilito.service.business.EnviarAccion;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

public class EnviarAccionImpl implements EnviarAccion {
    @Override
    public void getMensajeEnviarAccion(Context context, String idMensaje, JSONObject parametros) {
        OsinergminApplication.getInstance();
        // idMensaje fills the identificador position of enviar, although the interface declares it
        // before parametros, so the argument order is swapped here.
        ServicioRest.enviar(context, Constants.Servicios.URL_REGISTRAR_ACCION, parametros, idMensaje, new EnviarAccionBuilder());
    }
}
