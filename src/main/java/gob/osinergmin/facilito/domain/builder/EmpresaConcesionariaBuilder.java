/*
 * Turns one JSON object into an empOresaConcesionariaOutRO through the inherited Gson, which fills
 * only @Expose fields. The method parses the object's toString text, so any valid org.json object
 * is accepted.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.empresaConcesionariaOutRO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpresaConcesionariaBuilder extends BaseBuilder implements Builder<empresaConcesionariaOutRO> {

    @Override
    public empresaConcesionariaOutRO JsonToObject(JSONObject jsonObject) {
        // The empty instance is the fallback. If jsonObject is null or Gson rejects the text, the
        // exception is logged under tag "exception" and this object is returned.
        empresaConcesionariaOutRO resultado = new empresaConcesionariaOutRO();
        try {
            resultado = gson.fromJson(jsonObject.toString(), empresaConcesionariaOutRO.class);
        }
        catch (Exception e){
            Log.i("exception",e.toString());
        }
        return resultado;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<empresaConcesionariaOutRO> array) {
        return null;
    }

    @Override
    public ArrayList<empresaConcesionariaOutRO> JsonToArray(JSONArray array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(empresaConcesionariaOutRO ro) {
        return null;
    }
}
