/*
 * Holds one complaint's details for Gson, extending BaseOutRO: company names, map coordinates,
 * numbers, subject, description, a date-time string and a list of photo strings. Each field is a
 * plain @Expose property with a getter and setter and no logic between them.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

import java.util.List;

public class DenunciaOutRo extends BaseOutRO{

    @Expose(deserialize = true, serialize = true)
    String nombreEmpresa;

    /**
     * The coordinates are boxed Double rather than double, so a JSON document that lacks them
     * leaves null here instead of 0.0.
     */
    @Expose(deserialize = true, serialize = true)
    Double coordenadas_x;

    @Expose(deserialize = true, serialize = true)
    Double coordenadas_y;

    /**
     * Renaming this field or its accessors changes the JSON key Gson uses, so both sides of the
     * exchange must agree on the name nroInconformida.
     */
    @Expose(deserialize = true, serialize = true)
    String nroInconformida;

    @Expose(deserialize = true, serialize = true)
    String nombreEmpresaConcesionaria;

    @Expose(deserialize = true, serialize = true)
    String asunto;

    @Expose(deserialize = true, serialize = true)
    String nroSuministro;

    @Expose(deserialize = true, serialize = true)
    String descripcionInconformidad;

    /**
     * The date-time stays a String; nothing here parses or checks its format.
     */
    @Expose(deserialize = true, serialize = true)
    String fechaHora;

    /**
     * The getter and setter pass this list reference through unchanged, so changes made by a
     * caller are visible to anyone holding the object.
     */
    @Expose(deserialize = true, serialize = true)
    List<String> listaFotos;
	
	
	/**nombreEmpresa*/
	
	public String getNombreEmpresa() {
		return nombreEmpresa;
	}
	
	public void setNombreEmpresa(String nombreEmpresa) {
		this.nombreEmpresa = nombreEmpresa;
	}
	
	/**coordenadas_x*/

	public Double getCoordenadas_x() {
		return coordenadas_x;
	}

	public void setCoordenadas_x(Double coordenadas_x) {
		this.coordenadas_x = coordenadas_x;
	}
	
	/**coordenadas_y*/
	
	public Double getCoordenadas_y() {
		return coordenadas_y;
	}
	
	public void setCoordenadas_y(Double coordenadas_y) {
		this.coordenadas_y = coordenadas_y;
	}
	
	/**nroInconformida*/
	
	public String getNroInconformida() {
		return nroInconformida;
	}
	
	public void setNroInconformida(String nroInconformida) {
		this.nroInconformida = nroInconformida;
	}
	
	/**nombreEmpresaConcesionaria*/

	public String getNombreEmpresaConcesionaria() {
		return nombreEmpresaConcesionaria;
	}

	public void setNombreEmpresaConcesionaria(String nombreEmpresaConcesionaria) {
		this.nombreEmpresaConcesionaria = nombreEmpresaConcesionaria;
	}
	
	/**asunto*/

	public String getAsunto() {
		return asunto;
	}

	public void setAsunto(String asunto) {
		this.asunto = asunto;
	}
	
	/**nroSuministro*/
	
	public String getNroSuministro() {
		return nroSuministro;
	}
	
	public void setNroSuministro(String nroSuministro) {
		this.nroSuministro = nroSuministro;
	}
	
	/**descripcionInconformidad*/
	
	public String getDescripcionInconformidad() {
		return descripcionInconformidad;
	}
	
	public void setDescripcionInconformidad(String descripcionInconformidad) {
		this.descripcionInconformidad = descripcionInconformidad;
	}
	
	/**fechaHora*/
	
	public String getFechaHora() {
		return fechaHora;
	}
	
	public void setFechaHora(String fechaHora) {
		this.fechaHora = fechaHora;
	}
	
	/**listaFotos*/

	public List<String> getListaFotos() {
		return listaFotos;
	}

	public void setListaFotos(List<String> listaFotos) {
		this.listaFotos = listaFotos;
	}
}
