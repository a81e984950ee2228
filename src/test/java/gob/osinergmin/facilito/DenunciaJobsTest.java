/*
 * Drives the report screens of a logged-in user under Robolectric. Each test reaches a form from
 * the account hub or from the map, fills it and sends it. It then reads the newest report from the
 * server state and checks the fields the app composed from the form, the session, the device
 * location and the map's saved station. Before each test the session is opened, location, camera,
 * storage and call permissions are granted, and the report screens' static Application field is
 * set to this test's Application. Activity results (the place picker, the supply editor,
 * permission dialogs) are delivered by hand through the activity shadows. Galeria feeds the in-app
 * gallery a media store with no picture or one.
 */
package gob.osinergmin.facilito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gob.osinergmin.facilito.app.OsinergminApplication;
import stubserver.Datos;

/**
 * Jobs of a logged-in user filing a report: the form with its location, supply number, company,
 * description and photos, the supply editor, and the companies' phones ("Otras").
 */
public class DenunciaJobsTest extends MapaTestBase {

    @Before
    public void sesion() throws Exception {
        iniciarSesion("ana@correo.pe", "clave123");
        Application app = RuntimeEnvironment.getApplication();
        // All permissions are granted up front; tests that need a refusal deny specific ones
        // afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        // The report screens keep the Application in a static field, as a process has only one; each test has its own.
        DenunciaActivity.mApplication = OtrasDenunciasActivity.mApplication = (OsinergminApplication) app;
    }

    /** The account hub's "report a problem" link. */
    private static opcionesDenunciaslActivity abrirOpciones() {
        return abrirDesde(MiNotificacionActivity.class, R.id.linear_config_general_2, opcionesDenunciaslActivity.class);
    }

    /** Taps "Reportar" (or "Donde reportar") on the option titled titulo. */
    private static void reportar(Activity pantalla, int lista, String titulo) {
        // fila finds the list row whose title matches; the tap goes to that row's own report
        // button, not to the row.
        fila((RecyclerView) pantalla.findViewById(lista), titulo).findViewById(R.id.txtDenunciar).performClick();
    }

