/*
 * Carries a concessionaire company's code, phone number and business name as Gson-exposed strings,
 * on top of what BaseOutRO provides.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

public class empresaConcesionariaOutRO extends BaseOutRO{
	
	/**
	 * Each field is declared just before its accessors; Gson takes the JSON keys from these field
	 * names, so renaming a field changes the wire format.
	 */
	@Expose(deserialize=true,serialize=true)
	String codigoEmpConcesionaria;

	public String getCodigoEmpConcesionaria() {
		return codigoEmpConcesionaria;
	}

	public void setCodigoEmpConcesionaria(String codigoEmpConcesionaria) {
		this.codigoEmpConcesionaria = codigoEmpConcesionaria;
	}
	
	/**
	 * The phone number is kept as a String, so leading zeros or symbols survive unchanged.
	 */
	@Expose(deserialize=true,serialize=true)
	String numeroTelefonico;

	public String getNumeroTelefonico() {
		return numeroTelefonico;
	}

	public void setNumeroTelefonico(String numeroTelefonico) {
		this.numeroTelefonico = numeroTelefonico;
	}

	@Expose(deserialize=true,serialize=true)
	String razonSocial;

	public String getRazonSocial() {
		return razonSocial;
	}

	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}


	
}
