/*
 * Drives the account screens under Robolectric against a local REST server whose state the tests
 * read back after each action. A test either logs in first or starts from a screen, types into
 * fields, and presses a button or a toolbar menu item. It then checks up to four results: the
 * notice text, whether the screen finished, the user record on the server, and the user row saved
 * on the phone through UsuarioDAO. The steps shared by all tests (logging in, opening a screen
 * from another, typing, waiting, following the next started activity, accepting a notice, checking
 * that no wait remains) come from ServerTestBase. The last test stops the server so each screen's
 * request fails.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;


import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import gob.osinergmin.facilito.dao.FavoritoLugarDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.dao.ValorizadosDAO;
import gob.osinergmin.facilito.model.LugaresFavoritos;
import gob.osinergmin.facilito.model.Usuario;
import stubserver.Datos;
import stubserver.RestServer;

/** Account jobs: profile, phone, password, forgotten password, sign-up, login, logout. */
public class CuentaJobsTest extends ServerTestBase {

    @Test
    public void editarPerfilGuardaEnElServidorYEnElTelefono() throws Exception {
        // The edit screen needs a stored user and token to send, so the session is opened through
        // the server first.
        iniciarSesion("ana@correo.pe", "clave123");
        EditarPerfilActivity editar = abrirDesde(MiCuentaActivity.class, R.id.opci_editar_perfil, EditarPerfilActivity.class);
        escribir(editar, R.id.input_name, "Ana María");
        escribir(editar, R.id.input_dni, "45678913");
        // Saving is a toolbar menu item, not a view, so it is fired through the activity shadow.
        shadowOf(editar).clickMenuItem(R.id.action_edit_perfil);

        assertEquals(editar.getString(R.string.aviso_newuser_guardarcambios), aceptarAviso());
        assertTrue(editar.isFinishing());
        // The change has to land in both places: the name in the server's record and the document
        // number in the phone's UsuarioDAO row.
        assertEquals("Ana María", server.state().usuario("ana@correo.pe").nombre);
        assertEquals("45678913", new UsuarioDAO().getUsuario().getNroDocumento());
    }

    @Test
    public void cambiarTelefonoLlevaAValidarloConElCodigoSms() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        CambiarTelefonoActivity telefono = abrirDesde(EditarPerfilActivity.class, R.id.editar, CambiarTelefonoActivity.class);
        escribir(telefono, R.id.input_number_phone, "912345678");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        // Sending the number finishes this screen before any code is checked. Until validation the
        // local user is marked not validated.
        esperar(telefono::isFinishing);
        assertFalse(new UsuarioDAO().getUsuario().isValidado());

        CambiarTelefonoValidarActivity validar = siguiente(telefono, CambiarTelefonoValidarActivity.class);
        assertEquals("912345678", texto(validar, R.id.txt_imput_validator_phone));
        // RestServer.codigoSms returns the code the server expects for that number, so the typed
        // code is the right one.
        escribir(validar, R.id.input_code_validator, RestServer.codigoSms("912345678"));
        shadowOf(validar).clickMenuItem(R.id.action_validate);
        esperar(validar::isFinishing);

