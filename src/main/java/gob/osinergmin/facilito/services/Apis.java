/*
 * Builds one Retrofit instance on first use and hands the same one to every later caller; the
 * synchronized getter keeps concurrent first calls from building two. Its OkHttp client passes
 * each request through an interceptor that sends calls aimed at the directions host to the
 * configured directions URL instead, while every other request keeps its own URL. Responses are
 * parsed with Gson, and Retrofit callbacks are posted to the main thread.
 */
package gob.osinergmin.facilito.services;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.app.OsinergminApplication;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instance every FacilitoService is created from. The base URL is the string
 * resource base_url; calls to the Google Directions host (GET_PUNTOS_RUTA) go to the string
 * resource directions_url with the same query. Callbacks run on the main thread.
 */
public class Apis {

    /**
     * Matched exactly against the request's host; any other host, including a subdomain, is left
     * untouched.
     */
    private static final String HOST_DIRECCIONES = "maps.googleapis.com";

    /**
     * Null until the first call; from then on every caller gets this same instance.
     */
    private static Retrofit retrofit;

    public static synchronized Retrofit getConfigurationApi() {
        if (retrofit == null) {
            OsinergminApplication application = OsinergminApplication.getInstance();
            // Read once, when the instance is built; HttpUrl.get throws if the resource is not a
            // valid http or https URL.
            final HttpUrl urlDirecciones = HttpUrl.get(application.getString(R.string.directions_url));

            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            if (HOST_DIRECCIONES.equals(request.url().host())) {
                                // Scheme, host and path come from directions_url, and the
                                // request's encoded query is copied as is, e.g.
                                // maps.googleapis.com/x?origin=a&destination=b becomes
                                // directions_url?origin=a&destination=b.
                                HttpUrl url = urlDirecciones.newBuilder()
                                        .encodedQuery(request.url().encodedQuery())
                                        .build();
                                request = request.newBuilder().url(url).build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(application.getString(R.string.base_url))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Callbacks run on the main looper, so they may touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
