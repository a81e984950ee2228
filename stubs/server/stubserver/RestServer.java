// Stand-in for the app's REST server (the real one cannot be reached from here): a small HTTP
// server on 127.0.0.1 that answers every path the app calls, computed from the state in Datos.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Starts and stops the stand-in: {@code RestServer s = RestServer.start(8089); ... s.stop();}.
 * The seed data is read at start from the folder {@code stubs/server/data} (relative to the
 * working directory) or from the folder named by the system property {@code stubserver.data}.
 */
public class RestServer {

    /** Last SMS code sent to each phone number (the phone that receives the SMS). */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final Datos datos;
    private final List<Ruta> rutas = new ArrayList<>();

    /** A handler gets the request and returns the content of its answer. */
    interface Manejador {
        JsonObject responder(Peticion p);
    }

    private static final class Ruta {
        final String[] prefijo;
        final int parametros; // -1 = any number of path parameters
        final String sobre;   // envelope key(s), comma separated; "" = fields at the top level
        final Manejador manejador;

        Ruta(String prefijo, int parametros, String sobre, Manejador manejador) {
            this.prefijo = prefijo.split("/");
            this.parametros = parametros;
            this.sobre = sobre;
            this.manejador = manejador;
        }
    }

    /** A request: the path parameters after the route prefix, the query and the JSON body. */
    static final class Peticion {
        final List<String> params;
        final Map<String, String> query;
        final JsonObject cuerpo;

        Peticion(List<String> params, Map<String, String> query, JsonObject cuerpo) {
            this.params = params;
            this.query = query;
            this.cuerpo = cuerpo;
        }

        String param(int i) {
            return i < params.size() ? params.get(i) : "";
        }

        /** The object under the wrapper key, or the body itself when the wrapper is absent. */
        JsonObject dentro(String clave) {
            JsonElement e = cuerpo.get(clave);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : cuerpo;
        }
    }

    /** A business refusal: answered with HTTP 200 and this content in the route's envelope. */
    static final class Rechazo extends RuntimeException {
        final JsonObject contenido;

        Rechazo(String mensaje, int errorCode) {
            super(mensaje);
            contenido = new JsonObject();
            contenido.addProperty("resultCode", 2);
            contenido.addProperty("errorCode", errorCode);
            contenido.addProperty("message", mensaje);
        }

        Rechazo(String mensaje) {
            this(mensaje, 1);
        }

        Rechazo con(String clave, Object valor) {
            contenido.add(clave, json(valor));
            return this;
        }
    }

    private RestServer(int port, Datos datos) throws IOException {
        this.datos = datos;
        new UsuariosApi(datos).registrar(this);
        new EstacionesApi(datos).registrar(this);
        new FavoritosApi(datos).registrar(this);
        new DenunciasApi(datos).registrar(this);
        new RutasApi().registrar(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::atender);
        http.start();
    }

    public static RestServer start(int port) {
        try {
            SMS.clear();
            String carpeta = System.getProperty("stubserver.data", "stubs/server/data");
            return new RestServer(port, Datos.cargar(Paths.get(carpeta)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The server's state, for tests to check what the app sent. */
    public Datos state() {
        return datos;
    }

    /** The last validation code sent by SMS to this phone number, or null. */
    public static String codigoSms(String telefono) {
        return SMS.get(telefono);
    }

    static void enviarSms(String telefono, String codigo) {
        SMS.put(telefono, codigo);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final RestServer server = start(port);
        System.out.println("stubserver: escuchando en http://127.0.0.1:" + port + "/");
        final CountDownLatch fin = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.stop();
            fin.countDown();
        }));
        fin.await();
    }

    void ruta(String prefijo, String sobre, Manejador m) {
        rutas.add(new Ruta(prefijo, -1, sobre, m));
    }

    void ruta(String prefijo, int parametros, String sobre, Manejador m) {
        rutas.add(new Ruta(prefijo, parametros, sobre, m));
    }

    private void atender(HttpExchange ex) throws IOException {
        // Empty segments are kept (an empty path value still takes its place), except the first.
        List<String> segmentos = new ArrayList<>();
        for (String s : ex.getRequestURI().getRawPath().split("/", -1)) segmentos.add(decodificar(s));
        segmentos.remove(0);
        Ruta ruta = buscar(segmentos);
        if (ruta == null) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Ruta desconocida: " + ex.getRequestURI().getRawPath());
            enviar(ex, 404, error);
            return;
        }
        JsonObject contenido;
        try {
            Peticion p = new Peticion(segmentos.subList(ruta.prefijo.length, segmentos.size()),
                    query(ex.getRequestURI().getRawQuery()), cuerpo(ex.getRequestBody()));
            synchronized (datos) {
                contenido = ruta.manejador.responder(p);
            }
        } catch (Rechazo r) {
            contenido = r.contenido;
        } catch (RuntimeException e) {
            e.printStackTrace();
            contenido = new Rechazo("Error del servidor: " + e).contenido;
        }
        JsonObject respuesta = contenido;
        if (!ruta.sobre.isEmpty()) {
            respuesta = new JsonObject();
            for (String clave : ruta.sobre.split(",")) respuesta.add(clave, contenido);
        }
        enviar(ex, 200, respuesta);
    }

