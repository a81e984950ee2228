/*
 * Holds every part of a complaint as the caller sets it: what it is about (sector, motivo, asunto,
 * description), where it happened, the energy company, supply and operating unit codes, the
 * person's identity and contact data, and the photos. Only setters exist and nothing is validated
 * or defaulted, so a field left unset stays null in the body.
 */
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
    /**
     * The coordinates are strings, so the caller decides their number format; the underscore
     * spellings stay because they are the keys.
     */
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
    /**
     * The photos are held as an org.json JSONArray rather than a Java list, unlike the plain
     * String fields.
     */
    private JSONArray listaFotos;

    public void setSector(String sector) {
        this.sector = sector;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    public void setAsunto(String asunto) {
        this.asunto = asunto;
    }

    public void setDni(String dni) {
        this.dni = dni;
    }

    public void setDescripcionInconformidad(String descripcionInconformidad) {
        this.descripcionInconformidad = descripcionInconformidad;
    }

    public void setCoordenada_x(String coordenada_x) {
        this.coordenada_x = coordenada_x;
    }

    public void setCoordenada_y(String coordenada_y) {
        this.coordenada_y = coordenada_y;
    }

    public void setCodigoEmpresaEnergia(String codigoEmpresaEnergia) {
        this.codigoEmpresaEnergia = codigoEmpresaEnergia;
    }

    public void setNroSuministro(String nroSuministro) {
        this.nroSuministro = nroSuministro;
    }

    public void setCodigoUnidadOperativa(String codigoUnidadOperativa) {
        this.codigoUnidadOperativa = codigoUnidadOperativa;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public void setCorreo(String correo) {
        this.correo = correo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    public void setListaFotos(JSONArray listaFotos) {
        this.listaFotos = listaFotos;
    }
}
