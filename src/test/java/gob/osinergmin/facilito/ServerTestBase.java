package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gob.osinergmin.facilito.ModelsRetrofit.PostLogin;
import gob.osinergmin.facilito.ModelsRetrofit.PostLoginCuerpo;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Util;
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
    public void detenerServidor() throws InterruptedException {
        // The calls still on their way end first, so that no answer of this test reaches the next.
        for (long limite = System.currentTimeMillis() + 10000; llamadasEnCurso() > 0 && System.currentTimeMillis() < limite; ) {
            Thread.sleep(10);
        }
        server.stop();
    }

    private static int llamadasEnCurso() {
        return ((OkHttpClient) Apis.getConfigurationApi().callFactory()).dispatcher().runningCallsCount();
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

    /** Waits until every call to the server has been answered and its answer handled. */
    protected static void esperarRespuestas() {
        esperar(() -> llamadasEnCurso() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Starts the screen that the given one asked for last (once it asks), as the system would. */
    protected static <T extends Activity> T siguiente(Activity desde, Class<T> tipo) {
        esperar(() -> shadowOf(desde).peekNextStartedActivity() != null);
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(tipo.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(tipo, intent).setup().get();
    }

    /** Opens the screen desde, presses its view boton and returns the screen that press started. */
    protected static <T extends Activity> T abrirDesde(Class<? extends Activity> desde, int boton, Class<T> tipo) {
        Activity pantalla = Robolectric.buildActivity(desde).setup().get();
        pantalla.findViewById(boton).performClick();
        return siguiente(pantalla, tipo);
    }

    /** The launcher, once it has loaded the master data from the server. */
    protected static InicialActivity inicio() {
        InicialActivity inicial = Robolectric.buildActivity(InicialActivity.class).setup().get();
        esperar(() -> Util.checkDataTablasMaestras(inicial));
        return inicial;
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

    /** The screen's request fails for want of a network: its short toast, and no spinner left over it. */
    protected static void sinEspera() {
        esperar(() -> "..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    /** The app's message dialog, once it is on screen. */
    protected static AlertDialog aviso() {
        esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's message dialog, presses its positive button and returns its text. */
    protected static String aceptarAviso() {
        AlertDialog aviso = aviso();
        String texto = ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !aviso.isShowing());
        return texto;
    }

    protected static void escribir(Activity pantalla, int id, String texto) {
        ((EditText) pantalla.findViewById(id)).setText(texto);
    }

    protected static String texto(Activity pantalla, int id) {
        return ((TextView) pantalla.findViewById(id)).getText().toString();
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** Lays the list out as on a tall screen, so that each of its rows is bound and shown. */
    private static void desplegar(RecyclerView lista) {
        shadowOf(Looper.getMainLooper()).idle();
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 8000);
    }

    /** The list's row at that position, or null while the list has none there. */
    protected static View fila(RecyclerView lista, int posicion) {
        desplegar(lista);
        RecyclerView.ViewHolder fila = lista.findViewHolderForAdapterPosition(posicion);
        return fila == null ? null : fila.itemView;
    }

    /** The view in the list that shows exactly that text. */
    private static View conTexto(RecyclerView lista, String texto) {
        desplegar(lista);
        ArrayList<View> hallados = new ArrayList<>();
        lista.findViewsWithText(hallados, texto, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hallados) {
            if (((TextView) v).getText().toString().equals(texto)) {
                return v;
            }
        }
        throw new AssertionError("no row " + texto);
    }

    /** The list's row that shows the text. */
    protected static View fila(RecyclerView lista, String texto) {
        View v = conTexto(lista, texto);
        while (v.getParent() != lista) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the row that shows the text, on its part that takes taps. */
    protected static void tocarFila(RecyclerView lista, String texto) {
        View v = conTexto(lista, texto);
        while (!v.hasOnClickListeners() && v.getParent() != lista) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The texts of a view id in each row of the list, in order. */
    protected static List<String> columna(RecyclerView lista, int id) {
        desplegar(lista);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos.add(texto(lista.getChildAt(i), id));
        }
        return textos;
    }
}
