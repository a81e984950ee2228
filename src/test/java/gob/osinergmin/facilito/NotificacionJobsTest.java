/*
 * Drives the notification screens against the REST server that ServerTestBase starts for each
 * test, then checks the result both in the server's records (server.state()) and in the local
 * DAOs. Most tests first log in with iniciarSesion, and some also call inicio to load the master
 * data. They open screens with Robolectric and chain them through siguiente, which builds
 * whichever screen the previous one asked for. Server answers arrive asynchronously, so each check
 * that depends on them goes through esperar, elegir or aceptarAviso, which idle the main looper
 * until the condition holds. The last tests cover the push services, the connectivity receiver,
 * the database export and the local notification store.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gob.osinergmin.facilito.broadcast.MyGcmListenerService;
import gob.osinergmin.facilito.broadcast.RegistrationIntentService;
import gob.osinergmin.facilito.dao.FavoritoGrifoDAO;
import gob.osinergmin.facilito.dao.NotificacionDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.GrifosFavoritos;
import gob.osinergmin.facilito.model.Notificacion;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.UtilDB;
import stubserver.Datos;

/** Notification settings, fuel types and places for price notifications, push messages, connectivity, export. */
public class NotificacionJobsTest extends ServerTestBase {

    @Test
    public void configurarNotificacionesGuardaFrecuenciaYMedio() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        // The configuration screen is reached the way a user reaches it, through the
        // opci_config_not entry of MiCuentaActivity.
        ConfiguracionNotificacionActivity config = abrirDesde(MiCuentaActivity.class, R.id.opci_config_not, ConfiguracionNotificacionActivity.class);
        config.findViewById(R.id.radio_button_notificacion_change_price).performClick();
        config.findViewById(R.id.radio_button_modocomunicacion_sms).performClick();
        // The confirmation dialog only shows after the server has answered, so aceptarAviso has to
        // wait for it before the screen can be expected to be finishing.
        shadowOf(config).clickMenuItem(R.id.action_notification_configuration_save);

