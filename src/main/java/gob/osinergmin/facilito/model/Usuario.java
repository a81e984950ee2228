/*
 * Holds one user's account data: identity and contact strings, a clave string, a token, two int
 * preferences, logged-in and validated flags, and three lists of related records. Each accessor
 * reads or replaces one field directly, with no validation or copying, so callers share the same
 * list objects the user holds.
 */
package gob.osinergmin.facilito.model;

import java.util.ArrayList;

public class Usuario {

    /**
     * These three strings start as empty strings, so their getters return "" rather than null
     * before any setter runs; the other String fields start null.
     */
    private String nroDocumento="";
    private String nroSuministro="";
    private String codEmpresaElectrica ="";
    /**
     * Kept as the plain string passed to setClave; nothing in this class transforms it.
     */
    private String clave;

    /**
     * idUsuario and the two int preferences start at 0 when unset.
     */
    private int idUsuario;
    private String nombre;
    private String apellidos;
    private String correo;
    private String telefono;
    private String token;
    private int frecuenciaNotificaion;
    private int medioComunicacion;
    /**
     * Both flags start false until set.
     */
    private boolean logueado;
    private boolean validado;
    /**
     * The three lists start null until their setters run, so callers must check before iterating.
     */
    private ArrayList<LugaresFavoritos> listaLugaresFavoritos;
    private ArrayList<Valorizados> listaValorizados;
    private ArrayList<GrifosFavoritos> listaGrifosFavoritos;

    public String getNroDocumento() {
        return nroDocumento;
    }

    public void setNroDocumento(String nroDocumento) {
        this.nroDocumento = nroDocumento;
    }

    public String getCodEmpresaElectrica() {
        return codEmpresaElectrica;
    }

    public void setCodEmpresaElectrica(String codEmpresaElectrica) {
        this.codEmpresaElectrica = codEmpresaElectrica;
    }

    public String getNroSuministro() {
        return nroSuministro;
    }

    public void setNroSuministro(String nroSuministro) {
        this.nroSuministro = nroSuministro;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidos() {
        return apellidos;
    }

    public void setApellidos(String apellidos) {
        this.apellidos = apellidos;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public int getFrecuenciaNotificaion() {
        return frecuenciaNotificaion;
    }

    public void setFrecuenciaNotificaion(int frecuenciaNotificaion) {
        this.frecuenciaNotificaion = frecuenciaNotificaion;
    }

    public boolean isLogueado() {
        return logueado;
    }

    public void setLogueado(boolean logueado) {
        this.logueado = logueado;
    }

    public int getMedioComunicacion() {
        return medioComunicacion;
    }

    public void setMedioComunicacion(int medioComunicacion) {
        this.medioComunicacion = medioComunicacion;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isValidado() {
        return validado;
    }

    public void setValidado(boolean validado) {
        this.validado = validado;
    }

    /**
     * Returns the stored list itself; adding to or removing from it changes this user's data.
     */
    public ArrayList<LugaresFavoritos> getListaLugaresFavoritos() {
        return listaLugaresFavoritos;
    }

    /**
     * Keeps the given reference, including null, so later changes the caller makes to that list
     * show through this object.
     */
    public void setListaLugaresFavoritos(ArrayList<LugaresFavoritos> listaLugaresFavoritos) {
        this.listaLugaresFavoritos = listaLugaresFavoritos;
    }

    public ArrayList<Valorizados> getListaValorizados() {
        return listaValorizados;
    }

    public void setListaValorizados(ArrayList<Valorizados> listaValorizados) {
        this.listaValorizados = listaValorizados;
    }

    public ArrayList<GrifosFavoritos> getListaGrifosFavoritos() {
        return listaGrifosFavoritos;
    }

    public void setListaGrifosFavoritos(ArrayList<GrifosFavoritos> listaGrifosFavoritos) {
        this.listaGrifosFavoritos = listaGrifosFavoritos;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }
}
