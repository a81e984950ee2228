/*
 * Plain notification holder with an id, title, body and integer state, all set by the constructor.
 * Afterwards only the title and the state can be changed; the id and the body are read-only.
 */
package gob.osinergmin.facilito.dao;

public class cNotificacion  {

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    private int _id ;
    private String Titulo, Cuerpo;
    private int estado;

    public cNotificacion (int _id, String titulo, String cuerpo, int  estado)
    {
        this._id=_id;
        this.Titulo=titulo;
        this.Cuerpo=cuerpo;
        this.estado=estado;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String titulo) {
        Titulo = titulo;
    }

    public int get_id() {
        return _id;

    }
    public String getCuerpo() {
        return Cuerpo; }

}
