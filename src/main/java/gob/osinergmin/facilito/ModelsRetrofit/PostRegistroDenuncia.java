/*
 * Wraps one PostRegistrarDenuciaCuerpo under the field inconformidad. The field name differs from
 * the class name, so code reading it must use getInconformidad.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostRegistroDenuncia {
    private PostRegistrarDenuciaCuerpo inconformidad;

    public PostRegistroDenuncia() {
    }

    public PostRegistroDenuncia(PostRegistrarDenuciaCuerpo inconformidad) {
        this.inconformidad = inconformidad;
    }

    public PostRegistrarDenuciaCuerpo getInconformidad() {
        return inconformidad;
    }

    public void setInconformidad(PostRegistrarDenuciaCuerpo inconformidad) {
        this.inconformidad = inconformidad;
    }
}
