/*
 * Holds one complaint record as plain strings for Gson to fill from JSON or write back to it.
 * Every field carries @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation still
 * maps each one. Each @SerializedName value fixes the JSON key, so the key does not follow the
 * Java field name. The getters and setters only read or assign, with no checks or conversion.
 */
package gob.osinergmin.facilito.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Denuncia {

    @Expose
    @SerializedName("asunto")
    private String asunto;

    @Expose
    @SerializedName("codigoCanalRegistro")
    private String codigoCanalRegistro;

    @Expose
    @SerializedName("descripcionInconformidad")
    private String descripcionInconformidad;

    @Expose
    @SerializedName("estado")
    private String estado;

    @Expose
    @SerializedName("estadoDescripcion")
    private String estadoDescripcion;

    /**
     * Date and time stay as the raw JSON string; no format is parsed or checked here, so any value
     * is accepted.
     */
    @Expose
    @SerializedName("fechaHora")
    private String fechaHora;

    @Expose
    @SerializedName("nombreCanalRegistro")
    private String nombreCanalRegistro;

    /**
     * Here the JSON key nroInconformidad differs from the field name. Changing the annotation
     * value changes which JSON key fills this field; renaming the field does not.
     */
    @Expose
    @SerializedName("nroInconformidad")
    private String numeroInconformidad;

    public String getCodigoCanalRegistro() {
        return codigoCanalRegistro;
    }

    public void setCodigoCanalRegistro(String codigoCanalRegistro) {
        this.codigoCanalRegistro = codigoCanalRegistro;
    }

    public String getNombreCanalRegistro() {
        return nombreCanalRegistro;
    }

    public void setNombreCanalRegistro(String nombreCanalRegistro) {
        this.nombreCanalRegistro = nombreCanalRegistro;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getDescripcionInconformidad() {
        return descripcionInconformidad;
    }

    public void setDescripcionInconformidad(String descripcionInconformidad) {
        this.descripcionInconformidad = descripcionInconformidad;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getEstadoDescripcion() {
        return estadoDescripcion;
    }

    public void setEstadoDescripcion(String estadoDescripcion) {
        this.estadoDescripcion = estadoDescripcion;
    }

    public String getFechaHora() {
        return fechaHora;
    }

    public void setFechaHora(String fechaHora) {
        this.fechaHora = fechaHora;
    }

    public String getNumeroInconformidad() {
        return numeroInconformidad;
    }

    public void setNumeroInconformidad(String numeroInconformidad) {
        this.numeroInconformidad = numeroInconformidad;
    }
}
