/*
 * Complaint-service answer that adds the list of Empresa rows to the base result fields, exposed
 * to Gson both ways.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

import gob.osinergmin.facilito.domain.Empresa;

import java.util.List;

public class listEmpresaConcesionariaOutRO extends BaseOutRO{

	@Expose(deserialize=true,serialize=true)
	List<Empresa> empresas;

	public List<Empresa> getEmpresas() {
		return empresas;
	}
}
