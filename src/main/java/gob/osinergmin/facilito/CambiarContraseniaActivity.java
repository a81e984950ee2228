/*
 * Lets the signed-in user change their password. The screen shows the stored user's email. The
 * save menu action first checks that the new and repeated passwords match, then that all three
 * fields are non-empty, and only then posts the change through the Retrofit service with the
 * stored email and token. A progress dialog stays up until either callback dismisses it. A result
 * code of "1" shows a confirmation alert that leads to retroceder; any other code shows the
 * server's message text. callBackPost applies the same result handling to a response already
 * parsed into a JSONObject.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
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

import gob.osinergmin.facilito.ModelsRetrofit.PostEditarPassword;
import gob.osinergmin.facilito.ModelsRetrofit.PostEditarPasswordCuerpo;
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

public class CambiarContraseniaActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Stored user read once in onCreate; its email fills the label and its email and token go into
	 * every request.
	 */
	Usuario mUsuario;
	UsuarioDAO userDAO;
	OsinergminApplication mApplication;
	ImageView icBackChangePass;
	Context ctx;
	private EditText inputContraseniactual, inputContraseniaRepetir, inputContraseniaNueva;
	private ProgressDialog dialog;

	/**
	 * Built at field initialisation, so each activity instance gets its own service proxy.
	 */
	FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambiar_contrasenia);

		// Replaces the default title with a custom view layout.
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.textview_title_cambiar_contrasenia);

		ctx = this;

		inputContraseniactual = (EditText) findViewById(R.id.input_password_current);
		inputContraseniaRepetir = (EditText) findViewById(R.id.input_password_repeat);
		inputContraseniaNueva = (EditText) findViewById(R.id.input_password_new);
		TextView emailget = (TextView) findViewById(R.id.input_password_email_get);

		userDAO = new UsuarioDAO();
		// The result is dereferenced right away, so a stored user must exist before this screen
		// opens.
		mUsuario = userDAO.getUsuario();
		emailget.setText(mUsuario.getCorreo());



		icBackChangePass = (ImageView) findViewById(R.id.ic_back_cambiar_contrasenia);
		icBackChangePass.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mApplication = OsinergminApplication.getApplication();
		// Registers this instance with the application on every resume, so it is the current
		// activity whenever it is in front.
		mApplication.setActivityCurrent(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ic_back_cambiar_contrasenia:
				// The back icon behaves like the system back action and then also finishes
				// explicitly.
				onBackPressed();
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * Together the two conditions let enviarNuevaClave run only when the repeat, new and current
	 * fields are all non-empty after trimming. Example: current empty, the other two filled: the
	 * first condition is false because the repeat check passes, then the second returns because
	 * the current check fails and marks that field.
	 */
	private void submitForm() {
		if (!validatePasswordRepeat() && !validatePasswordNew() && !validatePasswordCurrent()) {
			return;
		} else {
			if (!validatePasswordRepeat() || !validatePasswordNew() || !validatePasswordCurrent()) {
				return;
			}else{
				enviarNuevaClave();
			}
		}
	}

	/**
	 * Whitespace-only input trims to empty, so it fails. On failure the field gets an error and
	 * focus, and the method returns false; the other two validators follow the same pattern.
	 */
	private boolean validatePasswordCurrent() {
		String actual = inputContraseniactual.getText().toString().trim();

		if (actual.isEmpty()) {
			inputContraseniactual
					.setError(getString(R.string.error_contraseniactual));
			requestFocus(inputContraseniactual);
			return false;
		}

		return true;
	}

	private boolean validatePasswordNew() {
		String nueva = inputContraseniaNueva.getText().toString().trim();

		if (nueva.isEmpty()) {
			inputContraseniaNueva
					.setError(getString(R.string.error_contrasenianueva));
			requestFocus(inputContraseniaNueva);
			return false;
		}

		return true;
	}

	private boolean validatePasswordRepeat() {
		String repeatcl = inputContraseniaRepetir.getText().toString().trim();

		if (repeatcl.isEmpty()) {
			inputContraseniaRepetir
					.setError(getString(R.string.error_contraseniarepetir));
			requestFocus(inputContraseniaRepetir);
			return false;
		}

		return true;
	}

	/**
	 * The keyboard is forced visible only if the view actually accepted focus.
	 */
	private void requestFocus(View view) {
		if (view.requestFocus()) {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_contrasenia, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
			// validatePassword runs before submitForm. The item is reported handled (true) whether
			// or not the form is sent.
			case R.id.action_change_password_save:
				boolean val = validatePassword(inputContraseniaNueva.getText()
						.toString(), inputContraseniaRepetir.getText()
						.toString());
				if (val) {
					submitForm();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Compares the raw, untrimmed texts, unlike the emptiness validators. Example: "abc " and
	 * "abc" differ, so the repeat field gets the mismatch error. Two empty fields show an alert
	 * instead of a field error.
	 */
	public boolean validatePassword(String newpass, String repeatpass) {
		Log.e("RepetirContraseña", "Val Contraseña");
		if (newpass.equals("")
				&& repeatpass.equals("")) {
			AlertSender
					.showAlert(ctx,
							"No ha ingresado ninguna contraseña nueva.", null);
			Log.e("RepetirContraseña", "Val Contraseña");
			return false;
		}

		if (!newpass.equals(repeatpass)) {
			inputContraseniaRepetir
					.setError(getString(R.string.error_contraseniarepetirmensaje));
			requestFocus(inputContraseniaRepetir);
			return false;
		}
		return true;
	}

	/**
	 * Fills the request model from the stored email and token and the three field texts. It shows
	 * the progress dialog before enqueueing; that dialog is kept in a field so either callback can
	 * dismiss it.
	 */
	private void enviarNuevaClave(){
		Log.v("Metodo", "enviarNuevaClave");
		try {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonInputClaveEdit = new JSONObject();
			jsonInputClaveEdit.put("correo", mUsuario.getCorreo());
			jsonInputClaveEdit.put("token", mUsuario.getToken());
			jsonInputClaveEdit.put("clave", inputContraseniactual.getText().toString());
			jsonInputClaveEdit.put("nuevaClave", inputContraseniaRepetir.getText().toString());
			jsonInputClaveEdit.put("repetirClave", inputContraseniaNueva.getText().toString());
			jsonObject.put("claveEdit", jsonInputClaveEdit);
			// Shown only after the JSON puts succeed; if a put throws, control jumps to the outer
			// catch with no dialog and no request.
			dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");

			PostEditarPasswordCuerpo postEditarPasswordCuerpo = new PostEditarPasswordCuerpo();
			PostEditarPassword postEditarPassword = new PostEditarPassword();

			postEditarPasswordCuerpo.setCorreo(mUsuario.getCorreo());
			postEditarPasswordCuerpo.setToken(mUsuario.getToken());
			postEditarPasswordCuerpo.setClave(inputContraseniactual.getText().toString());
			postEditarPasswordCuerpo.setNuevaClave(inputContraseniaRepetir.getText().toString());
			postEditarPasswordCuerpo.setRepetirClave(inputContraseniaNueva.getText().toString());

			postEditarPassword.setClaveEdit(postEditarPasswordCuerpo);

			// enqueue returns immediately; the response arrives later through one of the two
			// callbacks below.
			facilitoService.POST_EDITA_PASSWORD(postEditarPassword).enqueue(new Callback<JsonElement>() {

				@Override
				public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
					dialog.dismiss();
					System.out.println("response: " + response);

					try {

						if(response != null) {
							// The body is re-parsed from its string form. A null body or a missing
							// editarClaveOutRO object throws here or on the next lines, and the
							// catch below reports it.
							JSONObject jsonObject = new JSONObject(response.body().toString());
							JSONObject editarClaveOutRO = jsonObject.optJSONObject("editarClaveOutRO");
							// The result code is compared as text, so only the exact string "1"
							// counts as success.
							if(editarClaveOutRO.optString("resultCode").equals("1")){
								Log.e("ResponseChangePass", response.toString());
								// "retroceder" names the method run when the alert is closed
								AlertSender.showAlert
										(ctx, getResources().getString
												(R.string.aviso_contrasenia_guardarcambios), "retroceder");
							}else{
								AlertSender.showAlert(ctx, editarClaveOutRO.optString("message"));
							}
						}else{
							Log.e("JSON", "Error de WebServices");
						}
					} catch (Exception e) {
						// Every parsing or handling failure in this callback reports the fixed
						// code 5.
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

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A responseCode of 0 means a response to interpret; any other value is passed straight to
	 * handleErrorMessage. isSuccess is not read.
	 */
	public void callBackPost(JSONObject mResponse, boolean isSuccess, int responseCode) {
		Log.e("Response " + responseCode, mResponse.toString());
		dialog.dismiss();
		if (responseCode == 0) {
			try {
				if (mResponse != null) {
					JSONObject editarClaveOutRO = mResponse
							.optJSONObject("editarClaveOutRO");
					if (editarClaveOutRO.optString("resultCode").equals("1")) {
						Log.e("ResponseChangePass", editarClaveOutRO.toString());
						AlertSender
								.showAlert(
										ctx,
										getResources().getString(
												R.string.aviso_contrasenia_guardarcambios),
										"retroceder");
					} else {
						AlertSender.showAlert(ctx,
								editarClaveOutRO.optString("message"));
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

	/**
	 * Run when the confirmation alert closes; it leaves the screen the same way the back icon
	 * does.
	 */
	public void retroceder() {
		onBackPressed();
		finish();
	}

}
