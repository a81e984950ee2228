/*
 * Parses JSON into listEmpresaConcesionariaOutRO wrappers with the inherited Gson, mapping only
 * @Expose fields. JsonToObject reads one wrapper from an object. JsonToArray reads an array of
 * wrappers, so each element must have the wrapper's shape and not a single company's.
 */
package gob.osinergmin.facilito.domain.builder;

import android.util.Log;

import gob.osinergmin.facilito.domain.ro.out.listEmpresaConcesionariaOutRO;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmpresasConcesionariasBuilder extends BaseBuilder implements Builder<listEmpresaConcesionariaOutRO> {

    @Override
    public listEmpresaConcesionariaOutRO JsonToObject(JSONObject jsonObject) {
        // Kept as the return value when parsing fails; the failure is logged under tag
        // "exception".
        listEmpresaConcesionariaOutRO list = new listEmpresaConcesionariaOutRO();
        try {
            list = gson.fromJson(jsonObject.toString(), listEmpresaConcesionariaOutRO.class);
        }
        catch (Exception e){
            Log.i("exception",e.toString());
        }
        return list;
    }

    @Override
    public ArrayList<listEmpresaConcesionariaOutRO> JsonToArray(JSONArray jsonArray) {
        // Null is returned if jsonArray is null or its text cannot be parsed, since the catch does
        // nothing.
        ArrayList<listEmpresaConcesionariaOutRO> list = null;
        try{
            listEmpresaConcesionariaOutRO[] array = gson.fromJson(jsonArray.toString(), listEmpresaConcesionariaOutRO[].class);
            // The Arrays.asList result cannot change size, so it is copied into a new ArrayList.
            list = new ArrayList(Arrays.asList(array));
        }
        catch (Exception e){
        }
        return list;
    }

    @Override
    public JSONArray ArrayToJson(ArrayList<listEmpresaConcesionariaOutRO> array) {
        return null;
    }

    @Override
    public JSONObject ObjectToJson(listEmpresaConcesionariaOutRO ro) {
        return null;
    }
}
