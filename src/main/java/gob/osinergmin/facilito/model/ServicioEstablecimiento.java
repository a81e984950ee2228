/*
 * Pairs a service code with a services text, both strings held as given and exposed through plain
 * getters and setters.
 */
package gob.osinergmin.facilito.model;

public class ServicioEstablecimiento {
    private String codigoServicio;
    private String servicios;

    public String getCodigoServicio() {
        return codigoServicio;
    }

    public void setCodigoServicio(String codigoServicio) {
        this.codigoServicio = codigoServicio;
    }

    public String getServicios() {
        return servicios;
    }

    public void setServicios(String servicios) {
        this.servicios = servicios;
    }
}
