// Stand-in for the app's REST server: master data (categories, filters), stations near a point
// or along a route, a station's products and services, ratings and price reports.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.RestServer.decimal;
import static stubserver.RestServer.entero;
import static stubserver.RestServer.lista;
import static stubserver.RestServer.objeto;
import static stubserver.RestServer.ok;
import static stubserver.RestServer.texto;

class EstacionesApi {

    /** Filter codes: "05C" = the 5 nearest, "3K" = within 3 km. */
    private static final Pattern FILTRO = Pattern.compile("^\\s*(\\d+)\\s*([CcKk])\\s*$");

    private final Datos datos;

    EstacionesApi(Datos datos) {
        this.datos = datos;
    }

    void registrar(RestServer s) {
        s.ruta("productoFacilito/listadoCategoriaPorNegocio", 1, "categorias", this::categorias);
        s.ruta("gasolineraFacilito/listGasolinera", "gasolineras", this::filtros);
        s.ruta("coordenadaFacilito/list", 7, "coordenadas", this::cercanos);
        s.ruta("coordenadaFacilito/getGrifosRuta", "coordenadas", this::enRuta);
        s.ruta("listProdCodOsinergFavoritoFacilito/list", 1, "coordenadas", this::productos);
        s.ruta("listProdCodOsinergFavoritoFacilito/listNegocio", 2, "coordenadas", this::otroNegocio);
        // One segment: the station's services (two segments are the favourite places).
        s.ruta("listFavoritoLugarFacilito/listaFavoritoLugar", 1, "nombreComerciales", this::servicios);
        s.ruta("familiaFacilito/valorarGrifo", "valorarGrifoOutRO", this::valorar);
        s.ruta("familiaFacilito/reportarPrecio", "reportarPrecioOutRO", this::reportarPrecio);
    }

