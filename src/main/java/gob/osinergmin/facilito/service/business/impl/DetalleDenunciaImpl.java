package gob.osinergmin.facilito.service.business.impl;

import android.content.Context;

import gob.osinergmin.facilito.service.business.DetalleDenuncia;

import org.json.JSONObject;

/**
 * Keeps DetalleDenuncia's argument order: context, JSON parameters, then identifier.
 */
public class DetalleDenunciaImpl implements DetalleDenuncia {
    @Override
    public void getDenuncia(Context context, JSONObject parametros, String identificador) {


    }
}
