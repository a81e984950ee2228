/*
 * Reads the JSON reply for a sent action into an AccionOutRo through the inherited Gson. Only
 * @Expose fields are filled, and only the JSON-to-object direction does any work.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.AccionOutRo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnviarAccionBuilder extends BaseBuilder implements Builder<AccionOutRo> {

    @Override
    public AccionOutRo JsonToObject(JSONObject jsonObject) {
        // Returned empty if the parse throws, for example on a null jsonObject; the exception is
        // logged under tag "exception".
        AccionOutRo resultado = new AccionOutRo();
        try {

            resultado = gson.fromJson(jsonObject.toString(), AccionOutRo.class);

        } catch (Exception e) {
            Log.i("exception", e.toString());
        }
        return resultado;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<AccionOutRo> array) {
        return null;
    }

    @Override
    public ArrayList<AccionOutRo> JsonToArray(JSONArray array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(AccionOutRo ro) {
        return null;
    }
}
