// Stand-in for the app's REST server: consumer complaints (register, tray, actions, detail,
// register an action) and the list of electricity companies.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.RestServer.decimal;
import static stubserver.RestServer.lista;
import static stubserver.RestServer.objeto;
import static stubserver.RestServer.ok;
import static stubserver.RestServer.texto;

/**
 * Complaint states (estadoAccion): "1" registered, "3" answered by the company (the app then
 * offers conforme / no conforme), "4" conforme, "5" no conforme, "6" closed by the user.
 * Action codes (tipoAccion): "1" CONFORME, "2" NO_CONFORME, "3" CIERRE_POR_USUARIO.
 *
 * How a complaint gets answered: the company answers a registered complaint ("1") right after
 * its actions have been listed for the first time, so the user sees it registered on the first
 * view and answered ("3") from the next view on.
 */
class DenunciasApi {

    private final Datos datos;

    DenunciasApi(Datos datos) {
        this.datos = datos;
    }

    void registrar(RestServer s) {
        s.ruta("inconformidad/registrarInconformidad", "registroInconformidadOutRO", this::registrarDenuncia);
        s.ruta("inconformidad/listarInconformidades", "", this::bandeja);
        s.ruta("inconformidad/listarAcciones", "", this::acciones);
        s.ruta("inconformidad/obtenerInconformidad", "", this::detalle);
        s.ruta("inconformidad/registrarAccion", "", this::registrarAccion);
        s.ruta("empresaConcesionaria/listar", "", this::empresas);
    }

    private JsonObject registrarDenuncia(RestServer.Peticion p) {
        JsonObject b = p.dentro("inconformidad");
        Datos.Denuncia d = new Datos.Denuncia();
        d.nroInconformidad = String.valueOf(datos.siguienteDenuncia++);
        d.fechaHora = Datos.ahora();
        d.asunto = texto(b, "asunto");
        d.dni = texto(b, "dni");
        d.correo = texto(b, "correo");
        d.descripcionInconformidad = texto(b, "descripcionInconformidad");
        d.coordenadaX = texto(b, "coordenada_x");
        d.coordenadaY = texto(b, "coordenada_y");
        d.codigoEmpresaEnergia = texto(b, "codigoEmpresaEnergia");
        d.nroSuministro = texto(b, "nroSuministro");
        d.codigoUnidadOperativa = texto(b, "codigoUnidadOperativa");
        d.listaFotos = lista(b.get("listaFotos"));
        datos.denuncias.add(d);
        agregarAccion(d, "1", "Tu reporte N° " + d.nroInconformidad + " fue registrado y remitido a " + destinatario(d) + ".");
        return ok("nroInconformidad", d.nroInconformidad);
    }

