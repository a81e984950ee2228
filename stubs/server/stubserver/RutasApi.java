// Stand-in for the app's REST server: the Directions call (GET maps/api/directions/json?origin=
// lat,lng&destination=lat,lng&key=..), answered in the Directions JSON format with an L-shaped
// route (first north/south, then east/west), each side split into two steps.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static stubserver.RestServer.objeto;

class RutasApi {

    /** Assumed driving speed in the city, km/h. */
    private static final double VELOCIDAD_KMH = 30;

    void registrar(RestServer s) {
        s.ruta("maps/api/directions/json", "", this::direcciones);
    }

    private JsonObject direcciones(RestServer.Peticion p) {
        double[] origen = punto(p.query.get("origin")), destino = punto(p.query.get("destination"));
        if (origen == null || destino == null) {
            return objeto("status", "INVALID_REQUEST", "routes", new JsonArray(),
                    "error_message", "origin y destination deben ser lat,lng");
        }
        double[] esquina = {destino[0], origen[1]};
        List<double[]> vertices = new ArrayList<>(Arrays.asList(origen, esquina, destino));
        List<JsonObject> pasos = new ArrayList<>();
        List<double[]> trazo = new ArrayList<>();
        trazo.add(origen);
        double metros = 0;
        for (int i = 0; i + 1 < vertices.size(); i++) {
            double[] a = vertices.get(i), b = vertices.get(i + 1);
            if (Datos.distanciaKm(a[0], a[1], b[0], b[1]) < 1e-6) continue;
            double[] medio = {(a[0] + b[0]) / 2, (a[1] + b[1]) / 2};
            String rumbo = i == 0 ? (b[0] > a[0] ? "norte" : "sur") : (b[1] > a[1] ? "este" : "oeste");
            pasos.add(paso(a, medio, "Dirígete al <b>" + rumbo + "</b>"));
            pasos.add(paso(medio, b, i == 0 ? "Continúa al <b>" + rumbo + "</b>" : "Continúa al <b>" + rumbo + "</b> hasta tu destino"));
            trazo.add(medio);
            trazo.add(b);
            metros += Datos.distanciaKm(a[0], a[1], b[0], b[1]) * 1000;
        }
        if (pasos.isEmpty()) {
            pasos.add(paso(origen, destino, "Ya estás en tu destino"));
            trazo.add(destino);
        }
        JsonObject tramo = objeto("distance", distancia(metros), "duration", duracion(metros),
                "start_address", "", "end_address", "", "start_location", lugar(origen), "end_location", lugar(destino),
                "steps", pasos);
        JsonObject limites = objeto(
                "northeast", lugar(new double[]{Math.max(origen[0], destino[0]), Math.max(origen[1], destino[1])}),
                "southwest", lugar(new double[]{Math.min(origen[0], destino[0]), Math.min(origen[1], destino[1])}));
        JsonObject ruta = objeto("summary", "", "bounds", limites, "legs", List.of(tramo),
                "overview_polyline", objeto("points", polilinea(trazo)), "warnings", new JsonArray(),
                "waypoint_order", new JsonArray());
        return objeto("geocoded_waypoints", new JsonArray(), "routes", List.of(ruta), "status", "OK");
    }

    private static JsonObject paso(double[] a, double[] b, String instruccion) {
        double metros = Datos.distanciaKm(a[0], a[1], b[0], b[1]) * 1000;
        return objeto("distance", distancia(metros), "duration", duracion(metros), "start_location", lugar(a),
                "end_location", lugar(b), "polyline", objeto("points", polilinea(List.of(a, b))),
                "html_instructions", instruccion, "travel_mode", "DRIVING");
    }

    private static JsonObject lugar(double[] p) {
        return objeto("lat", p[0], "lng", p[1]);
    }

    private static JsonObject distancia(double metros) {
        String texto = metros >= 1000 ? String.format(Locale.US, "%.1f km", metros / 1000) : Math.round(metros) + " m";
        return objeto("text", texto, "value", Math.round(metros));
    }

    private static JsonObject duracion(double metros) {
        long segundos = Math.round(metros / (VELOCIDAD_KMH * 1000 / 3600));
        return objeto("text", Math.max(1, Math.round(segundos / 60.0)) + " min", "value", segundos);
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

    /** Encoded polyline (the standard algorithm: 1e-5 degrees, zig-zag, 5-bit chunks + 63). */
    static String polilinea(List<double[]> puntos) {
        StringBuilder sb = new StringBuilder();
        long latAnterior = 0, lngAnterior = 0;
        for (double[] p : puntos) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            codificar(lat - latAnterior, sb);
            codificar(lng - lngAnterior, sb);
            latAnterior = lat;
            lngAnterior = lng;
        }
        return sb.toString();
    }

    private static void codificar(long valor, StringBuilder sb) {
        long v = valor < 0 ? ~(valor << 1) : valor << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
