/*
 * Converts org.json values into DenunciaAccionesOutRO objects. Each input is turned back into text
 * and parsed by the inherited Gson, so only @Expose fields of the target are filled.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.DenunciaAccionesOutRO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DenunciaAccionesBuilder extends BaseBuilder implements Builder<DenunciaAccionesOutRO> {

    @Override
    public DenunciaAccionesOutRO JsonToObject(JSONObject jsonObject) {
        // Starts as an empty instance, so a parse failure, or a null jsonObject whose toString
        // throws inside the try, is logged under tag "exception" and still returns a non-null
        // object.
        DenunciaAccionesOutRO resultado = new DenunciaAccionesOutRO();
        try {
            resultado = gson.fromJson(jsonObject.toString(), DenunciaAccionesOutRO.class);
        }
        catch (Exception e){
            Log.i("exception",e.toString());
        }
        return resultado;
    }

    @Override
    public ArrayList<DenunciaAccionesOutRO> JsonToArray(JSONArray jsonArray) {
        // Stays null when parsing throws, including for a null jsonArray, because the catch is
        // empty. Callers then get null, not an empty list.
        ArrayList<DenunciaAccionesOutRO> list = null;
        try{
            DenunciaAccionesOutRO[] array = gson.fromJson(jsonArray.toString(), DenunciaAccionesOutRO[].class);
            // Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList that can
            // grow.
            list = new ArrayList(Arrays.asList(array));
        }
        catch (Exception e){}
        return list;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<DenunciaAccionesOutRO> array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(DenunciaAccionesOutRO ro) {
        return null;
    }

}
