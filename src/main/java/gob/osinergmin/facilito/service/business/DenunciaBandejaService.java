/*
 * Contract for two requests, a list of complaints and the actions of one, each taking a Context,
 * JSON parameters and an identificador.
 */
package gob.osinergmin.facilito.service.business;

import android.content.Context;

import org.json.JSONObject;

public interface DenunciaBandejaService {

    void getDenunciaBandeja(Context context, JSONObject parametros, String identificador);
    void getAccionesDenuncia(Context context, JSONObject parametros, String identificador);

}
