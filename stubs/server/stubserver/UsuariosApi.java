// Stand-in for the app's REST server: accounts (create, login, logoff, profile, notification
// settings, password, phone with SMS code, forgotten password, push registration).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.RestServer.decimal;
import static stubserver.RestServer.entero;
import static stubserver.RestServer.objeto;
import static stubserver.RestServer.objetos;
import static stubserver.RestServer.ok;
import static stubserver.RestServer.texto;

class UsuariosApi {

    private final Datos datos;

    UsuariosApi(Datos datos) {
        this.datos = datos;
    }

    void registrar(RestServer s) {
        s.ruta("usuarioFacilito/crear", "crearUsuarioOutRO", this::crear);
        s.ruta("usuarioFacilito/login", "loginOutRO", this::login);
        s.ruta("usuarioFacilito/logoff", "favoritoOutRO,logoffOutRO", this::logoff);
        s.ruta("usuarioFacilito/editar", "editarUsuarioOutRO", this::editar);
        s.ruta("usuarioFacilito/editarClave", "editarClaveOutRO", this::editarClave);
        s.ruta("usuarioFacilito/editarTelefono", "editarTelefonoOutRO", this::editarTelefono);
        s.ruta("usuarioFacilito/generarClave", "generarClaveOutRO", this::generarClave);
        s.ruta("notificacionFacilito/notificacion", "crearUsuarioOutRO", this::registrarNotificacion);
    }

    private JsonObject crear(RestServer.Peticion p) {
        JsonObject u = p.dentro("usuario");
        String correo = texto(u, "correo").trim();
        String clave = texto(u, "clave");
        if (correo.isEmpty() || clave.isEmpty()) throw new RestServer.Rechazo("Ingresa tu correo y tu contraseña.");
        if (datos.usuario(correo) != null) throw new RestServer.Rechazo("El correo " + correo + " ya está registrado.");
        Datos.Usuario nuevo = new Datos.Usuario();
        for (Datos.Usuario otro : datos.usuarios) nuevo.idUsuario = Math.max(nuevo.idUsuario, otro.idUsuario);
        nuevo.idUsuario++;
        nuevo.correo = correo;
        nuevo.clave = clave;
        datos.usuarios.add(nuevo);
        return ok("idUsuario", nuevo.idUsuario);
    }

    /**
     * Checks the password, then the blocked flag; merges the guest favourites the app sends into
     * the user's and returns the user with all of them (the app replaces its local lists).
     */
    private JsonObject login(RestServer.Peticion p) {
        JsonObject l = p.dentro("login");
        Datos.Usuario u = datos.usuario(texto(l, "correo"));
        if (u == null || !u.clave.equals(texto(l, "clave"))) {
            throw new RestServer.Rechazo("Correo o contraseña incorrectos.", 1).con("logueado", false);
        }
        if (u.bloqueado) throw new RestServer.Rechazo(u.mensajeBloqueo, 6000).con("logueado", false);

        for (JsonObject f : objetos(l.get("favoritosLugares"))) {
            String nombre = texto(f, "nombre");
            double lat = decimal(f, "latitud", 0), lng = decimal(f, "longitud", 0);
            boolean existe = false;
            for (Datos.Lugar x : u.lugares) {
                existe |= x.nombre.trim().equals(nombre.trim()) && Math.abs(x.latitud - lat) < 1e-6 && Math.abs(x.longitud - lng) < 1e-6;
            }
            if (!existe) {
                Datos.Lugar lugar = new Datos.Lugar();
                lugar.idLugarUsuario = datos.siguienteLugar++;
                lugar.nombre = nombre;
                lugar.latitud = lat;
                lugar.longitud = lng;
                lugar.numeroGasolinera = texto(f, "numeroGasolinera");
                lugar.tipoCombustible = entero(f, "tipoCombustible", 0);
                lugar.familia = texto(f, "familia").isEmpty() ? "-1" : texto(f, "familia");
                u.lugares.add(lugar);
            }
        }
        for (JsonObject f : objetos(l.get("favoritosGrifos"))) {
            // The app puts the station code in idFavorito (codigoOsinergmin stays 0).
            long codigo = (long) decimal(f, "codigoOsinergmin", 0);
            if (codigo == 0) codigo = entero(f, "idFavorito", 0);
            String negocio = texto(f, "codigoNegocio");
            if (datos.estacion(String.valueOf(codigo)) != null && FavoritosApi.grifo(u, String.valueOf(codigo), negocio) == null) {
                u.grifos.add(new Datos.GrifoFavorito(String.valueOf(codigo), negocio));
            }
        }
        if (u.token == null) u.token = datos.token();
        return respuestaLogin(u);
    }