    private Ruta buscar(List<String> segmentos) {
        for (Ruta r : rutas) {
            if (segmentos.size() < r.prefijo.length) continue;
            boolean igual = true;
            for (int i = 0; i < r.prefijo.length && igual; i++) igual = r.prefijo[i].equals(segmentos.get(i));
            int resto = segmentos.size() - r.prefijo.length;
            if (igual && (r.parametros < 0 || r.parametros == resto)) return r;
        }
        return null;
    }

    /** Percent-decodes a path segment; a '+' stays a '+' (Retrofit does not encode it in paths). */
    private static String decodificar(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String par : raw.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                q.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static JsonObject cuerpo(InputStream in) throws IOException {
        String texto = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        if (texto.isEmpty()) return new JsonObject();
        JsonElement e = new Gson().fromJson(texto, JsonElement.class);
        if (e == null || !e.isJsonObject()) throw new Rechazo("Se esperaba un objeto JSON");
        return e.getAsJsonObject();
    }

    private static void enviar(HttpExchange ex, int estado, JsonObject respuesta) throws IOException {
        byte[] bytes = respuesta.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- JSON helpers shared by the handlers ----

    /** A string value ("" when absent or null); numbers and booleans as their text. */
    static String texto(JsonObject o, String clave) {
        JsonElement e = o.get(clave);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int entero(JsonObject o, String clave, int porDefecto) {
        return entero(texto(o, clave), porDefecto);
    }

    static int entero(String texto, int porDefecto) {
        try {
            return (int) Double.parseDouble(texto.trim());
        } catch (NumberFormatException e) {
            return porDefecto;
        }
    }

    static double decimal(JsonObject o, String clave, double porDefecto) {
        return decimal(texto(o, clave), porDefecto);
    }

    static double decimal(String texto, double porDefecto) {
        try {
            return Double.parseDouble(texto.trim());
        } catch (NumberFormatException e) {
            return porDefecto;
        }
    }

    /**
     * The items of a list as text: an array, or the form Gson gives an Android org.json JSONArray
     * ({"values":[..]}).
     */
    static List<String> lista(JsonElement e) {
        List<String> items = new ArrayList<>();
        if (e != null && e.isJsonObject() && e.getAsJsonObject().has("values")) return lista(e.getAsJsonObject().get("values"));
        if (e == null || !e.isJsonArray()) return items;
        for (JsonElement i : e.getAsJsonArray()) {
            if (!i.isJsonNull()) items.add(i.isJsonPrimitive() ? i.getAsString() : i.toString());
        }
        return items;
    }

    /** The objects of an array. */
    static List<JsonObject> objetos(JsonElement e) {
        List<JsonObject> items = new ArrayList<>();
        if (e == null || !e.isJsonArray()) return items;
        for (JsonElement i : e.getAsJsonArray()) if (i.isJsonObject()) items.add(i.getAsJsonObject());
        return items;
    }

    /** An answer with resultCode 1 and the given key/value pairs (null values are left out). */
    static JsonObject ok(Object... pares) {
        JsonObject o = objeto("resultCode", 1, "errorCode", 0, "message", "");
        for (Map.Entry<String, JsonElement> par : objeto(pares).entrySet()) o.add(par.getKey(), par.getValue());
        return o;
    }

    /** An object from key/value pairs (null values are left out). */
    static JsonObject objeto(Object... pares) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pares.length; i += 2) {
            if (pares[i + 1] != null) o.add((String) pares[i], json(pares[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) {
            JsonArray a = new JsonArray();
            for (Object i : (Iterable<?>) v) a.add(json(i));
            return a;
        }
        return new Gson().toJsonTree(v);
    }

    static <T> List<T> alReves(List<T> lista) {
        List<T> copia = new ArrayList<>(lista);
        Collections.reverse(copia);
        return copia;
    }
}