    private JsonObject categorias(RestServer.Peticion p) {
        List<Datos.Categoria> lista = datos.categorias.get(p.param(0));
        if (lista == null) throw new RestServer.Rechazo("Negocio desconocido: " + p.param(0));
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Categoria c : lista) {
            List<JsonObject> productos = new ArrayList<>();
            for (Datos.Producto pr : c.productos) {
                productos.add(objeto("codigo", pr.codigo, "idCategoria", String.valueOf(c.idCategoria),
                        "orden", String.valueOf(pr.orden), "producto", pr.producto));
            }
            items.add(objeto("codigoCategoria", c.codigoCategoria, "idCategoria", String.valueOf(c.idCategoria),
                    "estado", c.estado, "nombreCorto", c.nombreCorto, "nombreLargo", c.nombreLargo, "productos", productos));
        }
        return ok("categorias", items);
    }

    private JsonObject filtros(RestServer.Peticion p) {
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Filtro f : datos.filtros) {
            items.add(objeto("codColumna", f.codColumna, "codTabla", f.codTabla, "desColumna", f.desColumna));
        }
        return ok("gasolineras", items);
    }

    /**
     * Stations selling the category, by distance from the point, cut by the filter
     * (distanciaCantidad, with "-correo" appended when a user is logged in).
     */
    private JsonObject cercanos(RestServer.Peticion p) {
        int categoria = Integer.parseInt(p.param(0).trim());
        double lat = Double.parseDouble(p.param(1)), lng = Double.parseDouble(p.param(2));
        String filtro = p.param(3);
        if (filtro.indexOf('-') >= 0) filtro = filtro.substring(0, filtro.indexOf('-'));
        Matcher m = FILTRO.matcher(filtro);
        if (!m.matches()) throw new RestServer.Rechazo("Filtro desconocido: " + filtro);
        int n = Integer.parseInt(m.group(1));
        boolean porCantidad = m.group(2).equalsIgnoreCase("C");

        List<Object[]> candidatos = new ArrayList<>();
        for (Datos.Estacion e : datos.estaciones) {
            if (e.precios.containsKey(String.valueOf(categoria))) {
                candidatos.add(new Object[]{e, Datos.distanciaKm(lat, lng, e.latitud, e.longitud)});
            }
        }
        candidatos.sort(Comparator.comparingDouble(c -> (Double) c[1]));
        List<JsonObject> items = new ArrayList<>();
        for (Object[] c : candidatos) {
            if (porCantidad ? items.size() >= n : (Double) c[1] > n) break;
            items.add(item((Datos.Estacion) c[0], categoria, (Double) c[1]));
        }
        return ok("coordenada", items);
    }

    /** Stations selling the category within "distancia" km of any point of the route. */
    private JsonObject enRuta(RestServer.Peticion p) {
        JsonObject r = p.dentro("ruta");
        int categoria = entero(r, "idCategoria", 0);
        double radio = decimal(r, "distancia", 0);
        List<String> lats = lista(r.get("listaLatitud")), lngs = lista(r.get("listaLongitud"));
        List<Object[]> cercanos = new ArrayList<>();
        for (Datos.Estacion e : datos.estaciones) {
            if (!e.precios.containsKey(String.valueOf(categoria))) continue;
            double minima = Double.MAX_VALUE;
            for (int i = 0; i < Math.min(lats.size(), lngs.size()); i++) {
                minima = Math.min(minima, Datos.distanciaKm(Double.parseDouble(lats.get(i)), Double.parseDouble(lngs.get(i)), e.latitud, e.longitud));
            }
            if (minima <= radio) cercanos.add(new Object[]{e, minima});
        }
        cercanos.sort(Comparator.comparingDouble(c -> (Double) c[1]));
        List<JsonObject> items = new ArrayList<>();
        for (Object[] c : cercanos) items.add(item((Datos.Estacion) c[0], categoria, (Double) c[1]));
        return ok("coordenada", items);
    }

    /** Every product the station sells, with its price. */
    private JsonObject productos(RestServer.Peticion p) {
        Datos.Estacion e = datos.estacion(p.param(0));
        if (e == null) throw new RestServer.Rechazo("Establecimiento no encontrado.");
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Double> precio : e.precios.entrySet()) {
            Datos.Categoria c = datos.categoria(Integer.parseInt(precio.getKey()));
            items.add(objeto("codigoOsinergmin", e.codigoOsinergmin, "codProducto", c.idCategoria,
                    "nombreProducto", c.nombreLargo, "precio", precio.getValue()));
        }
        return ok("coordenada", items);
    }

    /** rc 1 with the station's products of that business line if it sells it; rc 2 otherwise. */
    private JsonObject otroNegocio(RestServer.Peticion p) {
        Datos.Estacion e = datos.estacion(p.param(0));
        String negocio = p.param(1);
        if (e == null || !e.negocios.contains(negocio)) {
            throw new RestServer.Rechazo("El establecimiento no vende productos de ese negocio.");
        }
        List<JsonObject> items = new ArrayList<>();
        for (Datos.Categoria c : datos.categorias.get(negocio)) {
            if (e.precios.containsKey(String.valueOf(c.idCategoria))) items.add(item(e, c.idCategoria, 0));
        }
        return ok("coordenada", items);
    }

    /** The names of the services whose codes the station lists ("1,3"). */
    private JsonObject servicios(RestServer.Peticion p) {
        List<JsonObject> items = new ArrayList<>();
        for (String codigo : p.param(0).split("[^0-9A-Za-z]+")) {
            String nombre = datos.servicios.get(codigo);
            if (nombre != null) items.add(objeto("codigoServicio", codigo, "servicios", nombre));
        }
        return ok("nombreComercial", items);
    }

    /** Stores the user's stars (1..5) for the station; a repeat replaces them. */
    private JsonObject valorar(RestServer.Peticion p) {
        JsonObject b = p.dentro("valorarGrifo");
        Datos.Usuario u = datos.autenticar(b);
        Datos.Estacion e = datos.estacion(texto(b, "codOsinergmin"));
        if (e == null) throw new RestServer.Rechazo("Establecimiento no encontrado.");
        int estrellas = entero(b, "valoracion", 0);
        if (estrellas < 1 || estrellas > 5) throw new RestServer.Rechazo("La valoración debe ser de 1 a 5 estrellas.");
        u.valoraciones.put(e.codigoOsinergmin, estrellas);
        return ok("valorMedio", datos.valorMedio(e));
    }

    private JsonObject reportarPrecio(RestServer.Peticion p) {
        JsonObject b = p.dentro("reportarPrecio");
        datos.autenticar(b);
        if (datos.estacion(texto(b, "codOsinergmin")) == null) throw new RestServer.Rechazo("Establecimiento no encontrado.");
        Datos.Reporte r = new Datos.Reporte();
        r.idReporte = String.valueOf(datos.siguienteReporte++);
        r.dni = texto(b, "DNI");
        r.descripcion = texto(b, "descripcion");
        r.codOsinergmin = texto(b, "codOsinergmin");
        r.base64Image = texto(b, "base64Image");
        r.precioVenta = decimal(b, "precioVenta", 0);
        datos.reportes.add(r);
        return ok("idReporte", r.idReporte, "message", "Tu reporte N° " + r.idReporte + " fue registrado.");
    }

    /** A station as the app's Establecimientos reads it, priced for the category. */
    private JsonObject item(Datos.Estacion e, int idCategoria, double distancia) {
        Datos.Categoria c = datos.categoria(idCategoria);
        StringBuilder nombres = new StringBuilder();
        for (String codigo : e.codServicios.split("[^0-9A-Za-z]+")) {
            String nombre = datos.servicios.get(codigo);
            if (nombre != null) nombres.append(nombres.length() > 0 ? ", " : "").append(nombre);
        }
        return objeto("codigoOsinergmin", e.codigoOsinergmin, "nombreUnidad", e.nombreUnidad, "direccion", e.direccion,
                "horario", e.horario, "telefono", e.telefono, "promociones", e.promociones, "codServicios", e.codServicios,
                "servicios", nombres.toString(), "latitud", e.latitud, "longitud", e.longitud,
                "distanciaKm", String.format(Locale.US, "%.2f", distancia), "precio", e.precios.get(String.valueOf(idCategoria)),
                "nombreProducto", c == null ? "" : c.nombreLargo, "codProducto", idCategoria, "valorMedio", datos.valorMedio(e),
                "idUnidadOperativa", e.idUnidadOperativa, "provPais", e.provPais);
    }
}