    private JsonObject respuestaLogin(Datos.Usuario u) {
        List<JsonObject> lugares = new ArrayList<>();
        for (Datos.Lugar l : u.lugares) {
            lugares.add(objeto("idFavorito", l.idLugarUsuario, "nombre", l.nombre, "latitud", l.latitud, "longitud", l.longitud,
                    "numeroGasolinera", l.numeroGasolinera, "tipoCombustible", l.tipoCombustible, "familia", l.familia));
        }
        List<JsonObject> grifos = new ArrayList<>();
        for (Datos.GrifoFavorito g : u.grifos) {
            Datos.Estacion e = datos.estacion(g.codigoOsinergmin);
            long codigo = Long.parseLong(g.codigoOsinergmin);
            grifos.add(objeto("idFavorito", codigo, "codigoOsinergmin", codigo, "codigoNegocio", g.codigoNegocio,
                    "latitud", e.latitud, "longitud", e.longitud, "nombre", e.nombreUnidad));
        }
        List<JsonObject> valorizados = new ArrayList<>();
        for (Map.Entry<String, Integer> v : u.valoraciones.entrySet()) {
            valorizados.add(objeto("nombre", Long.parseLong(v.getKey()), "valor", v.getValue()));
        }
        return ok("logueado", true, "validado", u.validado, "idUsuario", u.idUsuario, "token", u.token,
                "correo", u.correo, "nombre", u.nombre, "apellidos", u.apellidos, "telefono", u.telefono,
                "nroDocumento", u.nroDocumento, "frecuenciaNotificaion", u.frecuenciaNotificacion,
                "medioComunicacion", u.medioComunicacion, "nroSuministro", u.nroSuministro,
                "codEmpresaElectrica", u.codEmpresaElectrica, "listaLugaresFavoritos", lugares,
                "listaGrifosFavoritos", grifos, "listaValorizados", valorizados);
    }

    /** Ends the session: the token stops being valid. */
    private JsonObject logoff(RestServer.Peticion p) {
        JsonObject b = p.dentro("logoff");
        Datos.Usuario u = datos.autenticar(b);
        u.token = null;
        return ok("tokenValido", true);
    }

    /** tipoEdicion "0" = profile (name, surnames, DNI); "1" = notification settings. */
    private JsonObject editar(RestServer.Peticion p) {
        JsonObject b = p.dentro("usuarioEdit");
        Datos.Usuario u = datos.autenticar(b);
        String tipo = texto(b, "tipoEdicion");
        if (tipo.equals("0")) {
            u.nombre = texto(b, "nombre").trim();
            u.apellidos = texto(b, "apellidos").trim();
            u.nroDocumento = texto(b, "nroDocumento").trim();
        } else if (tipo.equals("1")) {
            u.frecuenciaNotificacion = entero(b, "frecuenciaNotificacion", u.frecuenciaNotificacion);
            u.medioComunicacion = entero(b, "medioComunicacion", u.medioComunicacion);
        } else {
            throw new RestServer.Rechazo("Tipo de edición no válido.");
        }
        return ok("message", "Tus datos fueron actualizados.");
    }

    private JsonObject editarClave(RestServer.Peticion p) {
        JsonObject b = p.dentro("claveEdit");
        Datos.Usuario u = datos.autenticar(b);
        if (!u.clave.equals(texto(b, "clave"))) throw new RestServer.Rechazo("La contraseña actual no es correcta.");
        String nueva = texto(b, "nuevaClave");
        if (nueva.trim().isEmpty() || !nueva.equals(texto(b, "repetirClave"))) {
            throw new RestServer.Rechazo("Las contraseñas nuevas no coinciden.");
        }
        u.clave = nueva;
        return ok("message", "Tu contraseña fue cambiada.");
    }

    /**
     * tipoEdicion 0 stores the phone and sends it a new 5-digit code by SMS (see
     * RestServer.codigoSms); tipoEdicion 1 checks the code and marks the phone as validated.
     */
    private JsonObject editarTelefono(RestServer.Peticion p) {
        JsonObject b = p.dentro("editarTelefono");
        Datos.Usuario u = datos.autenticar(b);
        int tipo = entero(b, "tipoEdicion", 0);
        if (tipo == 0) {
            String telefono = texto(b, "telefono").trim();
            if (telefono.isEmpty()) throw new RestServer.Rechazo("Ingresa tu número de celular.");
            u.telefono = telefono;
            u.validado = false;
            u.codigoSms = datos.digitos(5);
            RestServer.enviarSms(telefono, u.codigoSms);
            return ok("telefonoValidado", false, "message", "Te enviamos un código de validación por SMS.");
        }
        if (tipo == 1) {
            if (u.codigoSms == null || !u.codigoSms.equals(texto(b, "codigoValidacion").trim())) {
                throw new RestServer.Rechazo("El código de validación no es correcto.").con("telefonoValidado", false);
            }
            u.codigoSms = null;
            u.validado = true;
            return ok("telefonoValidado", true, "message", "Tu número fue validado.");
        }
        throw new RestServer.Rechazo("Tipo de edición no válido.");
    }

    /** Gives the account a new random password, which the real server would send by e-mail. */
    private JsonObject generarClave(RestServer.Peticion p) {
        JsonObject b = p.dentro("claveGen");
        Datos.Usuario u = datos.usuario(texto(b, "correo"));
        if (u == null) throw new RestServer.Rechazo("El correo ingresado no está registrado.");
        u.clave = datos.token().substring(0, 8);
        return ok("message", "Te enviamos una nueva contraseña a " + u.correo + ".");
    }

    /** Stores the device's push token (gcmId) for the user. */
    private JsonObject registrarNotificacion(RestServer.Peticion p) {
        JsonObject b = p.dentro("usuario");
        Datos.Usuario u = datos.autenticar(b);
        u.gcmId = texto(b, "gcmId");
        return ok();
    }
}