    /** The form for the option titled titulo, opened from the account hub's report options. */
    private static DenunciaActivity abrirFormulario(String titulo) {
        opcionesDenunciaslActivity opciones = abrirOpciones();
        reportar(opciones, R.id.recicler_opciones_denuncias, titulo);
        // The company spinner is filled by a request, so the form is returned only once it has an
        // adapter. Callers can then select a company by position.
        DenunciaActivity formulario = siguiente(opciones, DenunciaActivity.class);
        Spinner empresas = formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia);
        esperar(() -> empresas.getAdapter() != null);
        return formulario;
    }

    /** Sends the form and returns the report the stand-in stored last. */
    private Datos.Denuncia enviar(DenunciaActivity formulario) {
        formulario.findViewById(R.id.btn_enviar).performClick();
        // Sending shows a notice that has to be accepted before the confirmation screen starts.
        aceptarAviso();
        ConfirmacionEnvioDenuncia confirmacion = siguiente(formulario, ConfirmacionEnvioDenuncia.class);
        List<Datos.Denuncia> denuncias = server.state().denuncias();
        // The last element is the report received most recently. The check below ties it to the
        // number shown on the confirmation.
        Datos.Denuncia denuncia = denuncias.get(denuncias.size() - 1);
        assertTrue(texto(confirmacion, R.id.textoCuerpo).contains("N° " + denuncia.nroInconformidad));
        return denuncia;
    }

    @Test
    public void presentarUnaDenunciaConSuministroEmpresaDireccionYDescripcion() {
        DenunciaActivity formulario = abrirFormulario("Problema 4");
        escribir(formulario, R.id.txt_n_suministro, "778899");
        ((Spinner) formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia)).setSelection(2);
        escribir(formulario, R.id.txt_nombre_establecimiento, "Mi casa");
        escribir(formulario, R.id.txt_descripcion, "Recibo muy alto");

        formulario.findViewById(R.id.btn_localizacion).performClick();
        // Robolectric records a for-result start in both its result queue and its plain intent
        // queue. Reading the plain one too keeps later siguiente calls from finding this picker.
        ShadowActivity.IntentForResult lugar = shadowOf(formulario).getNextStartedActivityForResult();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, shadowOf(formulario).getNextStartedActivity().getAction());
        // The picker's answer is built from Place extras. The form copies the address into its
        // address field and keeps the coordinates for the report.
        shadowOf(formulario).receiveResult(lugar.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Place.EXTRA_NAME, "Casa").putExtra(Place.EXTRA_ADDRESS, "Jr. Lampa 200, Lima")
                .putExtra(Place.EXTRA_LATITUDE, -12.05).putExtra(Place.EXTRA_LONGITUDE, -77.03));
        assertEquals("Jr. Lampa 200, Lima", texto(formulario, R.id.txt_direccion));

        Datos.Denuncia denuncia = enviar(formulario);
        assertEquals("21", denuncia.asunto);
        // The sent description joins three parts with "||": the text, the picked address and the
        // establishment name, here "Recibo muy alto" + "||" + "Jr. Lampa 200, Lima" + "||" + "Mi
        // casa".
        assertEquals("Recibo muy alto||Jr. Lampa 200, Lima||Mi casa", denuncia.descripcionInconformidad);
        assertEquals("778899", denuncia.nroSuministro);
        assertEquals("2", denuncia.codigoEmpresaEnergia);
        // Latitude goes out as coordenadaY and longitude as coordenadaX, both as strings.
        assertEquals("-12.05", denuncia.coordenadaY);
        assertEquals("-77.03", denuncia.coordenadaX);
        // The document number comes from the logged-in account, since the form has no such field.
        assertEquals("45678912", denuncia.dni);
    }

    @Test
    public void denunciarUnProblemaEnElGrifoElegidoYLuegoDesdeLaCuenta() {
        entrarAlMapa(true);
        elegirBalones();
        // Tapping a station marker selects it, so the report link below opens options for that
        // station.
        marcador("PRECIO_MENOR#40.90").performClick();
        mapa.findViewById(R.id.txt_reportar).performClick();
        opcionesDenunciaslActivity opciones = siguiente(mapa, opcionesDenunciaslActivity.class);
        reportar(opciones, R.id.recicler_opciones_denuncias, mapa.getString(R.string.asunto_uno));
        DenunciaActivity formulario = siguiente(opciones, DenunciaActivity.class);
        esperar(() -> ((Spinner) formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia)).getAdapter() != null);

        // With a station already chosen the form hides the establishment name and shows the price
        // field instead.
        assertEquals(View.GONE, formulario.findViewById(R.id.ly_nombreEstblecimiento).getVisibility());
        assertEquals(View.VISIBLE, formulario.findViewById(R.id.ly_precio_producto).getVisibility());
        escribir(formulario, R.id.txt_descripcion, "El precio cobrado es mayor");
        Datos.Denuncia denuncia = enviar(formulario);
        // The map keeps the chosen station's coordinates and unit id in these preferences, and a
        // map report sends them.
        SharedPreferences estacion = mapa.getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE);
        assertEquals("43", denuncia.asunto);
        assertEquals(estacion.getString("latSelLugar", ""), denuncia.coordenadaY);
        assertEquals(String.valueOf(estacion.getInt("idUnidadOperativa", 0)), denuncia.codigoUnidadOperativa);
        // For a report on a station chosen on the map, the first action's text must not contain
        // that phrase.
        assertFalse(denuncia.acciones.get(0).descripcion.contains("la empresa responsable"));

        // The same option opened from the account asks for the establishment name. It sends the
        // device location LAT and unit "0", not the map's saved station.
        DenunciaActivity desdeLaCuenta = abrirFormulario(mapa.getString(R.string.asunto_uno));
        assertEquals(View.VISIBLE, desdeLaCuenta.findViewById(R.id.ly_nombreEstblecimiento).getVisibility());
        escribir(desdeLaCuenta, R.id.txt_nombre_establecimiento, "Grifo de la esquina");
        escribir(desdeLaCuenta, R.id.txt_descripcion, "Precio distinto al publicado");
        denuncia = enviar(desdeLaCuenta);
        assertEquals(String.valueOf(LAT), denuncia.coordenadaY);
        assertEquals("0", denuncia.codigoUnidadOperativa);
        assertTrue(denuncia.descripcionInconformidad.endsWith("||Grifo de la esquina"));
    }

    @Test
    public void denunciarSinEstablecimientoDesdeElMapaTrasDenunciarUnGrifo() {
        // Leaves values in the map preferences as an earlier station report would. The report
        // without an establishment must not pick them up.
        RuntimeEnvironment.getApplication().getSharedPreferences("DENUNCIAS_MAPS", Context.MODE_PRIVATE).edit()
                .putString("activityProcedencia", "A").putString("latSelLugar", "-12.058").putString("longSelLugar", "-77.054")
                .putInt("idUnidadOperativa", 5001).apply();
        entrarAlMapa(true);

        mapa.findViewById(R.id.btn_sin_establecimiento).performClick();
        DenunciaActivity formulario = siguiente(mapa, DenunciaActivity.class);
        esperar(() -> ((Spinner) formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia)).getAdapter() != null);
        assertEquals(View.VISIBLE, formulario.findViewById(R.id.ly_nombreEstblecimiento).getVisibility());
        escribir(formulario, R.id.txt_nombre_establecimiento, "Taller sin letrero");
        escribir(formulario, R.id.txt_descripcion, "Vende combustible sin autorización");

        Datos.Denuncia denuncia = enviar(formulario);
        // The device location and unit "0" are sent, not the saved -12.058 and 5001.
        assertEquals("72", denuncia.asunto);
        assertEquals(String.valueOf(LAT), denuncia.coordenadaY);
        assertEquals("0", denuncia.codigoUnidadOperativa);
        assertTrue(denuncia.descripcionInconformidad.endsWith("||Taller sin letrero"));
    }

    @Test
    public void unFormularioSinDescripcionSuministroOEmpresaNoSeEnvia() {
        DenunciaActivity formulario = abrirFormulario("Problema 3");
        escribir(formulario, R.id.txt_nombre_establecimiento, "Mi casa");
        TextInputLayout descripcion = formulario.findViewById(R.id.input_layout_descripcion);
        TextInputLayout suministro = formulario.findViewById(R.id.input_layout_suministro);
        TextView empresa = formulario.findViewById(R.id.txt_validar_empresa);

        // Validation stops at the first missing item; with the description empty only its error
        // appears.
        formulario.findViewById(R.id.btn_enviar).performClick();
        assertEquals(formulario.getString(R.string.aviso_denuncia_descripcion), descripcion.getError().toString());

        escribir(formulario, R.id.txt_descripcion, "Baja tensión");
        escribir(formulario, R.id.txt_n_suministro, "778899");
        formulario.findViewById(R.id.btn_enviar).performClick();
        // Without a selection the spinner stays at position 0, which counts as no company. The
        // message goes into a plain text view, and the supply field, now filled, shows no error.
        assertEquals("Selecciona una empresa.", empresa.getText().toString());
        assertNull(suministro.getError());

        escribir(formulario, R.id.txt_n_suministro, "");
        ((Spinner) formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia)).setSelection(1);
        formulario.findViewById(R.id.btn_enviar).performClick();
        assertEquals("Ingresa tu número de suministro.", suministro.getError().toString());

        // Runs any queued work, so a send that slipped through would already be on the server
        // before it is checked for reports.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.state().denuncias().isEmpty());
    }

    @Test
    public void editarElSuministroYLaEmpresa() {
        DenunciaActivity formulario = abrirFormulario("Problema 3");
        // The pencil opens the supply editor for a result with request code 4. The plain intent is
        // read too so it is not left in the queue.
        formulario.findViewById(R.id.img_edit).performClick();
        ShadowActivity.IntentForResult pedido = shadowOf(formulario).getNextStartedActivityForResult();
        shadowOf(formulario).getNextStartedActivity();
        assertEquals(4, pedido.requestCode);
        // Robolectric does not launch the editor, so it is built from the same intent and its
        // result is handed back below.
        editarDenunciaActivity editor = Robolectric.buildActivity(editarDenunciaActivity.class, pedido.intent).setup().get();
        Spinner empresas = editor.findViewById(R.id.spinner_empresas_concesionaria);
        esperar(() -> empresas.getAdapter() != null);
        escribir(editor, R.id.txt_numero_suministro, "556677");
        // Position 3 is sent as company code "3" once the form has the editor's result.
        empresas.setSelection(3);
        editor.findViewById(R.id.btn_guardar_suministro).performClick();
        assertTrue(editor.isFinishing());
        shadowOf(formulario).receiveResult(pedido.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("556677", texto(formulario, R.id.txt_n_suministro));
        escribir(formulario, R.id.txt_nombre_establecimiento, "Mi casa");
        escribir(formulario, R.id.txt_descripcion, "Baja tensión");
        Datos.Denuncia denuncia = enviar(formulario);
        assertEquals("556677", denuncia.nroSuministro);
        assertEquals("3", denuncia.codigoEmpresaEnergia);
    }

    @Test
    public void sinConexionElEnvioNoDejaLaPantallaEnEspera() {
        DenunciaActivity formulario = abrirFormulario("Problema 3");
        escribir(formulario, R.id.txt_n_suministro, "778899");
        ((Spinner) formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia)).setSelection(1);
        escribir(formulario, R.id.txt_nombre_establecimiento, "Mi casa");
        escribir(formulario, R.id.txt_descripcion, "Baja tensión");
        // Stopped after filling, so validation passes and only the send itself fails.
        server.stop();

        formulario.findViewById(R.id.btn_enviar).performClick();
        aceptarAviso();
        // A failed send ends with the toast "..". Every dialog shown on the way, wait dialogs
        // included, must by then be closed, and the form stays open.
        esperar(() -> "..".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
            assertFalse(dialogo.isShowing());
        }
        assertFalse(formulario.isFinishing());
    }

    @Test
    public void sinPermisoDeUbicacionElFormularioLoPideYSigueLaUbicacionAlDarlo() {
        // Location is denied, so opening the form asks for it through the system's permission
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DenunciaActivity formulario = abrirFormulario("Problema 3");

        conceder(formulario);
        assertFalse(formulario.isFinishing());
        // Once permission is granted the form starts following the location. The fix fed here must
        // end up in mCurrentLocation, exactly LAT with delta 0.
        ubicar(formulario);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LAT, formulario.mCurrentLocation.getLatitude(), 0);
    }

    @Test
    public void cancelarElMapaTrasRehacerseLaPantallaLaDejaComoEstaba() {
        // The screen was rebuilt (e.g. turned) while the map picker was open, so the picker's
        // answer reaches a screen that has not shown its wait dialog.
        OtrasDenunciasActivity otras = Robolectric.buildActivity(OtrasDenunciasActivity.class).setup().recreate().get();
        // A cancelled picker result on a screen that never showed its wait dialog must not close
        // the screen.
        otras.onActivityResult(otras.PLACE_PICKER_REQUEST, Activity.RESULT_CANCELED, null);
        assertFalse(otras.isFinishing());

        DenunciaActivity formulario = abrirFormulario("Problema 4");
        formulario.onActivityResult(formulario.PLACE_PICKER_REQUEST_EMPRESA, Activity.RESULT_CANCELED, null);
        assertFalse(formulario.isFinishing());
    }

    /** The device's pictures, as the media store lists them to the gallery: none while foto is null. */
    public static class Galeria extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the picture path
         * before the gallery queries it.
         */
        static String foto;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
            // Columns are the ones the caller asks for. MatrixCursor.addRow throws unless the
            // values match the column count, so the gallery's query has to ask for exactly three
            // columns.
            MatrixCursor cursor = new MatrixCursor(columnas);
            if (foto != null) {
                cursor.addRow(new Object[]{foto, "Camera", 1L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues valores) {
            return null;
        }

        @Override
        public int delete(Uri uri, String seleccion, String[] argumentos) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
            return 0;
        }
    }

    /** The user grants the permission the screen asked for last, in the system's dialog. */
    private static void conceder(Activity pantalla) {
        // Takes the last started activity, which must be the system permission request.
        Intent dialogo = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialogo.getAction());
        String[] permisos = dialogo.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The permission is granted in the shadow before the result arrives, so the screen's own
        // permission check also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permisos);
        // Answers with one GRANTED entry, which fits a request for a single permission. The camera
        // flow asks for camera and storage one after the other, so the test calls this twice.
        shadowOf(pantalla).receiveResult(dialogo, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permisos)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void adjuntarUnaFotoDeLaCamaraYOtraDeLaGaleria() throws Exception {
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "foto.jpg");
        // A real JPEG in the cache directory, whose path the gallery later lists as the device's
        // only picture.
        Files.write(foto.toPath(), SeguimientoJobsTest.jpeg());
        Galeria.foto = null;
        // Registered under the media store authority, so the gallery's query reaches Galeria
        // instead of the device.
        Robolectric.setupContentProvider(Galeria.class, MediaStore.AUTHORITY);
        DenunciaActivity formulario = abrirFormulario(RuntimeEnvironment.getApplication().getString(R.string.asunto_uno));

        // The first use asks for the camera, then for storage; the form goes once both are given.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        formulario.findViewById(R.id.btn_camara).performClick();
        conceder(formulario);
        conceder(formulario);
        // The form finishes once both permissions are granted, and the camera screen opens.
        assertTrue(formulario.isFinishing());
        CameraActivity camara = siguiente(formulario, CameraActivity.class);
        // With no picture on the device the gallery opens empty; its button goes back to the camera.
        camara.findViewById(R.id.boton_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With foto null the album has 0 rows.
        assertEquals(0, ((RecyclerView) camara.findViewById(R.id.recycler_album)).getAdapter().getItemCount());
        camara.findViewById(R.id.boton_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A photo taken and the toolbar button return to a new form instance, which siguiente
        // picks up.
        camara.findViewById(R.id.btn_tomar_foto).performClick();
        camara.findViewById(R.id.boton_toolbar).performClick();
        formulario = siguiente(camara, DenunciaActivity.class);

        // A picture picked, the camera opened from its preview and the gallery again: the picture is picked anew.
        Galeria.foto = foto.getAbsolutePath();
        formulario.findViewById(R.id.btn_camara).performClick();
        camara = siguiente(formulario, CameraActivity.class);
        camara.findViewById(R.id.boton_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the only row, opening the camera from the preview and reopening the gallery must
        // still let the same picture be picked again.
        fila((RecyclerView) camara.findViewById(R.id.recycler_album), 0).performClick();
        camara.findViewById(R.id.img_cam).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        camara.findViewById(R.id.boton_toolbar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fila((RecyclerView) camara.findViewById(R.id.recycler_album), 0).performClick();
        camara.findViewById(R.id.boton_toolbar).performClick();
        formulario = siguiente(camara, DenunciaActivity.class);
        Spinner empresas = formulario.findViewById(R.id.spinner_empresas_concesionaria_denuncia);
        esperar(() -> empresas.getAdapter() != null);

        escribir(formulario, R.id.txt_nombre_establecimiento, "Grifo de la esquina");
        escribir(formulario, R.id.txt_descripcion, "Precio distinto al publicado");
        Datos.Denuncia denuncia = enviar(formulario);
        // Both the camera shot and the gallery picture are sent, and the second entry has content.
        assertEquals(2, denuncia.listaFotos.size());
        assertFalse(denuncia.listaFotos.get(1).isEmpty());
    }

    @Test
    public void elegirQueDenunciar() {
        opcionesDenunciaslActivity opciones = abrirOpciones();
        reportar(opciones, R.id.recicler_opciones_denuncias, "Problema 1");
        // An option without subtypes opens the form directly, and the form's intent carries the
        // option's module code.
        assertEquals("20", siguiente(opciones, DenunciaActivity.class).getIntent().getStringExtra("modulo"));

        reportar(opciones, R.id.recicler_opciones_denuncias, "Problema 2");
        // An option with subtypes first opens a list of them; the form's title then comes from the
        // chosen subtype.
        SubTipoDenunciaPosteLuzActivity postes = siguiente(opciones, SubTipoDenunciaPosteLuzActivity.class);
        reportar(postes, R.id.recicler_opciones_denuncias_postes_luz, "Problema 2.2");
        DenunciaActivity formulario = siguiente(postes, DenunciaActivity.class);
        assertEquals("Subproblema 2", formulario.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void otrasDenunciasLlamanALaEmpresaElegida() {
        opcionesDenunciaslActivity opciones = abrirOpciones();
        reportar(opciones, R.id.recicler_opciones_denuncias, "Otras");
        OtrasDenunciasActivity otras = siguiente(opciones, OtrasDenunciasActivity.class);
        Spinner empresas = otras.findViewById(R.id.spinner_empresas);
        esperar(() -> empresas.getAdapter() != null);

        // The phone line shown follows the selected company. The main looper is idled so the
        // selection's listener has run before the text is read.
        empresas.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Llamar al 080010202", texto(otras, R.id.txt_empresas));
        otras.findViewById(R.id.llamar_empresas).performClick();
        Intent llamada = shadowOf(otras).getNextStartedActivity();
        // The call button starts a direct call to the number shown, which needs the CALL_PHONE
        // permission granted in sesion.
        assertEquals(Intent.ACTION_CALL, llamada.getAction());
        assertEquals("tel:080010202", llamada.getDataString());
    }
}
