/*
 * Shows a form for editing the signed-in user's profile and sends the changes to a remote service.
 * onCreate loads the stored Usuario through UsuarioDAO and fills the fields. Saving goes from the
 * menu action through the field validators into GuardarServicio, whose asynchronous Retrofit
 * callback calls GuardarDB on success. The phone number is edited in CambiarTelefonoActivity, and
 * onResume reloads it from the DAO when this screen returns. The fields name, lastname and
 * nroDocumento carry the submitted values from the menu handler to the code that runs after the
 * response.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostEditUser;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditUserCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditarPerfilActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Built when the activity object is created, from the shared Apis configuration, so each
     * instance has its own service proxy.
     */
    FacilitoService  facilitoService        = Apis.getConfigurationApi().create(FacilitoService.class);
    /**
     * Assigned in GuardarServicio just before the request is queued, and dismissed in the
     * response, failure and error paths.
     */
    private ProgressDialog dialog;
    EditText nombre                         = null,
            apellidos                       = null,
            telefono                        = null,
            dni                             = null;
    AutoCompleteTextView correo             = null;
    TextView editar                         = null;
    UsuarioDAO userDao                      = null;
    Usuario muser                           = null;
    /**
     * Set in onOptionsItemSelected before validation runs, and read later by GuardarDB calls, so
     * they must hold the submitted values until the response arrives.
     */
    String   name                           = null,
             lastname                       = null,
             nroDocumento                   = null;
    /**
     * Holds this activity so anonymous listeners and callbacks can build dialogs and toasts
     * without qualifying this.
     */
    Context   ctx                           = null;
    // botón de retroceder en el toolbar
    ImageView icBackeditarPefil;
    OsinergminApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil);
        // Replaces the default action bar title with a custom layout that has the screen title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_editar_perfil);

        userDao = new UsuarioDAO();
        // The stored user is the source for every initial field value and for the email and token
        // sent to the service.
        muser = userDao.getUsuario();

        nombre  = (EditText) findViewById(R.id.input_name);
        apellidos  = (EditText) findViewById(R.id.input_last_name);
        correo  = (AutoCompleteTextView) findViewById(R.id.autocomplete_email_cuenta);
        telefono  = (EditText) findViewById(R.id.input_telefono);
        dni = (EditText) findViewById(R.id.input_dni);
        editar = (TextView) findViewById(R.id.editar);

        nombre.setText(muser.getNombre());
        apellidos.setText(muser.getApellidos());
        correo.setText(muser.getCorreo());
        telefono.setText(muser.getTelefono());
        dni.setText(muser.getNroDocumento());

        nombre.setEnabled(true);
        apellidos.setEnabled(true);
        // Email and phone are read-only here; the email identifies the account in the request, and
        // the phone changes only through the editar link.
        correo.setEnabled(false);
        telefono.setEnabled(false);
        dni.setEnabled(true);

        ctx=this;

        editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityTelefonoEditar();
            }
        });

        icBackeditarPefil = (ImageView)findViewById(R.id.ic_back_editar_perfil);
        icBackeditarPefil.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ic_back_editar_perfil){
            // onBackPressed already pops this activity; finish is called as well so it closes in
            // either case.
            onBackPressed();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
        UsuarioDAO userDao = new UsuarioDAO();
        Usuario muser = userDao.getUsuario();
        // The local userDao and muser shadow the fields, so only the telefono text is refreshed
        // and the field muser keeps the values loaded in onCreate.
        telefono.setText(muser.getTelefono());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_editar_perfil, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            // The trimmed values are kept in fields so the response code can save exactly what was
            // sent.
            case R.id.action_edit_perfil:
            name                = nombre.getText().toString().trim();
            lastname            = apellidos.getText().toString().trim();
            nroDocumento        = dni.getText().toString().trim();

            // The || chain stops at the first failing check, so only one field reports an error
            // per tap. For example, with nombre empty the apellido, documento and phone checks
            // never run.
            if(!validarCampoNombre() || !validarCampoApellido() || !validarCampoNroDocumento() || !validarCampoTelefono()){
                // devolver
            }else{
                GuardarServicio(name, lastname, nroDocumento);
            }
            // The action item is always consumed here, whether or not the data was sent.
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Both branches reject an empty name; the stored value only picks the message, the "vacio" one
     * when the user had a name before and the "nohaycambios" one when it was already empty.
     */
    private boolean validarCampoNombre() {
        if (nombre.getText().toString().trim().isEmpty()) {
            if(!muser.getNombre().isEmpty()){
                nombre.setError(getString(R.string.aviso_nombre_vacio));
                requestFocus(nombre);
            }else{
                nombre.setError(getString(R.string.aviso_nombre_nohaycambios));
                requestFocus(nombre);
            }
            return false;
        } else {
            return true;

        }
    }

    /**
     * Same rule as validarCampoNombre, applied to apellidos with its own pair of messages.
     */
    private boolean validarCampoApellido() {
        if (apellidos.getText().toString().trim().isEmpty()) {
            if(!muser.getApellidos().isEmpty()){
                apellidos.setError(getString(R.string.aviso_apellido_vacio));
                requestFocus(apellidos);
            }else{
                apellidos.setError(getString(R.string.aviso_apellido_nohaycambios));
                requestFocus(apellidos);
            }
            return false;
        } else {
            return true;

        }
    }

    /**
     * Same rule as validarCampoNombre, applied to the document number with its own pair of
     * messages.
     */
    private boolean validarCampoNroDocumento() {
        if (dni.getText().toString().trim().isEmpty()) {
            if(!muser.getNroDocumento().isEmpty()){
                dni.setError(getString(R.string.aviso_nrodocumento_vacio));
                requestFocus(dni);
            }else{
                dni.setError(getString(R.string.aviso_nrodocumento_nohaycambios));
                requestFocus(dni);
            }
            return false;
        } else {
            return true;

        }
    }

    /**
     * Unlike the other checks, this one reports problems through a modal dialog instead of a field
     * error, since the phone field is disabled.
     */
    private boolean validarCampoTelefono() {
        boolean isOk = false;

        String _telefono = telefono.getText().toString().trim();
         if (_telefono.isEmpty()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle("Aviso")
                        .setMessage(getString(R.string.aviso_telefono_vacio))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alertDialogBuilder.create();
                alertDialogBuilder.show();
         } else {
             // Length is counted after trimming; a 15-character number passes, and a 16-character
             // one shows the size warning and returns false.
             int limite = 15;
            if(_telefono.length()>limite){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("Aviso")
                        .setMessage(getString(R.string.aviso_telefono_validar_tamanio))
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                alertDialogBuilder.create();
                alertDialogBuilder.show();
            }else{
                // Only a non-empty phone of at most 15 characters reaches this line, so isOk stays
                // false on both warning paths.
                isOk=true;
            }
        }
        return isOk;
    }

    private void GuardarServicio(String name, String lastName, String nroDocumento){
        if (muser != null) {
            try {
                // This JSONObject only feeds the log line below; the request that is sent is built
                // from PostEditUserCuerpo.
                JSONObject jsonOutputRequest = new JSONObject();
                JSONObject jsonUsuario = new JSONObject();
                jsonUsuario.put("correo", muser.getCorreo());
                jsonUsuario.put("nombre", name);
                jsonUsuario.put("apellidos", lastName);
                jsonUsuario.put("nroDocumento", nroDocumento);
                jsonUsuario.put("tipoEdicion", 0);

                jsonOutputRequest.put("usuarioEdit", jsonUsuario);
                Log.e("envio al servicio", jsonOutputRequest.toString());

                dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
                //Creacion del cuerpo para el servicio
                PostEditUserCuerpo cuerpo = new PostEditUserCuerpo();
                PostEditUser user = new PostEditUser();
                // The stored session token and email identify the account; only nombre, apellidos
                // and nroDocumento come from the form.
                cuerpo.setToken(muser.getToken());
                cuerpo.setCorreo(muser.getCorreo());
                cuerpo.setNombre(name);
                cuerpo.setApellidos(lastName);
                cuerpo.setNroDocumento(nroDocumento);
                // The edit type is sent as the string "0", matching the numeric 0 in the logged
                // JSON.
                cuerpo.setTipoEdicion(String.valueOf(0));

                user.setUsuarioEdit(cuerpo);

                Call<JsonElement> peticion = facilitoService.POST_EDIT_USER(user);
                // enqueue runs the call off the main thread; the callback methods run after this
                // method has already returned.
                peticion.enqueue(new Callback<JsonElement>() {

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        dialog.dismiss();

                        System.out.println("response: "+response);

                        if(response!=null){
                            try {
                                // The body is re-parsed with org.json; a null body or a missing
                                // "editarUsuarioOutRO" object throws and lands in the catch below.
                                JSONObject json = new JSONObject(response.body().toString());

                                JSONObject objResponse = json.optJSONObject("editarUsuarioOutRO");
                                objResponse.optString("resultCode");

                                int resultCode = objResponse.optInt("resultCode");

                                // resultCode 1 saves locally, 2 shows the server's message, and
                                // any other code closes the progress dialog without further
                                // feedback.
                                if (resultCode == 1) {
                                    // Here name and nroDocumento resolve to this method's
                                    // parameters while lastname resolves to the field; all three
                                    // hold the values trimmed in onOptionsItemSelected.
                                    GuardarDB(name, lastname, nroDocumento);
                                } else if (resultCode == 2) {
                                    AlertSender.showAlert(ctx, objResponse.optString("message"));
                                }

                            } catch (Exception ex) {
                                Util.handleErrorMessage(ctx, 5);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A network or conversion failure gets only a short toast; the form keeps
                        // its current values so the user can retry.
                        dialog.dismiss();
                        Toast.makeText(ctx, "..",Toast.LENGTH_SHORT).show();
                    }

                });

            } catch (JSONException e) {
                e.printStackTrace();
                Util.handleErrorMessage(this, 5);
                dialog.dismiss();
            }
        }
    }

    /**
     * Handles a response given as a parsed JSONObject plus an error code; a non-zero errorCode is
     * passed straight to Util.handleErrorMessage, and 0 goes on to read resultCode.
     */
    public void callBackPostEditPerfil(JSONObject result, boolean success, int errorCode) {
        Log.e("response", String.valueOf(result));
        dialog.dismiss();

        if (errorCode == 0) {

            if (result != null) {

                try {
                    JSONObject objResponse = result.optJSONObject("editarUsuarioOutRO");
                    // errorCode is reused to hold the server's resultCode, with the same 1 and 2
                    // meanings as in GuardarServicio's callback.
                    errorCode = objResponse.optInt("resultCode");

                    if (errorCode == 1) {
                        // Uses the field values, so it depends on onOptionsItemSelected having set
                        // them before the request.
                        GuardarDB(name, lastname, nroDocumento);
                    } else if (errorCode == 2) {
                        AlertSender.showAlert(ctx, objResponse.optString("message"));
                    }

                } catch (Exception ex) {
                    Util.handleErrorMessage(this, 5);
                }
            }
        } else {
            Util.handleErrorMessage(this, errorCode);
        }
    }

    /**
     * Runs only after the server accepts the edit, so the local copy changes only once the remote
     * one has.
     */
    public void GuardarDB(String firstName, String lastName, String documento){

        muser.setNombre(firstName);
        muser.setApellidos(lastName);
        muser.setNroDocumento(documento);

        // The same Usuario instance loaded in onCreate is written back, keeping its email, phone
        // and token unchanged.
        userDao.editUsuario(muser);
       // The third argument matches the name of the retroceder method below, which leaves this
       // screen.
       AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_newuser_guardarcambios),"retroceder" );

    }

    /**
     * The phone is changed in its own screen; onResume refreshes the field when the user returns.
     */
    public void activityTelefonoEditar(){
        Intent intent = new Intent(getApplicationContext(), CambiarTelefonoActivity.class);
        startActivity(intent);
    }

    /**
     * Same two calls as the back icon handler in onClick.
     */
    public void retroceder() {
        onBackPressed();
        finish();
    }

    /**
     * Like validarCampoApellido, but it always uses one error string whatever the stored value is.
     */
    private boolean validateLasnameCurrent() {
        if (apellidos.getText().toString().trim().isEmpty()) {
            apellidos.setError(getString(R.string.error_contraseniactual));
            requestFocus(apellidos);
            return false;
        } else {
            return true;

        }
    }


    /**
     * Like validarCampoNombre, but it always uses one error string whatever the stored value is.
     */
    private boolean validateNameNew() {
        if (nombre.getText().toString().trim().isEmpty()) {
            nombre.setError(getString(R.string.error_contrasenianueva));
            requestFocus(nombre);
            return false;
        } else {
            return true;

        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually takes focus; disabled views
        // such as the phone field do not.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
