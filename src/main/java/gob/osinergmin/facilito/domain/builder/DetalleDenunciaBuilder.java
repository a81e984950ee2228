/*
 * Maps a JSON object into a DenunciaOutRo through the inherited Gson. Only fields marked @Expose
 * on the target are filled, and only the object direction does any work.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.DenunciaOutRo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetalleDenunciaBuilder extends BaseBuilder implements Builder<DenunciaOutRo> {

    @Override
    public DenunciaOutRo JsonToObject(JSONObject jsonObject) {
        // Returned unchanged if parsing throws; the exception is logged under tag "gmd".
        DenunciaOutRo resultado = new DenunciaOutRo();
        try {
            resultado = gson.fromJson(jsonObject.toString(), DenunciaOutRo.class);
        } catch (Exception e) {
            Log.i("gmd",e.toString());
        }
        return resultado;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<DenunciaOutRo> array) {
        return null;
    }

    @Override
    public ArrayList<DenunciaOutRo> JsonToArray(JSONArray array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(DenunciaOutRo ro) {
        return null;
    }
}
