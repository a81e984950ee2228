/*
 * Parses a JSON response into a RegistroDenunciaInRO through the inherited Gson, which fills only
 * @Expose fields. Only the JSON-to-object direction does any work in this class.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.RegistroDenunciaInRO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DenunciaRegistroResponseBuilder extends BaseBuilder implements Builder<RegistroDenunciaInRO> {

    @Override
    public RegistroDenunciaInRO JsonToObject(JSONObject jsonObject) {
        // Pre-built so a parse error, logged under tag "gmd", still yields a non-null, empty
        // result.
        RegistroDenunciaInRO resultado = new RegistroDenunciaInRO();
        try {
            // Writes the whole raw JSON to the error log before parsing, so each response body
            // appears in logcat.
            Log.e("Inro", jsonObject.toString());
            resultado = gson.fromJson(jsonObject.toString(), RegistroDenunciaInRO.class);

        } catch (Exception e) {
            Log.i("gmd",e.toString());
        }
        return resultado;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<RegistroDenunciaInRO> array) {
        return null;
    }

    @Override
    public ArrayList<RegistroDenunciaInRO> JsonToArray(JSONArray array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(RegistroDenunciaInRO ro) {
        return null;
    }
}
