/*
 * Registering a complaint here only writes the parametros JSON to the error log; no request is
 * sent and nothing is built.
 */
package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;
import android.util.Log;

import gob.osinergmin.facilito.service.business.RegistroDenunciaService;

import org.json.JSONObject;

public class RegistroDenunciaImpl implements RegistroDenunciaService {
    @Override
    public void getMensajeRegistroDenuncia(Context context, String idMensaje, JSONObject parametros) {

        // parametros must not be null, because toString is called on it directly.
        Log.e("LOG REGISTRO!!!",parametros.toString());

    }
}
