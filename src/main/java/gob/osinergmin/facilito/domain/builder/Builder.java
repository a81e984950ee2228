/*
 * Declares two-way conversion between org.json values and a type T, for single objects and for
 * lists.
 */
package gob.osinergmin.facilito.domain.builder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public interface Builder<T> {
    T JsonToObject(JSONObject jsonObject);
    ArrayList<T> JsonToArray(JSONArray jsonArray);
    JSONArray ArrayToJson(ArrayList<T> array);
    JSONObject ObjectToJson(T ro);
}
