/*
 * Mutable bean with a getter and setter for each of its nine fields and no other logic; nothing
 * checks or links the values, so the booleans read false and idSubPadre reads 0 until a caller
 * sets them.
 */
package gob.osinergmin.facilito.model;

/**
 * A fuel or cylinder category of a business. seleccionado, activado, subPadre and idSubPadre are screen state and are not stored.
 */
public class Categoria {

    private String codigoCategoria;
    private int idCategoria;
    /**
     * A String rather than a boolean, so compare its value as text.
     */
    private String masUsado;
    private String nombreCorto;
    private String nombreLargo;
    private boolean seleccionado;
    private boolean activado;
    /**
     * subPadre and idSubPadre are set independently; nothing here keeps idSubPadre in step with
     * subPadre.
     */
    private boolean subPadre;
    private int idSubPadre;

    public String getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(String codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getMasUsado() {
        return masUsado;
    }

    public void setMasUsado(String masUsado) {
        this.masUsado = masUsado;
    }

    public String getNombreCorto() {
        return nombreCorto;
    }

    public void setNombreCorto(String nombreCorto) {
        this.nombreCorto = nombreCorto;
    }

    public String getNombreLargo() {
        return nombreLargo;
    }

    public void setNombreLargo(String nombreLargo) {
        this.nombreLargo = nombreLargo;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }

    public boolean isActivado() {
        return activado;
    }

    public void setActivado(boolean activado) {
        this.activado = activado;
    }

    public boolean isSubPadre() {
        return subPadre;
    }

    public void setSubPadre(boolean subPadre) {
        this.subPadre = subPadre;
    }

    public int getIdSubPadre() {
        return idSubPadre;
    }

    public void setIdSubPadre(int idSubPadre) {
        this.idSubPadre = idSubPadre;
    }
}
