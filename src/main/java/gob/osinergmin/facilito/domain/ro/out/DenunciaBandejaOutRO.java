/*
 * Wraps a list of Denuncia records for Gson under the JSON key inconformidades, which is reached
 * through the getDenuncias and setDenuncias accessors.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

import gob.osinergmin.facilito.domain.Denuncia;

import java.util.List;

public class DenunciaBandejaOutRO extends BaseOutRO{

	@Expose(deserialize=true,serialize=true)
	private List<Denuncia> inconformidades;

	public List<Denuncia> getDenuncias() {
		return inconformidades;
	}

	/**
	 * Stores the caller's list reference as given, so later changes to that list show through
	 * getDenuncias.
	 */
	public void setDenuncias(List<Denuncia> denuncia) {
		inconformidades = denuncia;
	}
}