    /** The complaints of the user named by correo and/or dni, newest first. */
    private JsonObject bandeja(RestServer.Peticion p) {
        JsonObject b = p.dentro("inconformidad");
        String correo = texto(b, "correo").trim(), dni = texto(b, "dni").trim();
        if (correo.isEmpty() && dni.isEmpty()) throw new RestServer.Rechazo("Indica el correo o el DNI del usuario.");
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Denuncia d : RestServer.alReves(datos.denuncias)) {
            if ((!correo.isEmpty() && correo.equalsIgnoreCase(d.correo.trim())) || (!dni.isEmpty() && dni.equals(d.dni.trim()))) {
                items.add(objeto("nroInconformidad", d.nroInconformidad, "asunto", d.asunto,
                        "descripcionInconformidad", d.descripcionInconformidad, "estado", d.estado,
                        "estadoDescripcion", descripcionEstado(d.estado), "fechaHora", d.fechaHora));
            }
        }
        return ok("inconformidades", items);
    }

    /** The history newest first; the first item is the current state. */
    private JsonObject acciones(RestServer.Peticion p) {
        Datos.Denuncia d = denuncia(p.dentro("inconformidad"));
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Accion a : RestServer.alReves(d.acciones)) {
            items.add(objeto("fecha", a.fecha, "estadoAccion", a.estadoAccion, "estadoDescripcion", a.estadoDescripcion,
                    "descripcion", a.descripcion));
        }
        JsonObject respuesta = ok("acciones", items);
        if (d.estado.equals("1")) {
            agregarAccion(d, "3", "Respuesta de " + destinatario(d) + ": tu reporte fue atendido. Indícanos si estás conforme con la atención.");
        }
        return respuesta;
    }

    private JsonObject detalle(RestServer.Peticion p) {
        Datos.Denuncia d = denuncia(p.dentro("inconformidad"));
        Datos.Estacion e = datos.estacionPorUnidad(d.codigoUnidadOperativa);
        Datos.Empresa empresa = datos.empresa(d.codigoEmpresaEnergia);
        double x = decimal(d.coordenadaX, 0), y = decimal(d.coordenadaY, 0);
        return ok("nombreEmpresa", e == null ? null : e.nombreUnidad,
                "coordenadas_x", x == 0 ? null : x, "coordenadas_y", y == 0 ? null : y,
                "nroInconformida", d.nroInconformidad,
                "nombreEmpresaConcesionaria", empresa == null ? "" : empresa.razonSocial,
                "asunto", d.asunto, "nroSuministro", d.nroSuministro,
                "descripcionInconformidad", d.descripcionInconformidad, "fechaHora", d.fechaHora,
                "listaFotos", d.listaFotos);
    }

    /**
     * CONFORME and NO_CONFORME answer the company's answer (state "3"); CIERRE_POR_USUARIO closes
     * a complaint that is not closed yet.
     */
    private JsonObject registrarAccion(RestServer.Peticion p) {
        JsonObject b = p.dentro("registroAccion");
        Datos.Denuncia d = denuncia(b);
        String tipo = texto(b, "tipoAccion"), descripcion = texto(b, "descripcion").trim();
        boolean abierta = d.estado.equals("1") || d.estado.equals("3") || d.estado.equals("5");
        if ((tipo.equals("1") || tipo.equals("2")) && d.estado.equals("3")) {
            boolean conforme = tipo.equals("1");
            agregarAccion(d, conforme ? "4" : "5", !descripcion.isEmpty() ? descripcion
                    : conforme ? "Diste tu conformidad a la atención." : "Indicaste que no estás conforme con la atención.");
        } else if (tipo.equals("3") && abierta) {
            agregarAccion(d, "6", descripcion.isEmpty() ? "Cerraste tu reporte." : descripcion);
        } else {
            throw new RestServer.Rechazo("La acción no está permitida en el estado " + descripcionEstado(d.estado) + ".");
        }
        return ok();
    }

    private JsonObject empresas(RestServer.Peticion p) {
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Empresa e : datos.empresas) {
            items.add(objeto("codigoEmpConcesionaria", e.codigoEmpConcesionaria, "razonSocial", e.razonSocial,
                    "numeroTelefonico", e.numeroTelefonico));
        }
        return ok("empresas", items);
    }

    private Datos.Denuncia denuncia(JsonObject b) {
        String nro = texto(b, "nroInconformidad").trim();
        for (Datos.Denuncia d : datos.denuncias) if (d.nroInconformidad.equals(nro)) return d;
        throw new RestServer.Rechazo("No se encontró el reporte N° " + nro + ".");
    }

    private void agregarAccion(Datos.Denuncia d, String estado, String descripcion) {
        Datos.Accion a = new Datos.Accion();
        a.fecha = Datos.ahora();
        a.estadoAccion = estado;
        a.estadoDescripcion = descripcionEstado(estado);
        a.descripcion = descripcion;
        d.acciones.add(a);
        d.estado = estado;
    }

    /** Who the complaint goes to: the electricity company, the station, or the supervisor. */
    private String destinatario(Datos.Denuncia d) {
        Datos.Empresa empresa = datos.empresa(d.codigoEmpresaEnergia);
        if (empresa != null) return empresa.razonSocial;
        Datos.Estacion e = datos.estacionPorUnidad(d.codigoUnidadOperativa);
        return e != null ? e.nombreUnidad : "la empresa responsable";
    }

    private static String descripcionEstado(String estado) {
        switch (estado) {
            case "1": return "REGISTRADO";
            case "3": return "ATENDIDO";
            case "4": return "CONFORME";
            case "5": return "NO CONFORME";
            case "6": return "CERRADO POR EL USUARIO";
            default: return estado;
        }
    }
}
