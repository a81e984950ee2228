/*
 * Contract for registering a complaint, taking a Context, an idMensaje and JSON parameters.
 */
package gob.osinergmin.facilito.service.business;

import android.content.Context;

import org.json.JSONObject;

public interface RegistroDenunciaService {
    void getMensajeRegistroDenuncia(Context context, String idMensaje, JSONObject parametros);
}
