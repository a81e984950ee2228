package gob.osinergmin.facilito.model;

/**
 * A station's rating by the user: nombre is the station's code and valor the stars.
 */
public class Valorizados {

    private int nombre;
    private int valor;

    public int getNombre() {
        return nombre;
    }

    public void setNombre(int nombre) {
        this.nombre = nombre;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }
}
