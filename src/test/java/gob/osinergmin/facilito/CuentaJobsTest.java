package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import stubserver.RestServer;

/** Account jobs: profile, phone, password, forgotten password, sign-up, login, logout. */
public class CuentaJobsTest extends ServerTestBase {

    @Test
    public void editarPerfilGuardaEnElServidorYEnElTelefono() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        EditarPerfilActivity editar = Robolectric.buildActivity(EditarPerfilActivity.class).setup().get();
        ((EditText) editar.findViewById(R.id.input_name)).setText("Ana María");
        ((EditText) editar.findViewById(R.id.input_dni)).setText("45678913");
        shadowOf(editar).clickMenuItem(R.id.action_edit_perfil);

        assertEquals(editar.getString(R.string.aviso_newuser_guardarcambios), aceptarAviso());
        assertTrue(editar.isFinishing());
        assertEquals("Ana María", server.state().usuario("ana@correo.pe").nombre);
        assertEquals("45678913", new UsuarioDAO().getUsuario().getNroDocumento());
    }

    @Test
    public void cambiarTelefonoLlevaAValidarloConElCodigoSms() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        EditarPerfilActivity editar = Robolectric.buildActivity(EditarPerfilActivity.class).setup().get();
        editar.findViewById(R.id.editar).performClick();
        CambiarTelefonoActivity telefono = siguiente(editar, CambiarTelefonoActivity.class);
        ((EditText) telefono.findViewById(R.id.input_number_phone)).setText("912345678");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        esperar(telefono::isFinishing);
        assertFalse(new UsuarioDAO().getUsuario().isValidado());

        CambiarTelefonoValidarActivity validar = siguiente(telefono, CambiarTelefonoValidarActivity.class);
        assertEquals("912345678", ((TextView) validar.findViewById(R.id.txt_imput_validator_phone)).getText().toString());
        ((EditText) validar.findViewById(R.id.input_code_validator)).setText(RestServer.codigoSms("912345678"));
        shadowOf(validar).clickMenuItem(R.id.action_validate);
        esperar(validar::isFinishing);

        Usuario local = new UsuarioDAO().getUsuario();
        assertEquals("912345678", local.getTelefono());
        assertTrue(local.isValidado());
        assertTrue(server.state().usuario("ana@correo.pe").validado);
    }

    @Test
    public void telefonoMalEscritoOCodigoSmsErradoNoSeGuardan() throws Exception {
        iniciarSesion("luis@correo.pe", "clave456");
        CambiarTelefonoActivity telefono = Robolectric.buildActivity(CambiarTelefonoActivity.class).setup().get();
        EditText numero = telefono.findViewById(R.id.input_number_phone);
        numero.setText("98765432");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        assertEquals(telefono.getString(R.string.title_telefonoinvalido), numero.getError().toString());

        numero.setText("987000111");
        shadowOf(telefono).clickMenuItem(R.id.action_phone_send);
        esperar(telefono::isFinishing);
        CambiarTelefonoValidarActivity validar = siguiente(telefono, CambiarTelefonoValidarActivity.class);
        String codigo = RestServer.codigoSms("987000111");
        ((EditText) validar.findViewById(R.id.input_code_validator)).setText(codigo.equals("00000") ? "11111" : "00000");
        shadowOf(validar).clickMenuItem(R.id.action_validate);

        assertEquals("El código de validación no es correcto.", aceptarAviso());
        assertFalse(validar.isFinishing());
        assertFalse(new UsuarioDAO().getUsuario().isValidado());
        assertFalse(server.state().usuario("luis@correo.pe").validado);
    }

    @Test
    public void cambiarContraseniaEnElServidor() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        CambiarContraseniaActivity clave = Robolectric.buildActivity(CambiarContraseniaActivity.class).setup().get();
        ((EditText) clave.findViewById(R.id.input_password_current)).setText("clave123");
        ((EditText) clave.findViewById(R.id.input_password_new)).setText("nueva456");
        ((EditText) clave.findViewById(R.id.input_password_repeat)).setText("nueva456");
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
        ((EditText) clave.findViewById(R.id.input_password_current)).setText("otra000");
        ((EditText) clave.findViewById(R.id.input_password_new)).setText("nueva456");
        repetir.setText("nueva457");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);
        assertEquals(clave.getString(R.string.error_contraseniarepetirmensaje), repetir.getError().toString());

        repetir.setText("nueva456");
        shadowOf(clave).clickMenuItem(R.id.action_change_password_save);
        assertEquals("La contraseña actual no es correcta.", aceptarAviso());
        assertFalse(clave.isFinishing());
        assertEquals("clave123", server.state().usuario("ana@correo.pe").clave);
    }

    @Test
    public void olvidoDeContraseniaGeneraUnaNuevaYPideRevisarElCorreo() {
        OlvidoContraseniaActivity olvido = Robolectric.buildActivity(OlvidoContraseniaActivity.class).setup().get();
        ((EditText) olvido.findViewById(R.id.autocomplete_email)).setText("ana@correo.pe");
        olvido.findViewById(R.id.btn_login).performClick();
        esperar(olvido::isFinishing);

        CompruebaCorreoActivity comprueba = siguiente(olvido, CompruebaCorreoActivity.class);
        assertEquals("ana@correo.pe", ((TextView) comprueba.findViewById(R.id.correo_user)).getText().toString());
        assertFalse("clave123".equals(server.state().usuario("ana@correo.pe").clave));
    }
}
