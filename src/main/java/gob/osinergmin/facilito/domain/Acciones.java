/*
 * Holds one history step as Gson fills it from the server's answer. Every field carries @Expose,
 * so a Gson that requires the annotation still reads all four, and each value is kept as text, the
 * date and state code included.
 */
package gob.osinergmin.facilito.domain;

import com.google.gson.annotations.Expose;

/**
 * One step of a complaint's history: estadoAccion is the state code, estadoDescripcion its name.
 */
public class Acciones {

    @Expose
    private String descripcion;

    @Expose
    private String estadoAccion;

    @Expose
    private String estadoDescripcion;

    @Expose
    private String fecha;

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getEstadoAccion() {
        return estadoAccion;
    }

    public void setEstadoAccion(String estadoAccion) {
        this.estadoAccion = estadoAccion;
    }

    public String getEstadoDescripcion() {
        return estadoDescripcion;
    }

    public void setEstadoDescripcion(String estadoDescripcion) {
        this.estadoDescripcion = estadoDescripcion;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
