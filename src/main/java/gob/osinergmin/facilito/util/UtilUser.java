/*
 * Turns the held user and the caller's arguments into JSON request bodies. Each public method
 * builds a fresh outer object, fills an inner object under one top-level key and returns the outer
 * object. The favourite builders start their inner object from datosSesion, so all of them share
 * the session fields. The account and login builders read email and password from the user
 * directly. Errors while filling are printed and swallowed, and the inner object is attached last,
 * so a failure returns an outer object without its key.
 */
package gob.osinergmin.facilito.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import gob.osinergmin.facilito.model.Usuario;

/**
 * Builds the request JSON of the user's account and favourites, with the same keys as the
 * ModelsRetrofit bodies. The user may be null (a guest on the map): token and idUsuario are then
 * left out. A failure gives an empty object, never null.
 */
public class UtilUser {

    /**
     * Null is allowed, but only datosSesion checks for it. With null, CrearCuentaNueva and
     * DatosUsuarioLogin throw a NullPointerException on the first getter, and their catch turns it
     * into an empty object.
     */
    private Usuario usuario;

    public UtilUser(Usuario usuario, Context context) {
        this.usuario = usuario;
    }

    /**
     * {"usuario":{"correo","clave"}}, as PostCrearCuenta.
     */
    public JSONObject CrearCuentaNueva() {
        // Created before the try so that even a failure returns a non-null object.
        JSONObject request = new JSONObject();
        try {
            JSONObject usuarioChild = new JSONObject();
            usuarioChild.put("correo", usuario.getCorreo());
            usuarioChild.put("clave", usuario.getClave());
            // Attached only after both fields are in, so a failed getter leaves request as {}
            // rather than half filled.
            request.put("usuario", usuarioChild);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * {"login":{"correo","clave"}}, as PostLogin without the favourite lists.
     */
    public JSONObject DatosUsuarioLogin() {
        JSONObject request = new JSONObject();
        try {
            JSONObject login = new JSONObject();
            login.put("correo", usuario.getCorreo());
            login.put("clave", usuario.getClave());
            // Same shape as the account body but under "login", so the server tells the two
            // requests apart by this key alone.
            request.put("login", login);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * {"favorito":{"token","idUsuario","codigoOsinerg","codigoNegocio","tipoCombustible"}}, as
     * PostAddFavoritoGrifo.
     */
    public JSONObject addFavoritoGrifo(String codigoOsinerg, String codigoNegocio, String tipoCombustible) {
        JSONObject request = new JSONObject();
        try {
            // Starts from the session fields. For a guest this is {}, and the body carries only
            // the three station fields.
            JSONObject favorito = datosSesion();
            favorito.put("codigoOsinerg", codigoOsinerg);
            favorito.put("codigoNegocio", codigoNegocio);
            // Sent as the String passed in, unlike addLugarFavorito, whose int tipoCombustible is
            // written as a JSON number: 4 there, "4" here if "4" is passed.
            favorito.put("tipoCombustible", tipoCombustible);
            request.put("favorito", favorito);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Same body as addFavoritoGrifo: only the service path tells adding from deleting.
     */
    public JSONObject deleteFavoritoGrifo(String codigoOsinerg, String codigoNegocio, String tipoCombustible) {
        return addFavoritoGrifo(codigoOsinerg, codigoNegocio, tipoCombustible);
    }

    /**
     * {"favorito":{"token","idUsuario","listaGrifosFavoritos":[codes]}}.
     */
    public JSONObject deleteFavoritoGrifoMultiple(ArrayList<String> codigos) {
        JSONObject request = new JSONObject();
        try {
            JSONObject favorito = datosSesion();
            // The list's strings become a JSON array in list order, so a list ["10231", "20388"]
            // is sent as ["10231","20388"].
            favorito.put("listaGrifosFavoritos", new JSONArray(codigos));
            request.put("favorito", favorito);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * {"favorito":{...}} with the fields of PostAddFavoritoLugarCuerpo.
     */
    public JSONObject addLugarFavorito(int idLugarUsuario, double coordenadaX, double coordenadaY, String nombreLugar, String numeroGasolinera, int tipoCombustible, int familia, ArrayList<String> listaGrifosPorLugar) {
        JSONObject request = new JSONObject();
        try {
            JSONObject favorito = datosSesion();
            favorito.put("idLugarUsuario", idLugarUsuario);
            // Doubles are written as JSON numbers, so -12.05 goes out unquoted.
            favorito.put("coordenadaX", coordenadaX);
            favorito.put("coordenadaY", coordenadaY);
            favorito.put("nombreLugar", nombreLugar);
            favorito.put("numeroGasolinera", numeroGasolinera);
            favorito.put("tipoCombustible", tipoCombustible);
            favorito.put("familia", familia);
            // Same array building as the multiple delete, here kept next to the place fields under
            // one "favorito" object.
            favorito.put("listaGrifosPorLugar", new JSONArray(listaGrifosPorLugar));
            request.put("favorito", favorito);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * {"favorito":{"token","idUsuario","listaGrifosPorLugar"}}, as PostDeleteFavoritoLugar.
     */
    public JSONObject deleteLugarFavorito(ArrayList<String> lista) {
        JSONObject request = new JSONObject();
        try {
            JSONObject favorito = datosSesion();
            // The delete body reuses the key listaGrifosPorLugar from addLugarFavorito, holding
            // only the list given here.
            favorito.put("listaGrifosPorLugar", new JSONArray(lista));
            request.put("favorito", favorito);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Declares JSONException instead of catching it, so the failure reaches the calling builder's
     * catch and that builder returns its empty outer object.
     */
    private JSONObject datosSesion() throws JSONException {
        JSONObject datos = new JSONObject();
        // With no user the returned object stays empty, and each favourite builder then adds only
        // its own fields to it.
        if (usuario != null) {
            datos.put("token", usuario.getToken());
            datos.put("idUsuario", usuario.getIdUsuario());
        }
        return datos;
    }
}
