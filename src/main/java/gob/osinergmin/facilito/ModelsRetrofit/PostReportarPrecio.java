/*
 * Wraps one PostReportarPrecioCuerpo in the reportarPrecio field. The setter's parameter is named
 * enviarDenuncia, but it assigns that same reportarPrecio field.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostReportarPrecio {
    private PostReportarPrecioCuerpo reportarPrecio;

    public PostReportarPrecio() {
    }

    public PostReportarPrecio(PostReportarPrecioCuerpo reportarPrecio) {
        this.reportarPrecio = reportarPrecio;
    }

    public PostReportarPrecioCuerpo getReportarPrecio() {
        return reportarPrecio;
    }

    public void setReportarPrecio(PostReportarPrecioCuerpo enviarDenuncia) {
        this.reportarPrecio = enviarDenuncia;
    }
}
