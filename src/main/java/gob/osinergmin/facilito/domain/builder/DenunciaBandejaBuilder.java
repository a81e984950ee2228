/*
 * Builds DenunciaBandejaOutRO objects from org.json data by handing their text to the inherited
 * Gson, which fills only @Expose fields. A single object and an array of objects each have their
 * own path.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gob.osinergmin.facilito.domain.ro.out.DenunciaBandejaOutRO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class DenunciaBandejaBuilder extends BaseBuilder implements Builder<DenunciaBandejaOutRO> {

    @Override
    public DenunciaBandejaOutRO JsonToObject(JSONObject jsonObject) {
        // The empty default is what the method returns if Gson throws. A null jsonObject also ends
        // here, because toString is called inside the try and its exception is logged under tag
        // "exception".
        DenunciaBandejaOutRO object = new DenunciaBandejaOutRO();
        try{
            object = gson.fromJson(jsonObject.toString(), DenunciaBandejaOutRO.class);
        }
        catch (Exception e){
            Log.i("exception",e.toString());
        }
        return object;
    }

    @Override
    public ArrayList<DenunciaBandejaOutRO> JsonToArray(JSONArray jsonArray) {
        // If the array text fails to parse, or jsonArray is null, the empty catch leaves this
        // null. Callers must check for null, not for an empty list.
        ArrayList<DenunciaBandejaOutRO> list = null;
        try{
            DenunciaBandejaOutRO[] array = gson.fromJson(jsonArray.toString(), DenunciaBandejaOutRO[].class);
            // The fixed-size Arrays.asList view is copied into a resizable ArrayList.
            list = new ArrayList(Arrays.asList(array));
        }
        catch (Exception e){

        }
        return list;
    }

    @Override
    public JSONObject ObjectToJson(DenunciaBandejaOutRO ro) {
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();

        return null;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<DenunciaBandejaOutRO> array) {
        return null;
    }
}
