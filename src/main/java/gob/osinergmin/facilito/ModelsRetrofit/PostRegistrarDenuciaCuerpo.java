package gob.osinergmin.facilito.ModelsRetrofit;

import org.json.JSONArray;

/**
 * Body for registering a complaint, nested under inconformidad by PostRegistroDenuncia. The field
 * names are the JSON keys DenunciaActivity also writes by hand.
 */
public class PostRegistrarDenuciaCuerpo {
    private String sector;
    private String motivo;
    private String asunto;
    private String dni;
    private String descripcionInconformidad;
    private String coordenada_x;
    private String coordenada_y;
    private String codigoEmpresaEnergia;
    private String nroSuministro;
    private String codigoUnidadOperativa;
    private String telefono;
    private String correo;
    private String nombre;
    private String apellidoPaterno;
    private String apellidoMaterno;
    private JSONArray listaFotos;

    public PostRegistrarDenuciaCuerpo()
    {

    }

    public String getSector() {
        return sector;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public String getAsunto() {
        return asunto;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public String getDni() {
        return dni;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public String getDescripcionInconformidad() {
        return descripcionInconformidad;
    }

    public void setDescripcionInconformidad(String descripcionInconformidad) {
        this.descripcionInconformidad = descripcionInconformidad;
    }

    public String getCoordenada_x() {
        return coordenada_x;
    }

    public void setCoordenada_x(String coordenada_x) {
        this.coordenada_x = coordenada_x;
    }

    public String getCoordenada_y() {
        return coordenada_y;
    }

    public void setCoordenada_y(String coordenada_y) {
        this.coordenada_y = coordenada_y;
    }

    public String getCodigoEmpresaEnergia() {
        return codigoEmpresaEnergia;
    }

    public void setCodigoEmpresaEnergia(String codigoEmpresaEnergia) {
        this.codigoEmpresaEnergia = codigoEmpresaEnergia;
    }

    public String getNroSuministro() {
        return nroSuministro;
    }

    public void setNroSuministro(String nroSuministro) {
        this.nroSuministro = nroSuministro;
    }

    public String getCodigoUnidadOperativa() {
        return codigoUnidadOperativa;
    }

    public void setCodigoUnidadOperativa(String codigoUnidadOperativa) {
        this.codigoUnidadOperativa = codigoUnidadOperativa;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCorreo() {
        return correo;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    public JSONArray getListaFotos() {
        return listaFotos;
    }

    public void setListaFotos(JSONArray listaFotos) {
        this.listaFotos = listaFotos;
    }
}
