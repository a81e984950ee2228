package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.domain.builder.Builder;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Constants;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the JSON a screen builds to a complaint-service path, reads the answer with the builder
 * of that service and, on the main thread, passes the result to the public method of the context
 * whose name the screen gave. A request that fails or whose answer cannot be read gives a result
 * with errorCode Constants.ERROR_REQUEST.
 */
class ServicioRest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    static <T> void enviar(final Context context, final String url, JSONObject parametros, final String metodo,
                           final Builder<T> builder) {
        Log.i(url, parametros.toString());
        FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
        facilitoService.POST_SERVICIO(url, RequestBody.create(JSON, parametros.toString())).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JSONObject respuesta = null;
                try {
                    respuesta = new JSONObject(response.body().toString());
                } catch (Exception e) {
                    Log.e(url, e.toString());
                }
                responder(context, metodo, respuesta != null ? builder.JsonToObject(respuesta) : error(builder));
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.e(url, t.toString());
                responder(context, metodo, error(builder));
            }
        });
    }

    private static <T> T error(Builder<T> builder) {
        JSONObject error = new JSONObject();
        try {
            error.put("errorCode", Constants.ERROR_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.JsonToObject(error);
    }

    private static void responder(Context context, String metodo, Object resultado) {
        try {
            context.getClass().getMethod(metodo, resultado.getClass()).invoke(context, resultado);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
