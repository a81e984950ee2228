/*
 * Full-screen password recovery form. The user types an email, and the next button or the keyboard
 * Done action sends it so the server can generate a new password. RecoverPassword posts
 * PostOlvideClave through FacilitoService. With resultCode 1 it opens CompruebaCorreoActivity with
 * the address under "correo" and finishes; with resultCode 2 it shows the server's message.
 * callBackPost applies the same rules to a JSON response that arrives with a request code.
 * onPostResume refills the email suggestions from Util.getEmailAdress on every resume.
 */
package gob.osinergmin.facilito;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostOlvideClave;
import gob.osinergmin.facilito.ModelsRetrofit.PostOlvideClaveCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OlvidoContraseniaActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView blackOlvides;
    /**
     * Created in RecoverPassword and dismissed by every response path. callBackPost dismisses it
     * without a check, so it expects RecoverPassword to have run first.
     */
    private ProgressDialog dialog;
    Context ctx;
    private OsinergminApplication mApplication;
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);

    /**
     * The email field. Its text is read when the request is sent and read again when the next
     * screen's intent is built.
     */
    AutoCompleteTextView email = null;
    Button siguiente = null;
    ArrayAdapter<String> adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is hidden and the window made full screen before setContentView, so the
        // layout fills the whole display.
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_olvido_contrasenia);
        email =(AutoCompleteTextView)findViewById(R.id.autocomplete_email);

        siguiente=(Button)findViewById(R.id.btn_login);
        siguiente.setOnClickListener(this);
        ctx = this;
        blackOlvides =(ImageView) findViewById(R.id.back_olvidarcontrasenia);
        blackOlvides.setOnClickListener(this);
        email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Done on the keyboard takes the same path as tapping the button. Returning false
                // leaves the event unconsumed, so the default editor handling still runs.
                if (actionId ==EditorInfo.IME_ACTION_DONE){
                    siguiente.performClick();
                }
                return false;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_login:
                RecoverPassword();
                break;
            case R.id.back_olvidarcontrasenia:
                onBackPressed();
            break;
            default:
           getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    private void RecoverPassword(){
        try {
            JSONObject request = new JSONObject();
            JSONObject jsonCorreo = new JSONObject();
            jsonCorreo.put("correo", email.getText().toString());
            request.put("claveGen", jsonCorreo);

            System.out.println("correo"+request.toString());
            // The dialog appears before the call is enqueued, so both callbacks have one to
            // dismiss.
            dialog = AlertSender.showProgressDialog(ctx, getResources().getString(R.string.app_name), "Espere...");

            PostOlvideClaveCuerpo postOlvideClaveCuerpo = new PostOlvideClaveCuerpo();
            PostOlvideClave postOlvideClave = new PostOlvideClave();

            // The body sent is PostOlvideClave wrapping the typed address under "claveGen".
            postOlvideClaveCuerpo.setCorreo(email.getText().toString());
            postOlvideClave.setClaveGen(postOlvideClaveCuerpo);


            facilitoService.POST_OLVIDAR_CLAVE(postOlvideClave).enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: " + response);
                    try {

                        if (response != null) {
                            // A null body or a missing "generarClaveOutRO" throws inside this try
                            // and ends in Util.handleErrorMessage(ctx, 5).
                            JSONObject respuesta = new JSONObject(response.body().toString());
                            JSONObject generarClaveOutRO = respuesta.optJSONObject("generarClaveOutRO");

                            int codigo = generarClaveOutRO.optInt("resultCode");
                            // optInt returns 0 when resultCode is absent. Any value other than 1
                            // or 2 closes the dialog and shows nothing.
                            if(codigo==1){
                                Intent intent= new Intent(OlvidoContraseniaActivity.this, CompruebaCorreoActivity.class);
                                Bundle bundle = new Bundle();
                                // The address is read from the field again at response time, so
                                // the next screen receives whatever the field holds then.
                                intent.putExtra("correo",email.getText().toString());
                                startActivity(intent);
                                // Finishing removes this form from the stack, so back from the
                                // confirmation screen does not return here.
                                finish();
                            }else if (codigo == 2){
                                AlertSender.showAlert(ctx,generarClaveOutRO.optString("message"));
                            }
                        }

                    } catch (Exception e) {
                        Util.handleErrorMessage(ctx, 5);
                    }
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // Network or conversion failure. The dialog is closed and only a short toast
                    // is shown.
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Handles a recovery result that arrives as an already parsed JSONObject. requestCode 0 means
     * the request completed and leads to the same 1 and 2 branches; any other code is passed to
     * Util.handleErrorMessage.
     */
    public void callBackPost(JSONObject response, boolean succeeded, int requestCode) {
        dialog.dismiss();
        Log.e("response", response.toString());
        if(requestCode == 0){
            if (response != null) {
                try {
                    JSONObject generarClaveOutRO = response.optJSONObject("generarClaveOutRO");
                    int codigo = generarClaveOutRO.optInt("resultCode");
                    if(codigo==1){
                        Intent intent= new Intent(this, CompruebaCorreoActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("correo",email.getText().toString());
                        startActivity(intent);
                        finish();
                    }else if (codigo == 2){

                        AlertSender.showAlert(ctx,generarClaveOutRO.optString("message"));
                    }
                }catch (Exception ex){
                    Util.handleErrorMessage(this,5);
                }
            }
        }else{
            Util.handleErrorMessage(this,requestCode);
        }
    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Suggestions are rebuilt on every resume from the addresses Util.getEmailAdress returns
        // for the application.
        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Util.getEmailAdress((Application)getApplicationContext()));
        // The adapter is attached only when it has entries, so an empty list leaves the field's
        // current adapter as it is.
        if(!adapter.isEmpty()) email.setAdapter(adapter);
    }
}
