package gob.osinergmin.facilito.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApisTest {

    private HttpServer server;

    /** Answers every request with its own path and query. */
    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject body = new JsonObject();
                body.addProperty("path", exchange.getRequestURI().getPath());
                body.addProperty("query", exchange.getRequestURI().getQuery());
                byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void callsGoToTheServerOnThisMachineAndAnswerOnTheMainThread() throws Exception {
        FacilitoService service = Apis.getConfigurationApi().create(FacilitoService.class);

        JsonObject filtros = call(service.GET_FILTROS_GASOLINERAS());
        assertEquals("/gasolineraFacilito/listGasolinera", filtros.get("path").getAsString());

        // The Google Directions call is sent to directions_url, with its query.
        JsonObject ruta = call(service.GET_PUNTOS_RUTA("-12.1,-77.0", "-12.2,-77.1", "k"));
        assertEquals("/maps/api/directions/json", ruta.get("path").getAsString());
        assertTrue(ruta.get("query").getAsString().contains("origin=-12.1,-77.0&destination=-12.2,-77.1&key=k"));
    }

    /** Enqueues the call and idles the main looper until its callback ran there. */
    private JsonObject call(Call<JsonElement> call) throws InterruptedException {
        final JsonElement[] body = new JsonElement[1];
        final boolean[] onMainThread = new boolean[1];
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                onMainThread[0] = Looper.myLooper() == Looper.getMainLooper();
                body[0] = response.body();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("callback on the main thread", onMainThread[0]);
        return body[0].getAsJsonObject();
    }
}
