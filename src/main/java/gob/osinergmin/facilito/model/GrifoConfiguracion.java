/*
 * Holds one product setting as plain fields, with getters and setters that store values unchanged.
 */
package gob.osinergmin.facilito.model;

public class GrifoConfiguracion {
    /**
     * Fields are protected, so subclasses and classes in this package can read and write them
     * without the accessors.
     */
    protected String estadoEnviar;
    /**
     * Both int fields start at 0 until set.
     */
    protected int codProducto;
    protected String nombreProducto;
    protected int idProductoUsuario;

    public int getCodProducto() {
        return codProducto;
    }

    public void setCodProducto(int codProducto) {
        this.codProducto = codProducto;
    }

    public String getEstadoEnviar() {
        return estadoEnviar;
    }

    public void setEstadoEnviar(String estadoEnviar) {
        this.estadoEnviar = estadoEnviar;
    }

    public int getIdProductoUsuario() {
        return idProductoUsuario;
    }

    public void setIdProductoUsuario(int idProductoUsuario) {
        this.idProductoUsuario = idProductoUsuario;
    }

    public String getNombreProducto() {
        return nombreProducto;
    }

    public void setNombreProducto(String nombreProducto) {
        this.nombreProducto = nombreProducto;
    }
}
