/*
 * Contract for two company requests, the full list and a single company, both taking a Context,
 * JSON parameters and an identificador.
 */
package gob.osinergmin.facilito.service.business;

import android.content.Context;

import org.json.JSONObject;

public interface EmpresasConcesionariasService {
    void getEmnpresasConcesionarias(Context context, JSONObject parametros, String identificador);
    void getEmnpresaConcesionaria(Context context, JSONObject parametros, String identificador);
}
