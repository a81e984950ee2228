/*
 * Fetches one complaint's detail by passing parametros and identificador unchanged to
 * ServicioRest.enviar, together with the detail URL and a fresh DetalleDenunciaBuilder.
 */
package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;

import gob.osinergmin.facilito.domain.builder.DetalleDenunciaBuilder;
import gob.osinergmin.facilito.service.business.DetalleDenuncia;
import gob.osinergmin.facilito.util.Constants;

import org.json.JSONObject;

public class DetalleDenunciaImpl implements DetalleDenuncia {
    @Override
    public void getDenuncia(Context context, JSONObject parametros, String identificador) {
        ServicioRest.enviar(context, Constants.Servicios.URL_DETALLE_INCONFORMIDAD, parametros, identificador, new DetalleDenunciaBuilder());

    }
}
