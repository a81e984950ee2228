/*
 * Lets the user change their stored phone number. The field is prefilled from the stored user. The
 * send menu action checks the number against a nine-digit pattern, and cambiarTelefono posts it
 * with the stored token and email. On result code "1" the typed number and the server's
 * telefonoValidado flag are written to the user, saved through userDAO.editTelefono, and the
 * screen closes; when the flag is false, CambiarTelefonoValidarActivity is opened first. Other
 * codes show the server message. callBackPost repeats the success handling for an already parsed
 * JSONObject but never opens the validation screen.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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

import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CambiarTelefonoActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Stored user loaded in onCreate; a successful response updates its phone and validated flag,
	 * and the changes are persisted through userDAO.
	 */
	Usuario mUsuario;
	UsuarioDAO userDAO;
	OsinergminApplication mApplication;
	Menu mOptionsMenu;
	TextView telf;
	ImageView icBackCamTelf;
	Context ctx;
	private EditText inputNumberPhone;
	private ProgressDialog dialog;

	/**
	 * One service proxy per activity instance, created at field initialisation.
	 */
	FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambiar_telefono);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.textview_title_cambiar_telefono);

		ctx = this;
		inputNumberPhone = (EditText) findViewById(R.id.input_number_phone);
		userDAO = new UsuarioDAO();
		mUsuario = userDAO.getUsuario();
		// Prefills the field with the stored phone so the user edits the current value.
		inputNumberPhone.setText(mUsuario.getTelefono());

		icBackCamTelf = (ImageView) findViewById(R.id.ic_back_cambiar_telefono);
		icBackCamTelf.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ic_back_cambiar_telefono:
				onBackPressed();
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication = OsinergminApplication.getApplication();
		mApplication.setActivityCurrent(this);
	}

	/**
	 * Closes this screen; any exception from finish is only printed.
	 */
	public void changeActivity() {
		try {
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_telefono, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// The request is sent only after the pattern check passes. The item is reported
			// handled either way.
			case R.id.action_phone_send:
				boolean val = validaNumeroTelfono();
				if (val) {
					cambiarTelefono();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	// Accepts a nine-digit mobile number starting with 9
	private boolean validaNumeroTelfono() {
		// Starts false and becomes true only on a full pattern match, so a non-matching number
		// returns false after marking the field.
		Boolean val = false;
		String telefo = inputNumberPhone.getText().toString().trim();
		// matches() needs the whole trimmed text to fit: "987654321" passes; "98765432" (eight
		// digits) and "887654321" fail. The pattern is compiled again on each call.
		Pattern patron = Pattern.compile("(9)\\d{8}");
		if (patron.matcher(telefo).matches()) {
			val = true;
		} else {
			inputNumberPhone.setError(getString(R.string.title_telefonoinvalido));
			requestFocus(inputNumberPhone);
		}
		return val;
	}

	private void requestFocus(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	/**
	 * Builds the request from the stored token and email plus the trimmed number, with tipoEdicion
	 * fixed at 0. The progress dialog is shown before enqueueing and dismissed by whichever
	 * callback runs.
	 */
	private void cambiarTelefono(){
		try{
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonInputEditarTelefono = new JSONObject();
			jsonInputEditarTelefono.put("token", mUsuario.getToken());
			jsonInputEditarTelefono.put("correo", mUsuario.getCorreo());
			jsonInputEditarTelefono.put("telefono", inputNumberPhone.getText().toString().trim());
			jsonInputEditarTelefono.put("tipoEdicion", 0);
			jsonObject.put("editarTelefono", jsonInputEditarTelefono);
			dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");


			PostEditarTelefonoCuerpo postEditarTelefonoCuerpo = new PostEditarTelefonoCuerpo();
			PostEditarTelefono postEditarTelefono = new PostEditarTelefono();

			postEditarTelefonoCuerpo.setToken(mUsuario.getToken());
			postEditarTelefonoCuerpo.setCorreo(mUsuario.getCorreo());
			postEditarTelefonoCuerpo.setTelefono(inputNumberPhone.getText().toString().trim());
			postEditarTelefonoCuerpo.setTipoEdicion(0);

			postEditarTelefono.setEditarTelefono(postEditarTelefonoCuerpo);

			// enqueue returns at once; the outcome is handled later in onResponse or onFailure.
			facilitoService.POST_EDIT_TELEFONO(postEditarTelefono).enqueue(new Callback<JsonElement>() {
				@Override
				public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
					dialog.dismiss();
					System.out.println("response: " + response);
					try {
						if(response != null) {
							// A null body or a missing editarTelefonoOutRO object throws on this
							// or the following lines, and the catch reports it as code 5.
							JSONObject jsonObject = new JSONObject(response.body().toString());
							JSONObject editarTelefonoOutRO = jsonObject
									.optJSONObject("editarTelefonoOutRO");
							String resultCode = editarTelefonoOutRO.optString("resultCode");
							// optBoolean yields false when the key is absent, so a response
							// without the flag is treated as unvalidated and opens the validation
							// screen.
							Boolean telefonovalidado = editarTelefonoOutRO.optBoolean("telefonoValidado");
							if(resultCode.equals("1")){
								// The number is read from the field again and trimmed the same way
								// as when it was sent.
								mUsuario.setTelefono(inputNumberPhone.getText().toString().trim());
								mUsuario.setValidado(telefonovalidado);
								userDAO.editTelefono(mUsuario);
								Log.e("ResponseChangePhone", editarTelefonoOutRO.toString());
								if (!telefonovalidado) {
									// The code was sent by SMS: the next screen validates it.
									startActivity(new Intent(ctx, CambiarTelefonoValidarActivity.class));
								}
								// Runs after any startActivity call, so the validation screen
								// opens while this one finishes; on success the user never returns
								// here.
								changeActivity();
							}else{
								AlertSender.showAlert(ctx, editarTelefonoOutRO.optString("message"));
							}
						} else {
							Log.e("JSON", "Error de WebServices");
						}
					} catch (Exception e) {
						Util.handleErrorMessage(ctx, 5);
					}
				}

				@Override
				public void onFailure(Call<JsonElement> call, Throwable t) {
					// A transport failure closes the progress dialog and shows a short toast.
					dialog.dismiss();
					Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same result handling as onResponse for an already parsed response, with non-zero
	 * responseCode values passed to handleErrorMessage. Unlike onResponse, this method only
	 * finishes and never opens the validation screen, whatever the flag says.
	 */
	public void callBackPost(JSONObject mResponse, boolean isSuccess, int responseCode) {
		Log.e("Response " + responseCode, mResponse.toString());
		dialog.dismiss();
		if (responseCode == 0) {
			try {
				if (mResponse != null) {
					JSONObject editarTelefonoOutRO = mResponse
							.optJSONObject("editarTelefonoOutRO");
					String resultCode = editarTelefonoOutRO.optString("resultCode");
					Boolean telefonovalidado = editarTelefonoOutRO.optBoolean("telefonoValidado");
					if(resultCode.equals("1")){
						mUsuario.setTelefono(inputNumberPhone.getText().toString().trim());
						mUsuario.setValidado(telefonovalidado);
						userDAO.editTelefono(mUsuario);
						Log.e("ResponseChangePhone", editarTelefonoOutRO.toString());
						// The validated flag is still stored, but the screen closes without
						// starting the code-validation step.
						changeActivity();
					}else{
						AlertSender.showAlert(ctx, editarTelefonoOutRO.optString("message"));
					}
				} else {
					Log.e("JSON", "Error de WebServices");
				}
			} catch (Exception e) {
				Util.handleErrorMessage(this, 5);
			}
		} else {
			Util.handleErrorMessage(this, responseCode);
		}
	}

}
