/*
 * Declares the app's HTTP endpoints for Retrofit, which turns each method into a request against
 * the base URL set where the interface is created. GET_PUNTOS_RUTA's absolute maps URL and
 * POST_SERVICIO's @Url are the exceptions. Path segments are filled from @Path arguments, and POST
 * bodies are either serialized from the ModelsRetrofit objects or sent as a raw RequestBody. Every
 * reply except POST_ADD_FAVORITO's is left as an untyped Gson JsonElement for the caller to read.
 * Each method returns an unstarted Call, which sends nothing until the caller runs execute or
 * enqueue and can run only once.
 */
package gob.osinergmin.facilito.services;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoGrifo;
import gob.osinergmin.facilito.ModelsRetrofit.PostAddFavoritoLugar;
import gob.osinergmin.facilito.ModelsRetrofit.PostCrearCuenta;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavMulti;
import gob.osinergmin.facilito.ModelsRetrofit.PostDeleteFavoritoLugar;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditUser;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditarPassword;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditarTelefono;
import gob.osinergmin.facilito.ModelsRetrofit.PostGrifoRuta;
import gob.osinergmin.facilito.ModelsRetrofit.PostLogin;
import gob.osinergmin.facilito.ModelsRetrofit.PostLogoff;
import gob.osinergmin.facilito.ModelsRetrofit.PostOlvideClave;
import gob.osinergmin.facilito.ModelsRetrofit.PostRegistroDenuncia;
import gob.osinergmin.facilito.ModelsRetrofit.PostRegistroNotificacion;
import gob.osinergmin.facilito.ModelsRetrofit.PostReportarPrecio;
import gob.osinergmin.facilito.ModelsRetrofit.PostSaveFavorito;
import gob.osinergmin.facilito.ModelsRetrofit.PostValorarGrifo;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface FacilitoService {

    @Headers("Content-Type: application/json")
    @GET("coordenadaFacilito/list/{idCategoria}/{latitud}/{longitud}/{distanciaCantidad}/{idFamiliaGrifo}/{latitudReferencial}/{longitudReferencial}")
    Call<JsonElement> GET_COORDENADAS(@Path("idCategoria") String idCategoria, @Path("latitud") String latitud, @Path("longitud") String longitud, @Path("distanciaCantidad") String distanciaCantidad, @Path("idFamiliaGrifo") String codigoGasolinera, @Path("latitudReferencial") String valueLatitudReferencial, @Path("longitudReferencial") String valueLongitudReferencial);


    @Headers("Content-Type: application/json")
    @GET("productoFacilito/listadoCategoriaPorNegocio/{codNegocio}")
    Call<JsonElement> GET_CATEGORIAS(@Path("codNegocio") String codigoNegocio);


    @Headers("Content-Type: application/json")
    @GET("listProdCodOsinergFavoritoFacilito/list/{codNegocio}")
    Call<JsonElement> GET_LIST_PRODUCTOS(@Path("codNegocio") String codNegocio);


    /**
     * Login, logoff and account creation each post their own model, which the Retrofit converter
     * serializes as the JSON body.
     */
    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/login")
    Call<JsonElement> POST_LOGIN_USER(@Body PostLogin body);

    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/logoff")
    Call<JsonElement> POST_LOGOFF_USER(@Body PostLogoff body);

    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/crear")
    Call<JsonElement> POST_REGISTER_USER(@Body PostCrearCuenta body);




    /**
     * Posts a PostDeleteFavMulti body to grifoFavoritoFacilito/favoritoGrifo, a path separate from
     * the one used by POST_DELETE_FAVORITO.
     */
    @Headers("Content-Type: application/json")
    @POST("grifoFavoritoFacilito/favoritoGrifo")
    Call<JsonElement> POST_DELETE_FAVORITO_COMPANY(@Body PostDeleteFavMulti body);


    /**
     * This is the only method whose reply is typed as JsonObject, so a reply that is not a JSON
     * object cannot be read through it as one.
     */
    @Headers("Content-Type: application/json")
    @POST("addGrifoFavoritoFacilito/addFavoritoGrifo")
    Call<JsonObject> POST_ADD_FAVORITO(@Body PostAddFavoritoGrifo body);


    /**
     * Takes the same PostAddFavoritoGrifo body as POST_ADD_FAVORITO; only the path differs between
     * the two.
     */
    @Headers("Content-Type: application/json")
    @POST("deleteGrifoFavoritoFacilito/deleteFavoritoGrifo")
    Call<JsonElement> POST_DELETE_FAVORITO(@Body PostAddFavoritoGrifo body);


    @Headers("Content-Type: application/json")
    @POST("inconformidad/registrarInconformidad")
    Call<JsonElement> REGISTRAR_DENUNCIA(@Body PostRegistroDenuncia body);


    /**
     * The user id and token travel as path segments, so they appear in the request URL itself;
     * idUsuario is an int that Retrofit writes as its decimal text.
     */
    @Headers("Content-Type: application/json")
    @GET("listProductoFavoritoFacilito/listaProductoFavorito/{tipoFavorito}/{idUsuario}/{token}")
    Call<JsonElement> GET_LISTA_FAVORITOGRIFOS_CONFIGURACION(@Path("tipoFavorito") String tipoFavorito, @Path("idUsuario") int idUsuario, @Path("token") String token);


    @Headers("Content-Type: application/json")
    @GET("https://maps.googleapis.com/maps/api/directions/json?")
    Call<JsonElement> GET_PUNTOS_RUTA(@Query("origin") String locationA, @Query("destination") String locationB, @Query("key") String apiKey);

    /**
     * Posted to the base service rather than to the maps host that GET_PUNTOS_RUTA uses.
     */
    @Headers("Content-Type: application/json")
    @POST("coordenadaFacilito/getGrifosRuta")
    Call<JsonElement> POST_LISTA_RUTA(@Body PostGrifoRuta body);


    /**
     * Takes no arguments, so every call requests the same URL.
     */
    @Headers("Content-Type: application/json")
    @GET("gasolineraFacilito/listGasolinera")
    Call<JsonElement> GET_FILTROS_GASOLINERAS();


    /**
     * Two placeholders, filled first by codOsinergmin and then by codNegocio.
     */
    @Headers("Content-Type: application/json")
    @GET("listProdCodOsinergFavoritoFacilito/listNegocio/{codigoOsinergmin}/{codigoNegocio}")
    Call<JsonElement> GET_PROD_COD_OSINERG_FAVORITO(@Path("codigoOsinergmin") String codOsinergmin, @Path("codigoNegocio") String codNegocio);


    /**
     * Editing the user, changing the password, changing the phone and regenerating the password
     * each post their own model to a separate usuarioFacilito path.
     */
    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/editar")
    Call<JsonElement> POST_EDIT_USER(@Body PostEditUser body);

    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/editarClave")
    Call<JsonElement> POST_EDITA_PASSWORD(@Body PostEditarPassword body);


    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/editarTelefono")
    Call<JsonElement> POST_EDIT_TELEFONO(@Body PostEditarTelefono body);

    @Headers("Content-Type: application/json")
    @POST("usuarioFacilito/generarClave")
    Call<JsonElement> POST_OLVIDAR_CLAVE(@Body PostOlvideClave body);



    //REGISTRO PARA NOTIFICACION
    @Headers("Content-Type: application/json")
    @POST("notificacionFacilito/notificacion")
    Call<JsonElement> POST_NOTIFICACION_REGISTRO(@Body PostRegistroNotificacion body);




    /**
     * Price reports and station ratings share the familiaFacilito prefix but take different body
     * models.
     */
    @Headers("Content-Type: application/json")
    @POST("familiaFacilito/reportarPrecio")
    Call<JsonElement> POST_REPORTAR_PRECIO(@Body PostReportarPrecio body);


    @Headers("Content-Type: application/json")
    @POST("familiaFacilito/valorarGrifo")
    Call<JsonElement> POST_VALORAR_GRIFO(@Body PostValorarGrifo body);


    /**
     * Adding and deleting a place favorite use different path prefixes and different body models,
     * unlike the station pair, which shares PostAddFavoritoGrifo.
     */
    @Headers("Content-Type: application/json")
    @POST("addLugarFavoritoFacilito/addFavoritoLugar")
    Call<JsonElement> POST_ADD_FAVORITO_LUGAR(@Body PostAddFavoritoLugar body);


    @Headers("Content-Type: application/json")
    @POST("lugarFavoritoFacilito/favoritoLugar")
    Call<JsonElement> POST_DELETE_FAVORITO_LUGAR(@Body PostDeleteFavoritoLugar body);


    /**
     * This shares its two leading segments with GET_LIST_SERVICIOS_ESTABLECIMIENTO. Only the
     * number of trailing segments tells the two URLs apart: idUsuario and token here, versus a
     * single codServicio there.
     */
    @Headers("Content-Type: application/json")
    @GET("listFavoritoLugarFacilito/listaFavoritoLugar/{idUsuario}/{token}")
    Call<JsonElement> GET_LISTA_FAVORITOLUGAR_CONFIGURACION(@Path("idUsuario") int idUsuario,@Path("token") String token);

    @Headers("Content-Type: application/json")
    @GET("listFavoritoLugarFacilito/listaFavoritoLugar/{codServicio}")
    Call<JsonElement> GET_LIST_SERVICIOS_ESTABLECIMIENTO(@Path("codServicio") String codServicio);

    @Headers("Content-Type: application/json")
    @POST("saveServicioFavoritoFacilito/saveLugarGrifoProductoFavorito")
    Call<JsonElement> POST_SAVE_FAVORITOS(@Body PostSaveFavorito body);

    /**
     * The complaint services of service/business/impl: the JSON a screen builds, posted as it is
     * to a path of Constants.Servicios.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<JsonElement> POST_SERVICIO(@Url String url, @Body RequestBody body);


}
