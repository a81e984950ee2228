// Stand-in for the app's REST server: the state the stand-in keeps in memory, seeded from the
// JSON files in stubs/server/data (master data, stations, users).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users, stations, master data, complaints and price reports of the stand-in. */
public class Datos {

    public static class Usuario {
        public int idUsuario;
        public String correo = "";
        public String clave = "";
        public String token;
        public String nombre = "";
        public String apellidos = "";
        public String nroDocumento = "";
        public String telefono = "";
        public boolean validado;
        public String codigoSms;
        public int frecuenciaNotificacion = 1;
        public int medioComunicacion = 1;
        public String nroSuministro = "";
        public String codEmpresaElectrica = "";
        public boolean bloqueado;
        public String mensajeBloqueo = "";
        public String gcmId = "";
        public List<Lugar> lugares = new ArrayList<>();
        public List<GrifoFavorito> grifos = new ArrayList<>();
        /** codigoOsinergmin -> stars (1..5). */
        public Map<String, Integer> valoraciones = new LinkedHashMap<>();
        /** Category ids chosen for notifications: "G" general, "L" for the selected places. */
        public List<Integer> productosGenerales = new ArrayList<>();
        public List<Integer> productosLugares = new ArrayList<>();
    }

    public static class Lugar {
        public int idLugarUsuario;
        public String nombre = "";
        public double latitud;
        public double longitud;
        public String numeroGasolinera = "";
        public int tipoCombustible;
        public String familia = "-1";
        public String estadoEnviar = "N";
        public List<String> grifos = new ArrayList<>();
    }

    public static class GrifoFavorito {
        public String codigoOsinergmin;
        public String codigoNegocio;

        GrifoFavorito(String codigoOsinergmin, String codigoNegocio) {
            this.codigoOsinergmin = codigoOsinergmin;
            this.codigoNegocio = codigoNegocio;
        }
    }

    public static class Estacion {
        public String codigoOsinergmin;
        public String nombreUnidad = "";
        public String direccion = "";
        public double latitud;
        public double longitud;
        public String horario = "";
        public String telefono = "";
        public String promociones = "";
        public String codServicios = "";
        public int idUnidadOperativa;
        public String provPais = "";
        public List<String> negocios = new ArrayList<>();
        /** idCategoria -> price. */
        public Map<String, Double> precios = new LinkedHashMap<>();
        /** Seed ratings; the users' ratings are added to them. */
        public List<Integer> valoraciones = new ArrayList<>();
    }

    public static class Categoria {
        public String codigoCategoria;
        public int idCategoria;
        public String estado;
        public String nombreCorto;
        public String nombreLargo;
        public List<Producto> productos = new ArrayList<>();
    }

    public static class Producto {
        public String codigo;
        public int orden;
        public String producto;
    }

    public static class Filtro {
        public String codColumna;
        public String codTabla;
        public String desColumna;
    }

    public static class Empresa {
        public String codigoEmpConcesionaria;
        public String razonSocial;
        public String numeroTelefonico;
    }

    public static class Denuncia {
        public String nroInconformidad;
        public String fechaHora;
        public String estado;
        public String asunto, dni, correo;
        public String descripcionInconformidad;
        /** coordenada_x = longitude, coordenada_y = latitude, as the app sends them. */
        public String coordenadaX, coordenadaY;
        public String codigoEmpresaEnergia, nroSuministro, codigoUnidadOperativa;
        public List<String> listaFotos = new ArrayList<>();
        /** Oldest first; the actions call answers newest first. */
        public List<Accion> acciones = new ArrayList<>();
    }

    public static class Accion {
        public String fecha;
        public String estadoAccion;
        public String estadoDescripcion;
        public String descripcion;
    }

    public static class Reporte {
        public String idReporte;
        public String dni, descripcion, codOsinergmin, base64Image;
        public double precioVenta;
    }

    private static class Maestros {
        Map<String, List<Categoria>> categorias;
        List<Filtro> filtros;
        Map<String, String> servicios;
        List<Empresa> empresas;
    }

    private static class Semilla {
        List<Estacion> estaciones = new ArrayList<>();
        List<Usuario> usuarios = new ArrayList<>();
    }

    final Map<String, List<Categoria>> categorias;
    final List<Filtro> filtros;
    final Map<String, String> servicios;
    final List<Empresa> empresas;
    final List<Estacion> estaciones;
    final List<Usuario> usuarios;
    final List<Denuncia> denuncias = new ArrayList<>();
    final List<Reporte> reportes = new ArrayList<>();
    int siguienteLugar = 1;
    int siguienteDenuncia = 100001;
    int siguienteReporte = 1;
    private final SecureRandom azar = new SecureRandom();

