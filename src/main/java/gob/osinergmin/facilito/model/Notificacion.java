/*
 * Mutable bean for one received message: an int id, a title, the text and a read flag.
 */
package gob.osinergmin.facilito.model;

/**
 * A received message; estadoLeido is "N" while unread and "S" once read.
 */
public class Notificacion {

    private int id;
    private String titulo;
    private String mensaje;
    /**
     * A fresh instance holds null, neither "N" nor "S"; compare with "N".equals(...) so a null
     * flag does not throw.
     */
    private String estadoLeido;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public String getEstadoLeido() {
        return estadoLeido;
    }

    public void setEstadoLeido(String estadoLeido) {
        this.estadoLeido = estadoLeido;
    }
}
