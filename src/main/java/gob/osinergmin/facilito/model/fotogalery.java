package gob.osinergmin.facilito.model;

/**
 * A picture of the device's gallery: foto is its file path.
 */
public class fotogalery {

    private boolean selected;
    private String foto;

    public fotogalery(boolean selected, String foto) {
        this.selected = selected;
        this.foto = foto;
    }

    public String getFoto() {
        return foto;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
