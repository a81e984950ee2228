/*
 * Follows a logged-in user's reports through the screens that list them, show their history and
 * detail, and record conforme, no conforme or closing. Reports are created by posting JSON
 * straight to the REST server with enviar, as another device would, and the server's state is
 * changed the same way (atender, or a closing action) to set up each case. Screens are then opened
 * in order (the account hub, the list, the history, the action detail, the message form), each
 * built by siguiente from the intent the previous one started. The @Before method logs ana in.
 * Assertions read the views and server.state() only after the asynchronous answers have been
 * waited for.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.Constants;
import stubserver.Datos;

/**
 * Jobs of a logged-in user on the reports already sent: the list, a report's history and detail,
 * and conforme / no conforme / close.
 */
public class SeguimientoJobsTest extends ServerTestBase {

    /** A small JPEG, as a photo taken with the phone. */
    static byte[] jpeg() throws Exception {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        // ImageIO writes an 8 by 8 RGB image as a JPEG into memory, giving bytes that registrar
        // Base64-encodes into the photo list.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", salida);
        return salida.toByteArray();
    }

    @Before
    public void sesion() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
    }

    /** A report as the form sends it, stored by the stand-in; returns its number. */
    private String registrar(String asunto, String descripcion) throws Exception {
        // The body is built by hand with a fixed DNI, email, supply number, company code,
        // coordinates and one photo; asunto and descripcion are inserted as given.
        String json = "{\"inconformidad\":{\"sector\":\"ENERGIA\",\"motivo\":\"INCONFORMIDAD\",\"asunto\":\"" + asunto
                + "\",\"dni\":\"45678912\",\"correo\":\"ana@correo.pe\",\"descripcionInconformidad\":\"" + descripcion
                + "\",\"nroSuministro\":\"778899\",\"codigoEmpresaEnergia\":\"2\",\"coordenada_x\":\"-77.0428\",\"coordenada_y\":\"-12.0464\""
                + ",\"listaFotos\":[\"" + java.util.Base64.getEncoder().encodeToString(jpeg()) + "\"]}}";
        enviar("inconformidad/registrarInconformidad", json);
        List<Datos.Denuncia> denuncias = server.state().denuncias();
        // The new report is the last one in the server's list, so its number is read from there.
        return denuncias.get(denuncias.size() - 1).nroInconformidad;
    }

    /** The company answers (state 3) once the report's actions have been listed. */
    private static void atender(String nro) throws Exception {
        enviar(Constants.Servicios.URL_LISTAR_ACCIONES, "{\"inconformidad\":{\"nroInconformidad\":\"" + nro + "\"}}");
    }

    /** Posts to a complaint-service path of the stand-in, as another device would. */
    private static void enviar(String ruta, String json) throws Exception {
        // execute() is synchronous, so the server's state has changed by the time it returns; the
        // answer itself is not read.
        Apis.getConfigurationApi().create(FacilitoService.class).POST_SERVICIO(ruta, RequestBody.create(MediaType.parse("application/json"), json)).execute();
    }

    /** The account hub's "my reports" link. */
    private static BandejaDenunciaActivity abrirBandeja() {
        // linear_config_general_3 on MiNotificacionActivity leads to the list of reports.
        BandejaDenunciaActivity bandeja = abrirDesde(MiNotificacionActivity.class, R.id.linear_config_general_3, BandejaDenunciaActivity.class);
        RecyclerView lista = bandeja.findViewById(R.id.rv_denuncias);
        // The list fills only after the server answers, so callers can count its rows right away.
        esperar(() -> lista.getAdapter().getItemCount() > 0);
        return bandeja;
    }

    /** Opens the history of the report on row fila of the list, as a tap does. */
    private static BandejaTrazabilidadActivity abrirHistoria(BandejaDenunciaActivity bandeja, int fila) {
        tocar(bandeja.findViewById(R.id.rv_denuncias), fila);
        BandejaTrazabilidadActivity historia = siguiente(bandeja, BandejaTrazabilidadActivity.class);
        RecyclerView acciones = historia.findViewById(R.id.rv_estados);
        // The history's adapter is set only once its answer has been handled.
        esperar(() -> acciones.getAdapter() != null);
        return historia;
    }

    /** A finger's tap on the row (the lists take taps through a touch listener). */
    private static void tocar(RecyclerView lista, int posicion) {
        View hijo = fila(lista, posicion);
        // The tap lands 10 px inside the row's top-left corner, in the list's coordinates.
        float x = hijo.getLeft() + 10, y = hijo.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP share downTime t and the same point, with UP 50 ms later, so the list's
        // touch handling sees one short tap and not a drag.
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void misDenunciasSeListanLaMasRecientePrimero() throws Exception {
        // Two reports are sent; the list must show the second first, its description's parts split
        // on || shown on two lines, and the state REGISTRADO.
        String primero = registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        String segundo = registrar("22", "Baja tensión||Av. Abancay 100||");

        RecyclerView lista = abrirBandeja().findViewById(R.id.rv_denuncias);

        assertEquals(2, lista.getAdapter().getItemCount());
        assertEquals(segundo, texto(fila(lista, 0), R.id.txt_num_denucia));
        assertEquals("Baja tensión\nAv. Abancay 100", texto(fila(lista, 0), R.id.descr_denuncia));
        assertEquals("REGISTRADO", texto(fila(lista, 0), R.id.estado_denuncia));
        assertEquals(primero, texto(fila(lista, 1), R.id.txt_num_denucia));
    }

    @Test
    public void unPedidoFallidoMuestraElErrorDelServicio() {
        // With the server stopped, the list request fails and the service's error shows in a
        // dialog.
        server.stop();
        abrirDesde(MiNotificacionActivity.class, R.id.linear_config_general_3, BandejaDenunciaActivity.class);
        assertTrue(aceptarAviso().contains("no pudo atender"));
    }

    @Test
    public void laHistoriaDeUnaDenunciaListaSusAccionesYLuegoLaDenuncia() throws Exception {
        String nro = registrar("21", "Recibo muy alto||Jr. Lampa 200||");

        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);

        RecyclerView acciones = historia.findViewById(R.id.rv_estados);
        // A new report has two history rows, the REGISTRADO action and then the report with its
        // number, and it offers no conformity buttons.
        assertEquals(2, acciones.getAdapter().getItemCount());
        assertEquals("REGISTRADO", texto(fila(acciones, 0), R.id.txt_denuncia));
        assertEquals(nro, texto(fila(acciones, 1), R.id.txt_n_denuncia));
        assertEquals(View.GONE, historia.findViewById(R.id.ly_conformidad).getVisibility());

        // Shown again twice before the server answers (the phone's screen off and on), the history
        // leaves no progress dialog behind.
        ReflectionHelpers.callInstanceMethod(historia, "onPostResume");
        ReflectionHelpers.callInstanceMethod(historia, "onPostResume");
        esperarRespuestas();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
    }

    @Test
    public void elDetalleDeUnaDenunciaMuestraSuministroDescripcionYFotos() throws Exception {
        registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);

        // Row 1 of the history is the report itself; its detail loads into img_f1 the photo that
        // registrar sent.
        tocar(historia.findViewById(R.id.rv_estados), 1);
        detalleDenunciaActivity detalle = siguiente(historia, detalleDenunciaActivity.class);
        esperar(() -> ((ImageView) detalle.findViewById(R.id.img_f1)).getDrawable() != null);

        // The supply number 778899 from the report is shown together with the company name for its
        // company code.
        assertEquals("778899 - ELECTRO LIMA CENTRO S.A.", texto(detalle, R.id.txt_n_suministro));
        assertTrue(texto(detalle, R.id.txt_descripcion).contains("Recibo muy alto"));
    }

    @Test
    public void conformeEnUnaDenunciaAtendida() throws Exception {
        String nro = registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        // After atender, the report is waiting for the user's verdict, so the conformity bar is
        // visible.
        atender(nro);
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);
        assertEquals(View.VISIBLE, historia.findViewById(R.id.ly_conformidad).getVisibility());

        historia.findViewById(R.id.btn_conforme).performClick();
        pantallaMensajeActivity mensaje = siguiente(historia, pantallaMensajeActivity.class);

        // Conforme moves the report to state 4 on the server and opens a thank-you message.
        assertEquals("4", server.state().denuncias().get(0).estado);
        assertTrue(texto(mensaje, R.id.txt_messaje2).contains("gracias por tu conformidad"));

        // Back from the message, the screen restarts with the new state; the one that closes
        // shows no progress dialog.
        ReflectionHelpers.callInstanceMethod(historia, "onPostResume");
        assertTrue(historia.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("4", siguiente(historia, BandejaTrazabilidadActivity.class).getIntent().getStringExtra("EstadoId"));
    }

    @Test
    public void unaConformidadRechazadaOSinConexionNoSeDaPorHecha() throws Exception {
        String nro = registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        atender(nro);
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);
        tocar(historia.findViewById(R.id.rv_estados), 0);
        // Row 0 is the company's action; its detail has its own Conforme button.
        detalle_accion_denuncia accion = siguiente(historia, detalle_accion_denuncia.class);
        // Meanwhile the report is closed elsewhere: the server refuses the conformity.
        enviar(Constants.Servicios.URL_REGISTRAR_ACCION, "{\"registroAccion\":{\"nroInconformidad\":\"" + nro + "\",\"tipoAccion\":\"3\",\"descripcion\":\"\"}}");
        // The refused conformity still opens the message screen, but with the generic server error
        // in place of the thanks.
        accion.findViewById(R.id.btn_conforme).performClick();
        pantallaMensajeActivity mensaje = siguiente(accion, pantallaMensajeActivity.class);
        assertEquals("Error en el servidor intentelo, más tarde", texto(mensaje, R.id.txt_messaje2));

        // Without a connection, the history's own Conforme shows the error and leaves no wait.
        server.stop();
        historia.findViewById(R.id.btn_conforme).performClick();
        assertTrue(aceptarAviso().contains("no pudo atender"));
        // dialogConforme is a private field, read through reflection; after the failed request it
        // must no longer be showing.
        assertFalse(ReflectionHelpers.<ProgressDialog>getField(historia, "dialogConforme").isShowing());
    }

    @Test
    public void noConformeConUnMotivoDesdeElDetalleDeLaAccion() throws Exception {
        String nro = registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        atender(nro);
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);

        tocar(historia.findViewById(R.id.rv_estados), 0);
        detalle_accion_denuncia accion = siguiente(historia, detalle_accion_denuncia.class);
        // No conforme opens the message form, whose reason is stored as the last action's
        // description while the report moves to state 5.
        accion.findViewById(R.id.btn_noconforme).performClick();
        enviarMensajeActivity formulario = siguiente(accion, enviarMensajeActivity.class);
        escribir(formulario, R.id.txt_motivo, "Sigue llegando alto");
        formulario.findViewById(R.id.btn_enviar_mensaje).performClick();
        pantallaMensajeActivity mensaje = siguiente(formulario, pantallaMensajeActivity.class);

        Datos.Denuncia denuncia = server.state().denuncias().get(0);
        assertEquals("5", denuncia.estado);
        assertEquals("Sigue llegando alto", denuncia.acciones.get(denuncia.acciones.size() - 1).descripcion);
        assertTrue(texto(mensaje, R.id.txt_messaje2).contains("estamos coordinando con la empresa"));
    }

    @Test
    public void cerrarUnaDenunciaRegistradaConUnMotivo() throws Exception {
        registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);

        // action_1 in the history's menu opens the form for closing a registered report; sending a
        // reason moves the report to state 6.
        shadowOf(historia).clickMenuItem(R.id.action_1);
        enviarMensajeActivity formulario = siguiente(historia, enviarMensajeActivity.class);
        escribir(formulario, R.id.txt_motivo, "Ya me atendieron");
        formulario.findViewById(R.id.btn_enviar_mensaje).performClick();
        pantallaMensajeActivity mensaje = siguiente(formulario, pantallaMensajeActivity.class);

        assertEquals("6", server.state().denuncias().get(0).estado);
        assertTrue(texto(mensaje, R.id.txt_messaje).contains("cerrando el requerimiento"));
    }

    @Test
    public void unaDenunciaCerradaEntretantoRechazaElCierreYNoOfreceAcciones() throws Exception {
        String nro = registrar("21", "Recibo muy alto||Jr. Lampa 200||");
        BandejaTrazabilidadActivity historia = abrirHistoria(abrirBandeja(), 0);
        shadowOf(historia).clickMenuItem(R.id.action_1);
        enviarMensajeActivity formulario = siguiente(historia, enviarMensajeActivity.class);
        // Meanwhile the report is closed elsewhere: the server refuses, and says why.
        enviar(Constants.Servicios.URL_REGISTRAR_ACCION, "{\"registroAccion\":{\"nroInconformidad\":\"" + nro + "\",\"tipoAccion\":\"3\",\"descripcion\":\"\"}}");
        escribir(formulario, R.id.txt_motivo, "Ya me atendieron");
        formulario.findViewById(R.id.btn_enviar_mensaje).performClick();
        // The server's refusal names the report's current state and is shown in a dialog.
        assertEquals("La acción no está permitida en el estado CERRADO POR EL USUARIO.", aceptarAviso());

        // Reopened, the history reads the closed state: no conformity bar, no close item in the
        // menu, and no Conforme in the action's detail.
        historia = abrirHistoria(abrirBandeja(), 0);

        assertEquals(View.GONE, historia.findViewById(R.id.ly_conformidad).getVisibility());
        assertFalse(shadowOf(historia).getOptionsMenu().findItem(R.id.action_1).isVisible());
        tocar(historia.findViewById(R.id.rv_estados), 0);
        detalle_accion_denuncia accion = siguiente(historia, detalle_accion_denuncia.class);
        assertEquals(View.GONE, accion.findViewById(R.id.btn_conforme).getVisibility());
    }
}