        assertEquals(config.getString(R.string.aviso_confirmacion_configuracion), aceptarAviso());
        assertTrue(config.isFinishing());
        // The chosen radio buttons must reach both sides: the server's record and the local user
        // row each end with frequency 2 and medium 0.
        Datos.Usuario remoto = server.state().usuario("ana@correo.pe");
        assertEquals(2, remoto.frecuenciaNotificacion);
        assertEquals(0, remoto.medioComunicacion);
        assertEquals(2, new UsuarioDAO().getUsuario().getFrecuenciaNotificaion());
        assertEquals(0, new UsuarioDAO().getUsuario().getMedioComunicacion());
    }

    @Test
    public void unGuardadoRechazadoMuestraElMensajeYNoCambiaNada() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        // Clearing the token on the server makes it reject the save, while the session stored on
        // the phone still looks valid.
        server.state().usuario("ana@correo.pe").token = null;
        ConfiguracionNotificacionActivity config = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
        ((SwitchButton) config.findViewById(R.id.switch_notification)).setChecked(false);
        shadowOf(config).clickMenuItem(R.id.action_notification_configuration_save);

        assertEquals("Tu sesión no es válida. Vuelve a iniciar sesión.", aceptarAviso());
        // On rejection the screen stays open, and both the server and the local row keep the
        // frequency of 1 they had before.
        assertFalse(config.isFinishing());
        assertEquals(1, server.state().usuario("ana@correo.pe").frecuenciaNotificacion);
        assertEquals(1, new UsuarioDAO().getUsuario().getFrecuenciaNotificaion());
    }

    @Test
    public void tiposDeCombustibleDeLosGrifosFavoritosSinLugaresAun() throws Exception {
        iniciarSesion("luis@correo.pe", "clave456");
        inicio();
        GrifosFavoritos grifo = new GrifosFavoritos();
        grifo.setCodigoOsinergmin(1001);
        // A favourite station inserted straight into the local table lets the fuel-type screen
        // open; luis has no favourite places, so the choice is saved as the general products.
        grifo.setCodigoNegocio(Constants.Values.codigoNegocioGrifos);
        new FavoritoGrifoDAO().insert(grifo);
        ConfiguracionNotificacionActivity config = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
        config.findViewById(R.id.input_config_notif_tipo_combustible).performClick();

        // The click only asks for the next screen; siguiente builds it from the recorded intent.
        TipoCombustibleConfiguracionActivity tipos = siguiente(config, TipoCombustibleConfiguracionActivity.class);
        elegir(tipos.findViewById(R.id.rec_tipo_combustible_config), 3, R.id.chk_tipo_combustible);
        shadowOf(tipos).clickMenuItem(R.id.action_guardar_grifofavorito);

        assertEquals(tipos.getString(R.string.aviso_confirmacion_configuracion), aceptarAviso());
        assertTrue(tipos.isFinishing());
        // Ticking the row at position 3 must leave exactly [4] in the server's productosGenerales.
        assertEquals(Arrays.asList(4), server.state().usuario("luis@correo.pe").productosGenerales);
    }

    @Test
    public void lugaresFavoritosYSuCombustibleParaNotificar() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        inicio();
        ConfiguracionNotificacionActivity config = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
        config.findViewById(R.id.input_config_notif_lugares_favoritos).performClick();

        LugaresConfiguracionActivity lugares = siguiente(config, LugaresConfiguracionActivity.class);
        // Saving the first place does not end the flow: it opens the fuel-type screen for the
        // selected places.
        elegir(lugares.findViewById(R.id.rec_lugares_config), 0, R.id.chk_lugares_configuracion);
        shadowOf(lugares).clickMenuItem(R.id.action_guardar_lugarfavorito);
        TipoCombustibleConfiguracionActivity tipos = siguiente(lugares, TipoCombustibleConfiguracionActivity.class);
        elegir(tipos.findViewById(R.id.rec_tipo_combustible_config), 0, R.id.chk_tipo_combustible);
        shadowOf(tipos).clickMenuItem(R.id.action_guardar_grifofavorito);

        assertEquals(tipos.getString(R.string.aviso_confirmacion_configuracion), aceptarAviso());
        Datos.Usuario remoto = server.state().usuario("ana@correo.pe");
        // The first place is flagged for sending (S), and the first fuel row puts [1] into
        // productosLugares.
        assertEquals("S", remoto.lugares.get(0).estadoEnviar);
        assertEquals(Arrays.asList(1), remoto.productosLugares);
    }

    @Test
    public void sinLugaresFavoritosSoloAvisa() throws Exception {
        iniciarSesion("luis@correo.pe", "clave456");
        ConfiguracionNotificacionActivity config = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
        config.findViewById(R.id.input_config_notif_lugares_favoritos).performClick();

        assertEquals(config.getString(R.string.aviso_agregar_lugarfavorito_configuracion), aceptarAviso());
        // With no favourite places the tap only shows the notice, and no screen is requested.
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void sinConexionLasPantallasDeNotificacionNoQuedanEnEspera() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        inicio();
        GrifosFavoritos grifo = new GrifosFavoritos();
        grifo.setCodigoOsinergmin(1001);
        grifo.setCodigoNegocio(Constants.Values.codigoNegocioGrifos);
        new FavoritoGrifoDAO().insert(grifo);
        // The fuel-type screen is set up while the server still runs, so a row can be ticked
        // before the connection drops.
        TipoCombustibleConfiguracionActivity tipos = Robolectric.buildActivity(TipoCombustibleConfiguracionActivity.class).setup().get();
        elegir(tipos.findViewById(R.id.rec_tipo_combustible_config), 0, R.id.chk_tipo_combustible);
        // The places arrive, and the connection drops before the screen asks for its limit.
        ActivityController<LugaresConfiguracionActivity> lugares = Robolectric.buildActivity(LugaresConfiguracionActivity.class).create();
        // create sends the request for the places; this loop waits on OkHttp's dispatcher until no
        // call is running, so that answer is in before the server goes down.
        while (((OkHttpClient) Apis.getConfigurationApi().callFactory()).dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        // Because the server stops here, the request made when the screen starts and resumes is
        // the one that fails.
        server.stop();
        lugares.start().resume().visible();
        // sinEspera expects the ".." toast and no dialog left showing, then resets the toasts so
        // that each later step is judged on its own toast.
        sinEspera();

        // Every other request of these screens, made with no server, must end the same way: saving
        // fuel types, saving the configuration, opening fuel types from it, and the screens opened
        // directly.
        shadowOf(tipos).clickMenuItem(R.id.action_guardar_grifofavorito);
        sinEspera();
        ConfiguracionNotificacionActivity config = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
        shadowOf(config).clickMenuItem(R.id.action_notification_configuration_save);
        sinEspera();
        config.findViewById(R.id.input_config_notif_tipo_combustible).performClick();
        sinEspera();
        Robolectric.buildActivity(TipoCombustibleConfiguracionActivity.class).setup();
        sinEspera();
        // The fuel-type screen is also built with a lugaresSeleccionados extra of "[1]", so its
        // start with a selection of places is checked offline too.
        Robolectric.buildActivity(TipoCombustibleConfiguracionActivity.class, new Intent(config, TipoCombustibleConfiguracionActivity.class).putExtra("lugaresSeleccionados", "[1]")).setup();
        sinEspera();
        Robolectric.buildActivity(LugaresConfiguracionActivity.class).setup();
        sinEspera();
    }

    @Test
    public void unMensajeQueLlegaConLaCuentaAbiertaNoLaMantieneVivaAlCerrarla() {
        // setup takes the screen through create, start, resume and visible before the task is
        // called.
        ActivityController<MiNotificacionActivity> cuenta = Robolectric.buildActivity(MiNotificacionActivity.class).setup();
        // As the push service does when a message arrives; the user leaves the account before it
        // looks for the message.
        cuenta.get().comprobarNotifTask();
        cuenta.pause().stop().destroy();
        // The check passes once no live thread has a class declared inside MiNotificacionActivity,
        // so the task's thread must not outlive the destroyed screen.
        esperar(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(hilo -> hilo.getClass().getEnclosingClass() == MiNotificacionActivity.class));
    }

    @Test
    public void sinConexionElReceptorDeRedAvisa() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network that the shadow ConnectivityManager reports is marked disconnected before
        // the broadcast, so the receiver finds no connection whichever network it looks at.
        for (NetworkInfo info : red.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The toast can come after the broadcast has been dispatched, so esperar idles the main
        // looper until a toast exists.
        esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No tiene conexión a internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportarLaBaseDeDatosDesdeLaPantallaDeDepuracion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // btn_facilito copies the database file named UtilDB.DATABASE_NAME into the app's external
        // files directory and toasts that copy's absolute path; a non-empty copy is the proof.
        main.findViewById(R.id.btn_facilito).performClick();
        File copia = new File(main.getExternalFilesDir(null), UtilDB.DATABASE_NAME);
        assertTrue(copia.length() > 0);
        assertEquals(copia.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alAbrirElMapaLaAppRegistraSuTokenPush() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        MapsActivity mapa = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Setting up the map starts RegistrationIntentService; the shadow application records that
        // intent and does not run it.
        Intent registro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registro.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, with the same intent the map
        // sent.
        Robolectric.buildIntentService(RegistrationIntentService.class, registro).create().handleIntent();

        // The token is read the same way, with the app's sender id and the GCM scope, so it can be
        // compared with the one that reached the server.
        String token = InstanceID.getInstance(mapa).getToken(mapa.getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        // The server is updated asynchronously, so the test waits until the user's gcmId matches
        // the token.
        esperar(() -> token.equals(server.state().usuario("ana@correo.pe").gcmId));
        // The SENT_TOKEN_TO_SERVER flag in MIS_PREFERENCIAS records that the send succeeded.
        assertTrue(mapa.getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, 0).getBoolean(Constants.Preferencias.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void unMensajePushSeNotificaSeMarcaEnElMapaYSeLeeEnLaCuenta() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        MapsActivity mapa = Robolectric.buildActivity(MapsActivity.class).setup().get();
        View pendiente = mapa.findViewById(R.id.linear_notif_pendiente);
        assertFalse(pendiente.getVisibility() == View.VISIBLE);
        // The service starts with the extras a topic message carries, from and message;
        // startCommand(0, 1) passes no flags and a start id of 1.
        Robolectric.buildService(MyGcmListenerService.class, new Intent().putExtra("from", "/topics/global")
                .putExtra("message", "Bajó el precio del Gasohol 95")).create().startCommand(0, 1);

        NotificationManager sistema = (NotificationManager) mapa.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification is looked up by MyGcmListenerService.MESSAGE_NOTIFICATION_ID,
        // and its text must be the message body.
        Notification aviso = shadowOf(sistema).getNotification(MyGcmListenerService.MESSAGE_NOTIFICATION_ID);
        assertEquals("Bajó el precio del Gasohol 95", aviso.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The message is also stored locally as unread (N), and the map's pending bar appears once
        // the main looper has handled the message.
        assertEquals("N", new NotificacionDAO().getElements().get(0).getEstadoLeido());
        esperar(() -> pendiente.getVisibility() == View.VISIBLE);

        mapa.findViewById(R.id.linear_notif_global).performClick();
        MiNotificacionActivity cuenta = siguiente(mapa, MiNotificacionActivity.class);
        // Opening the account through the global link clears every system notification.
        assertEquals(0, shadowOf(sistema).size());
        // Tapping the first row shows the message in a dialog and marks the stored row as read
        // (S).
        fila(cuenta.findViewById(R.id.recicler_noti), 0).performClick();
        assertEquals("Bajó el precio del Gasohol 95", aceptarAviso());
        assertEquals("S", new NotificacionDAO().getElements().get(0).getEstadoLeido());
    }

    @Test
    public void laCuentaGuardaLasVeinteMasRecientesYApartaLasNoLeidas() {
        NotificacionDAO dao = new NotificacionDAO();
        // Twenty-five notifications go in, one for each i; every fifth one (i = 5, 10, 15, 20, 25)
        // is unread.
        for (int i = 1; i <= 25; i++) {
            Notificacion n = new Notificacion();
            n.setTitulo("t" + i);
            n.setMensaje("m" + i);
            n.setEstadoLeido(i % 5 == 0 ? "N" : "S");
            dao.insert(n);
        }

        ArrayList<Notificacion> todas = dao.getElements();
        // getElements() keeps only 20, newest first: m25 comes first, and notifications 1 to 5 are
        // left out.
        assertEquals(20, todas.size());
        assertEquals("m25", todas.get(0).getMensaje());
        // The unread query counts all five, including i = 5, which is older than the 20 kept
        // above, so this query is not limited in the same way.
        ArrayList<Notificacion> noLeidas = dao.getElements("N");
        assertEquals(5, noLeidas.size());

        noLeidas.get(0).setEstadoLeido("S");
        // updateEstadoLeido writes the changed state back, after which four unread remain.
        dao.updateEstadoLeido(noLeidas.get(0));
        assertEquals(4, dao.getElements("N").size());
    }

    /** Waits until the row's checkbox can be ticked (the server's answer is in), then ticks it. */
    private static void elegir(RecyclerView lista, int posicion, int casilla) {
        // fila lays the list out on each call and returns null until the adapter has a row at that
        // position, so the null check must come before the checkbox is read.
        esperar(() -> fila(lista, posicion) != null && fila(lista, posicion).findViewById(casilla).isEnabled());
        fila(lista, posicion).findViewById(casilla).performClick();
    }
}
