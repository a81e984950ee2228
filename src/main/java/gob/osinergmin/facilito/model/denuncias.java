/*
 * One selectable complaint option: id, name, description and drawable id are fixed by the
 * constructor, and only oculto can change afterwards.
 */
package gob.osinergmin.facilito.model;

/**
 * A complaint option shown in a list: idFoto is its drawable, oculto whether its detail is open.
 */
public class denuncias {

    private int id;
    private String nombre;
    private String descripcion;
    private int idFoto;
    private boolean oculto;

    /**
     * Arguments are positional: id, name, description, drawable id, then the initial oculto flag.
     */
    public denuncias(int id, String nombre, String descripcion, int idFoto, boolean oculto) {
        this.id = id;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.idFoto = idFoto;
        this.oculto = oculto;
    }

    public int getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getIdFoto() {
        return idFoto;
    }

    public boolean isOculto() {
        return oculto;
    }

    public void setOculto(boolean oculto) {
        this.oculto = oculto;
    }
}
