package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import gob.osinergmin.facilito.ModelsRetrofit.PostLogin;
import gob.osinergmin.facilito.ModelsRetrofit.PostLoginCuerpo;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import stubserver.RestServer;

/**
 * Jobs that talk to the server run against the REST stand-in, started afresh for each test on
 * the port of the app's base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected RestServer server;

    @Before
    public void iniciarServidor() {
        server = RestServer.start(8089);
        // The networks carry the type names a device gives them (NetworkChecker reads them).
        Context context = RuntimeEnvironment.getApplication();
        for (NetworkInfo red : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            ReflectionHelpers.setField(red, "mTypeName", red.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void detenerServidor() {
        server.stop();
    }

    /**
     * Runs the main looper, where the server's answers arrive, until the condition holds (at most
     * 10 s).
     */
    protected static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condicion.getAsBoolean());
    }

    /**
     * Starts the screen that the given one asked for last, as the system would.
     */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> tipo) {
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Opens the screen desde, presses its view boton and returns the screen that press started. */
    protected static <T extends Activity> T abrirDesde(Class<? extends Activity> desde, int boton, Class<T> tipo) {
        Activity pantalla = Robolectric.buildActivity(desde).setup().get();
        pantalla.findViewById(boton).performClick();
        return siguiente(pantalla, tipo);
    }

    /**
     * Logs in on the stand-in (e.g. ana@correo.pe / clave123) and stores the session with
     * UsuarioDAO.insertLogin, as the login screen does with the same answer.
     */
    protected static Usuario iniciarSesion(String correo, String clave) throws IOException {
        PostLoginCuerpo cuerpo = new PostLoginCuerpo();
        cuerpo.setCorreo(correo);
        cuerpo.setClave(clave);
        PostLogin login = new PostLogin();
        login.setLogin(cuerpo);
        JsonElement respuesta = Apis.getConfigurationApi().create(FacilitoService.class).POST_LOGIN_USER(login).execute().body();
        Usuario usuario = new Gson().fromJson(respuesta.getAsJsonObject().get("loginOutRO"), Usuario.class);
        new UsuarioDAO().insertLogin(usuario);
        return usuario;
    }

    /** Waits for the app's message dialog, presses its positive button and returns its text. */
    protected static String aceptarAviso() {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        String texto = ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !aviso.isShowing());
        return texto;
    }
}
