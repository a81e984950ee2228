/*
 * Mutable bean linking a product name and code to a category id, with a display order.
 */
package gob.osinergmin.facilito.model;

public class ProductoCategoria {

    private String codigo;
    private int idCategoria;
    /**
     * Nothing here sorts by orden; a list keeps whatever order it was built in.
     */
    private int orden;
    private String producto;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }

    /**
     * Spinners show the product's name.
     */
    @Override
    public String toString() {
        // ArrayAdapter uses toString for each item's label, so changing this changes the text of
        // every list of these.
        return producto;
    }
}
