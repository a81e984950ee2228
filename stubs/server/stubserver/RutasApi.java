// Stand-in for the app's REST server: the Directions call (GET maps/api/directions/json?origin=
// lat,lng&destination=lat,lng&key=..), answered in the Directions JSON format with an L-shaped
// route (first north/south, then east/west), each side split into two steps. Only what the app
// reads is given: routes[0].legs[0].steps with their start_location and end_location.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.RestServer.objeto;

class RutasApi {

    void registrar(RestServer s) {
        s.ruta("maps/api/directions/json", "", this::direcciones);
    }

    private JsonObject direcciones(RestServer.Peticion p) {
        double[] origen = punto(p.query.get("origin")), destino = punto(p.query.get("destination"));
        if (origen == null || destino == null) {
            return objeto("status", "INVALID_REQUEST", "routes", new JsonArray());
        }
        double[][] vertices = {origen, {destino[0], origen[1]}, destino};
        List<JsonObject> pasos = new ArrayList<>();
        for (int i = 0; i + 1 < vertices.length; i++) {
            double[] a = vertices[i], b = vertices[i + 1];
            if (Datos.distanciaKm(a[0], a[1], b[0], b[1]) < 1e-6) continue;
            double[] medio = {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
            pasos.add(paso(a, medio));
            pasos.add(paso(medio, b));
        }
        if (pasos.isEmpty()) pasos.add(paso(origen, destino));
        JsonObject ruta = objeto("legs", List.of(objeto("steps", pasos)));
        return objeto("routes", List.of(ruta), "status", "OK");
    }

    private static JsonObject paso(double[] a, double[] b) {
        return objeto("start_location", lugar(a), "end_location", lugar(b));
    }

    private static JsonObject lugar(double[] p) {
        return objeto("lat", p[0], "lng", p[1]);
    }

    private static double[] punto(String texto) {
        if (texto == null) return null;
        String[] partes = texto.split(",");
        if (partes.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(partes[0].trim()), Double.parseDouble(partes[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
