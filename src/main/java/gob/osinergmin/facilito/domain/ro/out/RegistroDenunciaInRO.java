/*
 * Adds one Gson-exposed string, nroInconformidad, to the fields that BaseInRO provides.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

import gob.osinergmin.facilito.domain.ro.in.BaseInRO;

public class RegistroDenunciaInRO extends BaseInRO{

	@Expose(deserialize=true,serialize=true)
	String nroInconformidad;

	public String getNroInconformidad() {
		return nroInconformidad;
	}

	public void setNroInconformidad(String nroInconformidad) {
		this.nroInconformidad = nroInconformidad;
	}
	
	
	
}
