// Stand-in for the app's REST server: a user's favourite stations and places, and the products
// chosen for notifications.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.RestServer.decimal;
import static stubserver.RestServer.entero;
import static stubserver.RestServer.lista;
import static stubserver.RestServer.objeto;
import static stubserver.RestServer.ok;
import static stubserver.RestServer.texto;

class FavoritosApi {

    private final Datos datos;

    FavoritosApi(Datos datos) {
        this.datos = datos;
    }

    void registrar(RestServer s) {
        s.ruta("addGrifoFavoritoFacilito/addFavoritoGrifo", "favoritoOutRO", this::agregarGrifo);
        s.ruta("deleteGrifoFavoritoFacilito/deleteFavoritoGrifo", "favoritoOutRO", this::eliminarGrifo);
        s.ruta("grifoFavoritoFacilito/favoritoGrifo", "favoritoOutRO", this::eliminarGrifos);
        s.ruta("addLugarFavoritoFacilito/addFavoritoLugar", "favoritoOutRO", this::agregarLugar);
        s.ruta("lugarFavoritoFacilito/favoritoLugar", "favoritoOutRO", this::eliminarLugares);
        s.ruta("listFavoritoLugarFacilito/listaFavoritoLugar", 2, "favoritos", this::listarLugares);
        s.ruta("listProductoFavoritoFacilito/listaProductoFavorito", 3, "favoritos", this::listarProductos);
        s.ruta("saveServicioFavoritoFacilito/saveLugarGrifoProductoFavorito", "favoritoOutRO", this::guardarProductos);
    }

    static Datos.GrifoFavorito grifo(Datos.Usuario u, String codigo, String negocio) {
        for (Datos.GrifoFavorito g : u.grifos) {
            if (g.codigoOsinergmin.equals(codigo) && (negocio.isEmpty() || g.codigoNegocio.equals(negocio))) return g;
        }
        return null;
    }

    private JsonObject agregarGrifo(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        String codigo = texto(b, "codigoOsinerg").trim(), negocio = texto(b, "codigoNegocio");
        Datos.Estacion e = datos.estacion(codigo);
        if (e == null) throw new RestServer.Rechazo("Establecimiento no encontrado.");
        if (negocio.isEmpty()) negocio = e.negocios.get(0);
        if (grifo(u, codigo, negocio) == null) u.grifos.add(new Datos.GrifoFavorito(codigo, negocio));
        return ok();
    }

    private JsonObject eliminarGrifo(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        u.grifos.remove(grifo(u, texto(b, "codigoOsinerg").trim(), texto(b, "codigoNegocio")));
        return ok();
    }

    /** Multi-delete from the favourites tab: the station codes in listaGrifosFavoritos. */
    private JsonObject eliminarGrifos(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        for (String codigo : lista(b.get("listaGrifosFavoritos"))) {
            Datos.GrifoFavorito g;
            while ((g = grifo(u, codigo.trim(), "")) != null) u.grifos.remove(g);
        }
        return ok();
    }

    /** Adds a place (coordenadaX = latitude, coordenadaY = longitude) and returns its new id. */
    private JsonObject agregarLugar(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        Datos.Lugar l = new Datos.Lugar();
        l.idLugarUsuario = datos.siguienteLugar++;
        l.nombre = texto(b, "nombreLugar");
        l.latitud = decimal(b, "coordenadaX", 0);
        l.longitud = decimal(b, "coordenadaY", 0);
        l.numeroGasolinera = texto(b, "numeroGasolinera");
        l.tipoCombustible = entero(b, "tipoCombustible", 0);
        l.familia = String.valueOf(entero(b, "familia", -1));
        l.grifos = lista(b.get("listaGrifosPorLugar"));
        u.lugares.add(l);
        return ok("idLugarUsuario", l.idLugarUsuario);
    }

    /** Deletes the places listed by id; an entry that is not an id of the user's is taken as a name. */
    private JsonObject eliminarLugares(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        for (String clave : lista(b.get("listaGrifosPorLugar"))) {
            Datos.Lugar porId = null, porNombre = null;
            for (Datos.Lugar l : u.lugares) {
                if (String.valueOf(l.idLugarUsuario).equals(clave.trim())) porId = l;
                if (porNombre == null && l.nombre.trim().equalsIgnoreCase(clave.trim())) porNombre = l;
            }
            u.lugares.remove(porId != null ? porId : porNombre);
        }
        return ok();
    }

    /**
     * Path: {idUsuario}/{token}. An empty list is left out of the answer (the app reads a missing
     * "favorito" as none, and wraps a single object into a list), as in listarProductos.
     */
    private JsonObject listarLugares(RestServer.Peticion p) {
        Datos.Usuario u = datos.autenticar(entero(p.param(0), 0), "", p.param(1));
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Lugar l : u.lugares) {
            items.add(objeto("idLugarUsuario", l.idLugarUsuario, "nombreUnidad", l.nombre, "estadoEnviar", l.estadoEnviar,
                    "coordenadaX", l.latitud, "coordenadaY", l.longitud, "familia", l.familia,
                    "numeroGasolinera", l.numeroGasolinera, "tipoCombustible", String.valueOf(l.tipoCombustible)));
        }
        return ok("favorito", items.isEmpty() ? null : items);
    }

    /** Path: {tipoFavorito}/{idUsuario}/{token}; "G" = general products, "L" = products of the places. */
    private JsonObject listarProductos(RestServer.Peticion p) {
        Datos.Usuario u = datos.autenticar(entero(p.param(1), 0), "", p.param(2));
        List<Integer> productos = productos(u, p.param(0));
        List<JsonObject> items = new ArrayList<>();
        for (int id : productos) {
            Datos.Categoria c = datos.categoria(id);
            items.add(objeto("codProducto", id, "nombreProducto", c == null ? "" : c.nombreLargo, "estadoEnviar", "S"));
        }
        return ok("favorito", items.isEmpty() ? null : items);
    }

    /**
     * Saves the categories chosen for notifications. In "L" mode the listed places are the ones
     * notified (estadoEnviar "S"); the user's other places become "N".
     */
    private JsonObject guardarProductos(RestServer.Peticion p) {
        JsonObject b = p.dentro("favorito");
        Datos.Usuario u = datos.autenticar(b);
        String tipo = texto(b, "tipoFavorito");
        List<Integer> productos = productos(u, tipo);
        productos.clear();
        for (String id : lista(b.get("listIdProdGrifosYLugarFavorito"))) productos.add(entero(id, 0));
        if (tipo.equals("L")) {
            List<String> lugares = lista(b.get("listIdGrifosYLugarFavorito"));
            for (Datos.Lugar l : u.lugares) {
                boolean elegido = false;
                for (String id : lugares) elegido |= entero(id, 0) == l.idLugarUsuario;
                l.estadoEnviar = elegido ? "S" : "N";
            }
        }
        return ok("message", "Tus preferencias fueron guardadas.");
    }

    private static List<Integer> productos(Datos.Usuario u, String tipo) {
        if (tipo.equals("G")) return u.productosGenerales;
        if (tipo.equals("L")) return u.productosLugares;
        throw new RestServer.Rechazo("Tipo de favorito desconocido: " + tipo);
    }
}