        Usuario local = new UsuarioDAO().getUsuario();
        assertEquals("912345678", local.getTelefono());
        assertTrue(local.isValidado());
        // Success is checked on both sides: the local row gets the new number and the validated
        // flag, and the server record is validated too.
        assertTrue(server.state().usuario("ana@correo.pe").validado);
    }

    @Test
    public void telefonoMalEscritoOCodigoSmsErradoNoSeGuardan() throws Exception {
        iniciarSesion("luis@correo.pe", "clave456");
        // Built directly instead of reached from the profile, because only the validation rules
        // matter here.
        CambiarTelefonoActivity telefono = Robolectric.buildActivity(CambiarTelefonoActivity.class).setup().get();
        EditText numero = telefono.findViewById(R.id.input_number_phone);
        // Eight digits: rejected with an error on the field itself, before any request.
        numero.setText("98765432");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        assertEquals(telefono.getString(R.string.title_telefonoinvalido), numero.getError().toString());

        // Nine digits pass the local check and the request goes to the server.
        numero.setText("987000111");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        esperar(telefono::isFinishing);
        CambiarTelefonoValidarActivity validar = siguiente(telefono, CambiarTelefonoValidarActivity.class);
        String codigo = RestServer.codigoSms("987000111");
        // Picks a code that surely differs from the expected one: if the expected code happens to
        // be "00000" it types "11111", otherwise "00000".
        escribir(validar, R.id.input_code_validator, codigo.equals("00000") ? "11111" : "00000");
        shadowOf(validar).clickMenuItem(R.id.action_validate);

        // The server's refusal text is shown as a notice. The screen stays open, and the validated
        // flag stays false on the phone and on the server.
        assertEquals("El código de validación no es correcto.", aceptarAviso());
        assertFalse(validar.isFinishing());
        assertFalse(new UsuarioDAO().getUsuario().isValidado());
        assertFalse(server.state().usuario("luis@correo.pe").validado);
    }

    @Test
    public void cambiarContraseniaEnElServidor() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        CambiarContraseniaActivity clave = abrirDesde(MiCuentaActivity.class, R.id.opci_change_clave, CambiarContraseniaActivity.class);
        escribir(clave, R.id.input_password_current, "clave123");
        escribir(clave, R.id.input_password_new, "nueva456");
        escribir(clave, R.id.input_password_repeat, "nueva456");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);

        assertEquals(clave.getString(R.string.aviso_contrasenia_guardarcambios), aceptarAviso());
        assertTrue(clave.isFinishing());
        assertEquals("nueva456", server.state().usuario("ana@correo.pe").clave);
    }

    @Test
    public void contraseniaActualErradaONuevasDistintasNoSeCambian() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        CambiarContraseniaActivity clave = Robolectric.buildActivity(CambiarContraseniaActivity.class).setup().get();
        EditText repetir = clave.findViewById(R.id.input_password_repeat);
        // The current password is wrong and the repetition also differs. The field error on the
        // repetition shows that the local comparison runs before anything reaches the server.
        escribir(clave, R.id.input_password_current, "otra000");
        escribir(clave, R.id.input_password_new, "nueva456");
        repetir.setText("nueva457");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);
        assertEquals(clave.getString(R.string.error_contraseniarepetirmensaje), repetir.getError().toString());

        // With the repetition fixed, only the wrong current password remains, and the server's
        // message is shown.
        repetir.setText("nueva456");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);
        assertEquals("La contraseña actual no es correcta.", aceptarAviso());
        assertFalse(clave.isFinishing());
        // The stored password on the server is still the original one after the refusal.
        assertEquals("clave123", server.state().usuario("ana@correo.pe").clave);
    }

    @Test
    public void olvidoDeContraseniaGeneraUnaNuevaYPideRevisarElCorreo() {
        // Forgotten password is reached from the login screen's link, without a session.
        OlvidoContraseniaActivity olvido = abrirDesde(LoginUserActivity.class, R.id.txt_recuperar_clave, OlvidoContraseniaActivity.class);
        escribir(olvido, R.id.autocomplete_email, "ana@correo.pe");
        olvido.findViewById(R.id.btn_login).performClick();
        esperar(olvido::isFinishing);

        CompruebaCorreoActivity comprueba = siguiente(olvido, CompruebaCorreoActivity.class);
        assertEquals("ana@correo.pe", texto(comprueba, R.id.correo_user));
        // The new password is generated on the server and unknown to the test, so it only checks
        // that the old one is gone.
        assertFalse("clave123".equals(server.state().usuario("ana@correo.pe").clave));
    }

    @Test
    public void crearCuentaConLosFavoritosDelInvitadoYEmpezar() {
        // Favourites saved while a guest, one place and one station, which account creation must
        // upload along with the new account.
        LugaresFavoritos casa = new LugaresFavoritos();
        casa.setNombre("Oficina");
        casa.setLatitud(-12.05);
        casa.setLongitud(-77.04);
        new FavoritoLugarDAO().insert(casa);
        FavoritosJobsTest.guardarGrifo(10231, "1", "GRIFO LOS PRÓCERES");
        // Starts from the start screen so the sign-up runs with master data already loaded.
        CrearCuentaActivity crear = desdeElInicio(R.id.button_crear_cuenta_inicio, CrearCuentaActivity.class);
        escribir(crear, R.id.autocomplete_email_cuenta_nueva, "nuevo@correo.pe");
        escribir(crear, R.id.input_password_cuenta_nueva, "secreta1");
        crear.findViewById(R.id.btn_siguiente_cuenta_nueva).performClick();
        aceptarAviso();
        esperar(crear::isFinishing);

        Datos.Usuario remoto = server.state().usuario("nuevo@correo.pe");
        assertEquals("secreta1", remoto.clave);
        // Both guest favourites reach the new server account: the place by name and the station by
        // its code.
        assertEquals("Oficina", remoto.lugares.get(0).nombre);
        assertEquals("10231", remoto.grifos.get(0).codigoOsinergmin);
        Usuario local = new UsuarioDAO().getUsuario();
        // The phone must keep the id and token the server issued, so later favourite requests
        // carry this account's session.
        assertEquals(remoto.idUsuario, local.getIdUsuario());
        assertEquals(remoto.token, local.getToken());
        MensajeCuentaCreadaActivity mensaje = siguiente(crear, MensajeCuentaCreadaActivity.class);
        mensaje.findViewById(R.id.btn_empezar).performClick();
        // The button on the success message opens the map.
        assertEquals(MapsActivity.class.getName(), shadowOf(mensaje).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contraseniaCortaNoCreaLaCuenta() {
        CrearCuentaActivity crear = Robolectric.buildActivity(CrearCuentaActivity.class).setup().get();
        escribir(crear, R.id.autocomplete_email_cuenta_nueva, "nuevo@correo.pe");
        // Padded with spaces: 7 characters as typed, 5 without them. The short-password notice
        // appears and no account is created.
        escribir(crear, R.id.input_password_cuenta_nueva, " abc12 ");
        crear.findViewById(R.id.btn_siguiente_cuenta_nueva).performClick();

        assertEquals(crear.getString(R.string.content_newuseravisocontraseniaminseis), aceptarAviso());
        // Null here means the server never received the sign-up.
        assertNull(server.state().usuario("nuevo@correo.pe"));
    }

    @Test
    public void iniciarSesionDesdeElInicioGuardaLaSesionYAbreElMapa() {
        // Seeds a rating of 4 on the server before login, so the login reply can carry it into
        // ValorizadosDAO.
        server.state().usuario("ana@correo.pe").valoraciones.put("20388", 4);
        LoginUserActivity login = desdeElInicio(R.id.button_inciosesion_inicio, LoginUserActivity.class);
        escribir(login, R.id.autocomplete_email, "ana@correo.pe");
        escribir(login, R.id.input_contrasenia_login, "clave123");
        login.findViewById(R.id.btn_ingreso).performClick();
        // Login finishes its screen asynchronously, so the checks wait for that before reading the
        // phone's data.
        esperar(login::isFinishing);

        assertEquals(MapsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Usuario local = new UsuarioDAO().getUsuario();
        assertEquals("Ana", local.getNombre());
        assertEquals(server.state().usuario("ana@correo.pe").token, local.getToken());
        // The account's favourite places and ratings come with it.
        LugaresFavoritos casa = new FavoritoLugarDAO().getElements().get(0);
        assertEquals("Casa", casa.getNombre());
        // The place's fields come straight from the server's seeded record. The fuel type is kept
        // as the int 4, and the family as the string "-1".
        assertEquals("05C", casa.getNumeroGasolinera());
        assertEquals(4, casa.getTipoCombustible());
        assertEquals("-1", casa.getFamilia());
        assertEquals(4, new ValorizadosDAO().getElements().get(0).getValor());
    }

    @Test
    public void loginConCorreoMalEscritoClaveErradaOCuentaBloqueada() {
        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        EditText correo = login.findViewById(R.id.autocomplete_email);
        EditText clave = login.findViewById(R.id.input_contrasenia_login);
        // An address with no dot after the at sign fails the format check. The error goes on the
        // layout and no dialog appears at all.
        correo.setText("ana@correo");
        clave.setText("clave123");
        login.findViewById(R.id.btn_ingreso).performClick();
        assertEquals(login.getString(R.string.err_msg_email),
                ((TextInputLayout) login.findViewById(R.id.input_layout_email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        correo.setText("ana@correo.pe");
        // A well-formed address with a wrong password gets the server's generic refusal as a
        // notice.
        clave.setText("clave000");
        login.findViewById(R.id.btn_ingreso).performClick();
        assertEquals("Correo o Contraseña Incorrecto", aceptarAviso());

        // A blocked account gets the blocking text stored in its server record, not the generic
        // refusal.
        correo.setText("bloqueado@correo.pe");
        clave.setText("clave789");
        login.findViewById(R.id.btn_ingreso).performClick();
        assertEquals(server.state().usuario("bloqueado@correo.pe").mensajeBloqueo, aceptarAviso());
        // None of the three failures finishes the screen or saves a user on the phone.
        assertFalse(login.isFinishing());
        assertNull(new UsuarioDAO().getUsuario());
    }

    @Test
    public void lasPantallasDeLaCuentaMuestranLosDatosYLosTerminos() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        // The account hub is reached from the map's notification link, as a user would reach it.
        MapsActivity mapa = Robolectric.buildActivity(MapsActivity.class).setup().get();
        mapa.findViewById(R.id.linear_notif_global).performClick();
        MiNotificacionActivity hub = siguiente(mapa, MiNotificacionActivity.class);
        assertEquals("Ana Paz Ruiz", texto(hub, R.id.input_my_account_and_notify_name));
        assertEquals("ana@correo.pe", texto(hub, R.id.input_my_account_and_notify_mail));
        assertEquals("987654321", texto(hub, R.id.input_my_account_and_notify_number_phone));

        // Account settings and then the terms screen are opened from the hub. The terms must show
        // some text, whatever it is.
        hub.findViewById(R.id.linear_config_general).performClick();
        MiCuentaActivity cuenta = siguiente(hub, MiCuentaActivity.class);
        assertEquals("Ana Paz Ruiz", texto(cuenta, R.id.input_my_account_name));
        cuenta.findViewById(R.id.opci_term_condiciones).performClick();
        TerminosCondicionesActivity terminos = siguiente(cuenta, TerminosCondicionesActivity.class);
        assertTrue(((TextView) terminos.findViewById(R.id.txt_contenido_terminos)).getText().length() > 0);
    }

    @Test
    public void cerrarSesionAvisaAlServidorYVuelveAlInicio() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        MiCuentaActivity cuenta = Robolectric.buildActivity(MiCuentaActivity.class).setup().get();
        // Logging off has to do three things: tell the server, clear the phone's data, and return
        // to the start screen.
        cuenta.findViewById(R.id.option_log_off).performClick();
        // The local user is removed after the server answers, so the test waits for it instead of
        // checking at once.
        esperar(() -> new UsuarioDAO().getUsuario() == null);
        assertTrue(new FavoritoLugarDAO().getElements().isEmpty());
        // The server drops the session token, so the old token no longer matches this account.
        assertNull(server.state().usuario("ana@correo.pe").token);
        assertEquals(InicialActivity.class.getName(), shadowOf(cuenta).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sinConexionCadaPantallaDeLaCuentaCierraSuEspera() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        // Stopped after login so that every following request fails. After each action, sinEspera
        // checks that the screen closed its wait.
        server.stop();

        LoginUserActivity login = Robolectric.buildActivity(LoginUserActivity.class).setup().get();
        escribir(login, R.id.autocomplete_email, "ana@correo.pe");
        escribir(login, R.id.input_contrasenia_login, "clave123");
        login.findViewById(R.id.btn_ingreso).performClick();
        sinEspera();

        OlvidoContraseniaActivity olvido = Robolectric.buildActivity(OlvidoContraseniaActivity.class).setup().get();
        escribir(olvido, R.id.autocomplete_email, "ana@correo.pe");
        olvido.findViewById(R.id.btn_login).performClick();
        sinEspera();

        CrearCuentaActivity crear = Robolectric.buildActivity(CrearCuentaActivity.class).setup().get();
        escribir(crear, R.id.autocomplete_email_cuenta_nueva, "nuevo@correo.pe");
        escribir(crear, R.id.input_password_cuenta_nueva, "secreta1");
        crear.findViewById(R.id.btn_siguiente_cuenta_nueva).performClick();
        // Sign-up shows a notice that is accepted before the failing request goes out.
        aceptarAviso();
        sinEspera();

        CambiarContraseniaActivity clave = Robolectric.buildActivity(CambiarContraseniaActivity.class).setup().get();
        escribir(clave, R.id.input_password_current, "clave123");
        escribir(clave, R.id.input_password_new, "nueva456");
        escribir(clave, R.id.input_password_repeat, "nueva456");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);
        sinEspera();

        CambiarTelefonoActivity telefono = Robolectric.buildActivity(CambiarTelefonoActivity.class).setup().get();
        escribir(telefono, R.id.input_number_phone, "912345678");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        sinEspera();

        CambiarTelefonoValidarActivity validar = Robolectric.buildActivity(CambiarTelefonoValidarActivity.class).setup().get();
        escribir(validar, R.id.input_code_validator, "12345");
        shadowOf(validar).clickMenuItem(R.id.action_validate);
        sinEspera();
        // A second action on the validation screen that also talks to the server, so it gets its
        // own check.
        validar.findViewById(R.id.input_phone_validator_text).performClick();
        sinEspera();

        MiCuentaActivity cuenta = Robolectric.buildActivity(MiCuentaActivity.class).setup().get();
        cuenta.findViewById(R.id.option_log_off).performClick();
        sinEspera();
    }

    /** Presses a start-screen button once the start screen has loaded the master data. */
    private static <T extends android.app.Activity> T desdeElInicio(int boton, Class<T> pantalla) {
        // Each call builds a new start screen, and the button press must start exactly the
        // requested screen.
        InicialActivity inicio = inicio();
        inicio.findViewById(boton).performClick();
        return siguiente(inicio, pantalla);
    }
}
