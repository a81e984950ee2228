/*
 * Holds one filter option, made of a column code, a table code and a column description, plus a
 * selection flag that callers toggle through setSeleccionado.
 */
package gob.osinergmin.facilito.model;

public class FiltroGasolinera {

    private String codColumna;
    private String codTabla;
    private String desColumna;
    /**
     * False for a new instance until setSeleccionado is called.
     */
    private boolean seleccionado;

    public String getCodColumna() {
        return codColumna;
    }

    public void setCodColumna(String codColumna) {
        this.codColumna = codColumna;
    }

    public String getCodTabla() {
        return codTabla;
    }

    public void setCodTabla(String codTabla) {
        this.codTabla = codTabla;
    }

    public String getDesColumna() {
        return desColumna;
    }

    public void setDesColumna(String desColumna) {
        this.desColumna = desColumna;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
