/*
 * Lets the user confirm a phone change by typing the SMS code, or ask for that code to be sent
 * again. onCreate loads the stored user through UsuarioDAO and shows its phone number. The menu's
 * validate action checks the code's length and then posts an edit request with tipoEdicion 1. On
 * resultCode "1" that request saves the user's validated flag and closes the screen. The resend
 * link posts the same kind of request with tipoEdicion 0 and the phone number instead. Both
 * requests share the progress dialog field, which is shown before each call and dismissed in its
 * callbacks.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostEditarTelefono;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditarTelefonoCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CambiarTelefonoValidarActivity extends AppCompatActivity implements View.OnClickListener {

    //Services
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    //Objects
    ImageView icBackCamTelfVal;
    TextView numberPhone;
    EditText txtSmsCode;
    TextView txtRenviar;
    OsinergminApplication mApplication;

    /**
     * Each request replaces this with a new dialog just before it is sent, and that request's own
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;

    UsuarioDAO userDAO;
    Context ctx;
    /**
     * Read once in onCreate. Every request takes its token and email from this object, and a
     * successful validation writes its validated flag back through userDAO.
     */
    Usuario mUsuario;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambiar_telefono_validar);
        // Switches the action bar to custom-view mode so that the layout set on the next line
        // becomes the title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_cambiar_telefono_validar);

        ctx = this;
        userDAO = new UsuarioDAO();
        // The phone shown on screen and sent by the resend request comes from this stored user,
        // not from anything typed here.
        mUsuario = userDAO.getUsuario();

        numberPhone = (TextView) findViewById(R.id.txt_imput_validator_phone);
        txtSmsCode = (EditText) findViewById(R.id.input_code_validator);
        txtRenviar = (TextView) findViewById(R.id.input_phone_validator_text);
        txtRenviar.setOnClickListener(this);
        numberPhone.setText(mUsuario.getTelefono());

        icBackCamTelfVal = (ImageView) findViewById(R.id.ic_back_cambiar_telefono_validar);
        icBackCamTelfVal.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mApplication =  OsinergminApplication.getApplication();
        // Runs on every return to the foreground, so the application object always points at the
        // screen that is actually visible.
        mApplication.setActivityCurrent(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back_cambiar_telefono_validar:
                // Back navigation runs first, and finish then makes sure the activity ends.
                onBackPressed();
                finish();
                break;
            case R.id.input_phone_validator_text:
                reenviarCodigoSMS();
                break;
        }
    }

    /**
     * Called after a successful validation to leave the screen. Exceptions are printed rather than
     * thrown, so a failure here cannot escape from the network callback.
     */
    public void changeActivity() {

        try {
            onBackPressed();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_telefono_validar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //validar
        if (id == R.id.action_validate) {
            // The request goes out only if the code passes the length check. The method returns
            // true either way, so the menu event counts as handled even when the code is rejected.
            if (validarCode()) {
                validarTelefono();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Trims the text before checking it. An empty code sets the error, moves focus and shows the
     * keyboard. Any other length except 5 only sets the error: "1234" (4) and "123456" (6) fail,
     * while "12345" passes. The characters themselves are not checked.
     */
    private boolean validarCode() {
        int countCode = txtSmsCode.getText().toString().trim().length();
        if (txtSmsCode.getText().toString().trim().isEmpty()) {
            txtSmsCode.setError(getString(R.string.title_codigoinvalido));
            requestFocus(txtSmsCode);
            return false;
        } else if (countCode != 5) {
            txtSmsCode.setError(getString(R.string.title_codigoinvalido));
            return false;
        }
        return true;
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void validarTelefono() {
        Log.v("Metodo", "validarTelefono");
        try {
            JSONObject data = new JSONObject();
            JSONObject bodydata = new JSONObject();
            bodydata.put("token", mUsuario.getToken());
            bodydata.put("correo", mUsuario.getCorreo());
            bodydata.put("codigoValidacion", txtSmsCode.getText().toString().trim());
            bodydata.put("tipoEdicion", 1);
            data.put("editarTelefono", bodydata);
            // Shown before the call is queued, so the user cannot send a second request while this
            // one is pending.
            dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            //Service methods
            PostEditarTelefonoCuerpo postEditarTelefonoCuerpo = new PostEditarTelefonoCuerpo();
            PostEditarTelefono postEditarTelefono= new PostEditarTelefono();
            postEditarTelefonoCuerpo.setToken(mUsuario.getToken());
            postEditarTelefonoCuerpo.setCorreo(mUsuario.getCorreo());
            postEditarTelefonoCuerpo.setCodigoValidacion(txtSmsCode.getText().toString().trim());
            postEditarTelefonoCuerpo.setTipoEdicion(1);

            postEditarTelefono.setEditarTelefono(postEditarTelefonoCuerpo);
            Call<JsonElement> llamada = facilitoService.POST_EDIT_TELEFONO(postEditarTelefono);

            // Queues the call asynchronously and returns at once; the result arrives in onResponse
            // or onFailure.
            llamada.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+response);
                    try {
                        if (response!=null){
                            // The body is turned into text and parsed again with org.json. If
                            // editarTelefonoOutRO is missing, obj is null and the next line
                            // throws, so the catch block reports error 5.
                            JSONObject obj=new JSONObject(response.body().toString()).optJSONObject("editarTelefonoOutRO");
                            String resultCode = obj.optString("resultCode");
                            Boolean telefonoValidado = obj.optBoolean("telefonoValidado");
                            // Only resultCode "1" counts as success. optBoolean gives false when
                            // telefonoValidado is missing, so the user is then stored as not
                            // validated.
                            if (resultCode.equals("1")) {
                                mUsuario.setValidado(telefonoValidado);
                                // The updated user is saved locally before the screen closes, so
                                // the next screen reads the new flag.
                                userDAO.editTelefono(mUsuario);
                                Log.e("ResponseChangePhoneV", obj.toString());
                                changeActivity();
                            } else {
                                // Shows the server's own message; optString gives an empty string
                                // if the message is missing.
                                AlertSender.showAlert(ctx, obj.optString("message"));
                            }
                        } else {
                            Log.e("JSON", "Error de WebServices");
                        }
                    }catch (Exception e){
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    // When the network call fails, the dialog is still dismissed so the screen
                    // does not stay blocked.
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a validation result that has already been parsed into a JSONObject. Code 0 is
     * treated like a successful response, with the same success and message branches as
     * onResponse. Any other code goes straight to Util.handleErrorMessage.
     */
    public void callBackPostValidate(JSONObject response, boolean success, int code) {
        Log.e("Response " + code, response.toString());
        dialog.dismiss();
        if (code == 0) {
            try {
                if (response != null) {
                    JSONObject obj = response.optJSONObject("editarTelefonoOutRO");
                    String resultCode = obj.optString("resultCode");
                    Boolean telefonoValidado = obj.optBoolean("telefonoValidado");
                    if (resultCode.equals("1")) {
                        mUsuario.setValidado(telefonoValidado);
                        userDAO.editTelefono(mUsuario);
                        Log.e("ResponseChangePhoneV", obj.toString());
                        changeActivity();
                    } else {
                        AlertSender.showAlert(ctx, obj.optString("message"));
                    }
                } else {
                    Log.e("JSON", "Error de WebServices");
                }
            } catch (Exception e){
                Util.handleErrorMessage(this, 5);
            }

        } else {
            Util.handleErrorMessage(this, code);
        }
    }

    /**
     * Asks the server to send the SMS code again. The request carries the token, the email, the
     * stored phone number and tipoEdicion 0. On success nothing changes and the screen stays open,
     * so the user can type the new code.
     */
    private void reenviarCodigoSMS() {
        Log.v("Metodo", "editarTelefono2");
        try {
            JSONObject data = new JSONObject();
            JSONObject bodydata = new JSONObject();
            bodydata.put("token", mUsuario.getToken());
            bodydata.put("correo", mUsuario.getCorreo());
            bodydata.put("telefono", mUsuario.getTelefono());
            bodydata.put("tipoEdicion", 0);
            data.put("editarTelefono", bodydata);
            dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");
            //Service methods

            PostEditarTelefonoCuerpo postEditarTelefonoCuerpo = new PostEditarTelefonoCuerpo();
            postEditarTelefonoCuerpo.setToken(mUsuario.getToken());
            postEditarTelefonoCuerpo.setCorreo(mUsuario.getCorreo());
            postEditarTelefonoCuerpo.setTelefono(mUsuario.getTelefono());
            postEditarTelefonoCuerpo.setTipoEdicion(0);

            PostEditarTelefono postEditarTelefono= new PostEditarTelefono();

            postEditarTelefono.setEditarTelefono(postEditarTelefonoCuerpo);

            Call<JsonElement> llamada = facilitoService.POST_EDIT_TELEFONO(postEditarTelefono);

            llamada.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+response);
                    try {
                        if (response!=null){
                            JSONObject obj=new JSONObject(response.body().toString()).optJSONObject("editarTelefonoOutRO");
                            String resultCode = obj.optString("resultCode");
                            Boolean telefonoValidado = obj.optBoolean("telefonoValidado");
                            // Success is only logged. The local user is not touched, because the
                            // phone is not validated until a code is checked.
                            if (resultCode.equals("1")) {
                                Log.e("ResponseChangePhoneV", obj.toString());
                            } else {
                                AlertSender.showAlert(ctx, obj.optString("message"));
                            }

                        } else {
                            Log.e("JSON", "Error de Servicio Json");
                        }
                    }catch (Exception e){
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a resend result that has already been parsed: code 0 follows the same success and
     * message branches as the resend callback, and any other code is passed to
     * Util.handleErrorMessage.
     */
    public void callBackPost(JSONObject response, boolean success, int code) {
        Log.e("Response " + code, response.toString());
        dialog.dismiss();
        if (code == 0) {
            try {
                if (response != null) {
                    JSONObject obj = response.optJSONObject("editarTelefonoOutRO");
                    String resultCode = obj.optString("resultCode");
                    Boolean telefonoValidado = obj.optBoolean("telefonoValidado");
                    if (resultCode.equals("1")) {
                        Log.e("ResponseChangePhoneV", obj.toString());
                    } else {
                        AlertSender.showAlert(ctx, obj.optString("message"));
                    }
                } else {
                    Log.e("JSON", "Error de Servicio Json");
                }
            } catch (Exception e){
                Util.handleErrorMessage(this, 5);
            }

        } else {
            Util.handleErrorMessage(this, code);
        }
    }
}