    private Datos(Maestros m, List<Estacion> estaciones, List<Usuario> usuarios) {
        this.categorias = m.categorias;
        this.filtros = m.filtros;
        this.servicios = m.servicios;
        this.empresas = m.empresas;
        this.estaciones = estaciones;
        this.usuarios = usuarios;
        for (Usuario u : usuarios) {
            for (Lugar l : u.lugares) siguienteLugar = Math.max(siguienteLugar, l.idLugarUsuario + 1);
        }
    }

    static Datos cargar(Path carpeta) throws IOException {
        Gson gson = new Gson();
        Maestros m = gson.fromJson(leer(carpeta.resolve("maestros.json")), Maestros.class);
        Semilla e = gson.fromJson(leer(carpeta.resolve("estaciones.json")), Semilla.class);
        Semilla u = gson.fromJson(leer(carpeta.resolve("usuarios.json")), Semilla.class);
        return new Datos(m, e.estaciones, u.usuarios);
    }

    private static String leer(Path archivo) throws IOException {
        return new String(Files.readAllBytes(archivo), StandardCharsets.UTF_8);
    }

    // ---- read accessors for tests ----

    public Usuario usuario(String correo) {
        for (Usuario u : usuarios) if (u.correo.equalsIgnoreCase(correo.trim())) return u;
        return null;
    }

    public List<Denuncia> denuncias() {
        return denuncias;
    }

    public List<Reporte> reportes() {
        return reportes;
    }

    // ---- lookups and rules used by the handlers ----

    Usuario usuario(int idUsuario) {
        for (Usuario u : usuarios) if (u.idUsuario == idUsuario) return u;
        return null;
    }

    /** The user a request body names (idUsuario, correo, token); see below. */
    Usuario autenticar(JsonObject b) {
        return autenticar(RestServer.entero(b, "idUsuario", 0), RestServer.texto(b, "correo"), RestServer.texto(b, "token"));
    }

    /**
     * The user a request names by idUsuario (or else by correo) whose login token it carries.
     * Tokens stay valid until logoff.
     */
    Usuario autenticar(int idUsuario, String correo, String token) {
        Usuario u = idUsuario > 0 ? usuario(idUsuario) : null;
        if (u == null && !correo.trim().isEmpty()) u = usuario(correo);
        if (u == null || u.token == null || !u.token.equals(token)) {
            throw new RestServer.Rechazo("Tu sesión no es válida. Vuelve a iniciar sesión.", 2)
                    .con("tokenValido", false);
        }
        return u;
    }

    Estacion estacion(String codigoOsinergmin) {
        for (Estacion e : estaciones) if (e.codigoOsinergmin.equals(codigoOsinergmin.trim())) return e;
        return null;
    }

    Estacion estacionPorUnidad(String idUnidadOperativa) {
        for (Estacion e : estaciones) {
            if (String.valueOf(e.idUnidadOperativa).equals(idUnidadOperativa)) return e;
        }
        return null;
    }

    Categoria categoria(int idCategoria) {
        for (List<Categoria> lista : categorias.values()) {
            for (Categoria c : lista) if (c.idCategoria == idCategoria) return c;
        }
        return null;
    }

    Empresa empresa(String codigo) {
        for (Empresa e : empresas) if (e.codigoEmpConcesionaria.equals(codigo)) return e;
        return null;
    }

    /** Average of the station's seed ratings and the users' ratings, 0 when there are none. */
    double valorMedio(Estacion e) {
        int suma = 0, cantidad = 0;
        for (int v : e.valoraciones) {
            suma += v;
            cantidad++;
        }
        for (Usuario u : usuarios) {
            Integer v = u.valoraciones.get(e.codigoOsinergmin);
            if (v != null) {
                suma += v;
                cantidad++;
            }
        }
        return cantidad == 0 ? 0 : Math.round(10.0 * suma / cantidad) / 10.0;
    }

    String token() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(Character.forDigit(azar.nextInt(16), 16));
        return sb.toString();
    }

    String digitos(int cantidad) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cantidad; i++) sb.append(azar.nextInt(10));
        return sb.toString();
    }

    static String ahora() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"));
    }

    /** Great-circle distance in km. */
    static double distanciaKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
