/*
 * A plain data holder for five values, three strings (token, correo, codOsinergmin) and two ints
 * (tipoServicio, valoracion), filled through the five-argument constructor or the setters and read
 * back through the getters, with no checks on any value.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostValorarGrifoCuerpo {
    private String token;
    private String correo;
    private String codOsinergmin;
    private int tipoServicio;
    private int valoracion;

    /**
     * Leaves both ints at 0 and all three strings null until the setters run, so a caller using
     * this constructor must set every field it needs.
     */
    public PostValorarGrifoCuerpo(){

    }

    public PostValorarGrifoCuerpo(String token, String correo, String codOsinergmin, int tipoServicio, int valoracion){
        this.token = token;
        this.correo = correo;
        this.codOsinergmin = codOsinergmin;
        this.tipoServicio = tipoServicio;
        this.valoracion = valoracion;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getCodOsinergmin() {
        return codOsinergmin;
    }

    public void setCodOsinergmin(String codOsinergmin) {
        this.codOsinergmin = codOsinergmin;
    }

    public int getTipoServicio() {
        return tipoServicio;
    }

    public void setTipoServicio(int tipoServicio) {
        this.tipoServicio = tipoServicio;
    }

    public int getValoracion() {
        return valoracion;
    }

    public void setValoracion(int valoracion) {
        this.valoracion = valoracion;
    }
}
