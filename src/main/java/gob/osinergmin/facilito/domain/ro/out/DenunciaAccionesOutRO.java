/*
 * Complaint-service answer that adds a list of Acciones to the base result fields, exposed to Gson
 * both ways.
 */
package gob.osinergmin.facilito.domain.ro.out;

import com.google.gson.annotations.Expose;

import gob.osinergmin.facilito.domain.Acciones;

import java.util.List;

public class DenunciaAccionesOutRO extends BaseOutRO{

	@Expose(deserialize=true,serialize=true)
	List<Acciones> acciones;

	public List<Acciones> getAcciones() {
		return acciones;
	}
}
