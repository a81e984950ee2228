/*
 * Mutable bean for one establishment as received from the server: position, names, address,
 * schedule, product and price, services, photo and an average value, with no logic beyond getters
 * and setters. Unset numbers read as 0 and unset strings as null.
 */
package gob.osinergmin.facilito.model;

/**
 * A station or shop as the server lists it; the field names are the JSON keys.
 */
public class Establecimientos {

    private int codProducto;
    /**
     * codServicios and servicios are separate strings; nothing here keeps one in step with the
     * other.
     */
    private String codServicios;
    private String codigoOsinergmin;
    private String direccion;
    /**
     * A string, not a number: compared as text, "10.5" sorts before "9.2", so parse it before
     * ordering by distance.
     */
    private String distanciaKm;
    private String fotoGrifo;
    private String horario;
    private int idUnidadOperativa;
    /**
     * Latitude and longitude default to 0.0, which is a real point, so no field tells an unset
     * position apart from that one.
     */
    private double latitud;
    private double longitud;
    /**
     * An int code with no constants in this class; its meaning comes from whoever fills the bean.
     */
    private int markerType;
    private String nombreProducto;
    private String nombreUnidad;
    /**
     * A double, so arithmetic on prices shows binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004; format it before display.
     */
    private double precio;
    private String promociones;
    private String provPais;
    private String servicios;
    /**
     * Reads 0.0 when unset, the same as a real average of zero.
     */
    private double valorMedio;
    private String telefono;

    public int getCodProducto() {
        return codProducto;
    }

    public void setCodProducto(int codProducto) {
        this.codProducto = codProducto;
    }

    public String getCodServicios() {
        return codServicios;
    }

    public void setCodServicios(String codServicios) {
        this.codServicios = codServicios;
    }

    public String getCodigoOsinergmin() {
        return codigoOsinergmin;
    }

    public void setCodigoOsinergmin(String codigoOsinergmin) {
        this.codigoOsinergmin = codigoOsinergmin;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDistanciaKm() {
        return distanciaKm;
    }

    public void setDistanciaKm(String distanciaKm) {
        this.distanciaKm = distanciaKm;
    }

    public String getFotoGrifo() {
        return fotoGrifo;
    }

    public void setFotoGrifo(String fotoGrifo) {
        this.fotoGrifo = fotoGrifo;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public int getIdUnidadOperativa() {
        return idUnidadOperativa;
    }

    public void setIdUnidadOperativa(int idUnidadOperativa) {
        this.idUnidadOperativa = idUnidadOperativa;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public int getMarkerType() {
        return markerType;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }

    public String getNombreUnidad() {
        return nombreUnidad;
    }

    public void setNombreUnidad(String nombreUnidad) {
        this.nombreUnidad = nombreUnidad;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public String getPromociones() {
        return promociones;
    }

    public void setPromociones(String promociones) {
        this.promociones = promociones;
    }

    public String getProvPais() {
        return provPais;
    }

    public void setProvPais(String provPais) {
        this.provPais = provPais;
    }

    public String getServicios() {
        return servicios;
    }

    public double getValorMedio() {
        return valorMedio;
    }

    public void setValorMedio(double valorMedio) {
        this.valorMedio = valorMedio;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }
}
