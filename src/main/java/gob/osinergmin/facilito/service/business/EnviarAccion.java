/*
 * Contract for sending an action, with idMensaje placed before the JSON parameters.
 */
package gob.osinergmin.facilito.service.business;

import android.content.Context;

import org.json.JSONObject;

public interface EnviarAccion {
    void getMensajeEnviarAccion(Context context, String idMensaje, JSONObject parametros);
}
