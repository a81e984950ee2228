/*
 * Screen where the user writes the reason for an action on a report and sends it. The caller
 * passes the report number, the action type, the header texts and the image and messages for the
 * confirmation screen as intent extras. The button checks the reason, builds the request and opens
 * a progress dialog; enviarAccionCallback closes the dialog and, on success, records the new state
 * in shared preferences, opens pantallaMensajeActivity and finishes. A failed request shows a
 * generic error and a rejected one shows the server's message, and both keep the form open.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.domain.ro.out.AccionOutRo;
import gob.osinergmin.facilito.service.business.EnviarAccion;
import gob.osinergmin.facilito.service.business.impl.EnviarAccionImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for the reason of a "no conforme" or of closing a report (tipoAccion). It sends the action
 * with the reason and then shows pantallaMensajeActivity with the messages its caller passed.
 */
public class enviarMensajeActivity extends AppCompatActivity {

    EnviarAccion enviarAccion;
    String nroInconformidad;
    String tipoAccion;
    TextView txtTitulo, txtDescripcion;
    EditText txtMotivo;
    Button btnEnviar;
    private ProgressDialog dialog;
    /**
     * Holds the activity for the click listener, where this refers to the listener, so the dialog
     * and the service call get a Context.
     */
    Context contx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_mensaje);
        contx = this;
        // Used both in the bar title and in the request body.
        nroInconformidad = getIntent().getStringExtra("nroInconformidad");
        tipoAccion = getIntent().getStringExtra("tipoAccion");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Reporte N°" + nroInconformidad);
        }

        txtTitulo = (TextView) findViewById(R.id.txt_titulo_mensaje);
        txtDescripcion = (TextView) findViewById(R.id.txt_descripcion_mensaje);
        txtMotivo = (EditText) findViewById(R.id.txt_motivo);
        btnEnviar = (Button) findViewById(R.id.btn_enviar_mensaje);
        txtTitulo.setText(getIntent().getStringExtra("titulodenuncia"));
        txtDescripcion.setText(getIntent().getStringExtra("descripcion"));
        enviarAccion = new EnviarAccionImpl();

        btnEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a reason of only spaces counts as empty and is rejected
                // without sending anything.
                String motivo = txtMotivo.getText().toString().trim();
                if (motivo.equals("")) {
                    txtMotivo.setError("Ingresa un motivo.");
                    return;
                }
                try {
                    // The body has the shape {"registroAccion": {"nroInconformidad", "tipoAccion",
                    // "descripcion"}}, with the trimmed reason as descripcion.
                    JSONObject registroAccion = new JSONObject();
                    registroAccion.put("nroInconformidad", nroInconformidad);
                    registroAccion.put("tipoAccion", tipoAccion);
                    registroAccion.put("descripcion", motivo);
                    JSONObject request = new JSONObject();
                    request.put("registroAccion", registroAccion);
                    // Created only after the JSON is built, so a JSONException leaves no dialog
                    // open; the callback dismisses it.
                    dialog = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Espere...");
                    // The callback is named by this string, so enviarAccionCallback must keep that
                    // name.
                    enviarAccion.getMensajeEnviarAccion(contx, "enviarAccionCallback", request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On success the report's new state (5 no conforme, 6 closed) is left in estado_cambio for the
     * history screen, which reloads when it comes back.
     */
    public void enviarAccionCallback(AccionOutRo accionOutRo) {
        Log.i("AccionOutRo", accionOutRo.toString());
        dialog.dismiss();
        // The transport failure is checked before resultCode, so ERROR_REQUEST wins whatever
        // resultCode holds.
        if (accionOutRo.getErrorCode() == Constants.ERROR_REQUEST) {
            Util.handleErrorMessage(this, 1);
        } else if (accionOutRo.getResultCode() == 1) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit();
            // A tipoAccion equal to NO_CONFORME stores "5"; any other value, including a null from
            // a missing extra, stores "6".
            editor.putString("estado_cambio", Constants.COD_ACCIONES.NO_CONFORME.equals(tipoAccion) ? "5" : "6");
            editor.apply();
            Intent intent = new Intent(getApplicationContext(), pantallaMensajeActivity.class);
            // Falls back to the noconformidad image when the caller passed none.
            intent.putExtra("imagen", getIntent().getIntExtra("imagen", R.mipmap.noconformidad));
            intent.putExtra("mensaje", getIntent().getStringExtra("mensaje"));
            intent.putExtra("mensaje2", getIntent().getStringExtra("mensaje2"));
            startActivity(intent);
            // Finishing drops the form from the back stack, so back from the message screen does
            // not return to it.
            finish();
        } else {
            // Any resultCode other than 1 without a transport error shows the server's message and
            // keeps the typed reason for another try.
            AlertSender.showAlert(this, accionOutRo.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
