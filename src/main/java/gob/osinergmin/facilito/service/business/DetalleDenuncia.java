/*
 * Contract for fetching the detail of one complaint from JSON parameters plus an identificador.
 */
package gob.osinergmin.facilito.service.business;

import android.content.Context;

import org.json.JSONObject;

public interface DetalleDenuncia {
    void getDenuncia(Context context, JSONObject parametros, String identificador);
}
