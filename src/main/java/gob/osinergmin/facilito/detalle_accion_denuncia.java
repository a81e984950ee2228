/*
 * Shows one report's status and lets the citizen accept or reject how it was handled. onCreate
 * reads the report fields from the intent and colours the status card by status code. It shows the
 * two buttons only when the report's action status equals the selected status and both are "3".
 * Accepting sends a CONFORME action through EnviarAccion and waits for enviarAccionCallback, which
 * opens pantallaMensajeActivity with a thanks or an error text. Rejecting hands over to
 * enviarMensajeActivity with the NO_CONFORME code and the texts for that form. Each path that
 * reaches a next screen also finishes this one.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.domain.Acciones;
import gob.osinergmin.facilito.domain.ro.out.AccionOutRo;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.service.business.EnviarAccion;
import gob.osinergmin.facilito.service.business.impl.EnviarAccionImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class detalle_accion_denuncia extends AppCompatActivity{

    EnviarAccion enviarAccion;

    Button btnconforme,btnnoconforme;
    TextView txttitulo_denuncia,txtfecha_denuncia,txtdescripcion_estado_denuncia,txtdescripcion_denuncia;
    CardView cardEstadoDenuncia;
    Context contx;
    int idImagenConformidad;
    int idImagenNoConformidad;
    int idImagenError;
    private ProgressDialog dialogConforme;

    String numero_denuncia = null;
    String titulo_denuncia = null;
    String fecha_denuncia = null;
    String descripcion_estado_denuncia = null;
    String descripcion_denuncia = null;
    String estado_accion = null;
    ArrayList<Acciones> listAcciones = new ArrayList<Acciones>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_accion_denuncia);

        numero_denuncia = getIntent().getStringExtra("numero_denuncia");
        titulo_denuncia = getIntent().getStringExtra("titulo_denuncia");
        fecha_denuncia = getIntent().getStringExtra("fecha_denuncia");
        descripcion_estado_denuncia = getIntent().getStringExtra("descripcion_estado_denuncia");
        descripcion_denuncia = getIntent().getStringExtra("descripcion_denuncia");
        estado_accion = getIntent().getStringExtra("estado_accion");
        // Both status extras must be supplied by the caller, because equalsIgnoreCase is called on
        // them below without a null check.
        String status_denuncia = getIntent().getStringExtra("estado_accion_seleccionado");
        contx = this;
        // The idImagen fields hold drawable resource ids, passed as int extras to the message
        // screens.
        idImagenError = R.mipmap.icono_osinergmin;

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (numero_denuncia != null) {
                // The title reads, e.g., "Reporte N°1234". It keeps its default when no number was
                // passed.
                String nro_denuncia = "Reporte N°" + numero_denuncia;
                getSupportActionBar().setTitle(nro_denuncia);
            }

        }


        idImagenConformidad   = R.drawable.conformidad_hdpi;
        idImagenNoConformidad = R.mipmap.noconformidad;

        btnconforme         = (Button) findViewById(R.id.btn_conforme);
        btnnoconforme       = (Button)findViewById(R.id.btn_noconforme);
        txttitulo_denuncia  = (TextView) findViewById(R.id.txt_asunto);
        txtfecha_denuncia   = (TextView) findViewById(R.id.txt_fecha_denuncia);
        txtdescripcion_estado_denuncia  = (TextView) findViewById(R.id.txt_estado_denuncia);
        txtdescripcion_denuncia = (TextView) findViewById(R.id.txt_descripcion);
        cardEstadoDenuncia      = (CardView) findViewById(R.id.card_estado_denuncia);
		
        // Both buttons start hidden and are only revealed by the status check further down.
        btnconforme.setVisibility(View.GONE);
        btnnoconforme.setVisibility(View.GONE);


        txttitulo_denuncia.setText(titulo_denuncia);
        txtfecha_denuncia.setText(fecha_denuncia);
        txtdescripcion_estado_denuncia.setText(descripcion_estado_denuncia);
        txtdescripcion_denuncia.setText(descripcion_denuncia);



        // Each status code from "1" to "7" gets its own card colour, and any other value falls
        // back to grey. The status text is white in every case.
        if (status_denuncia.equalsIgnoreCase("1")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#008a1b"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if (status_denuncia.equalsIgnoreCase("2")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#fbbd00"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if (status_denuncia.equalsIgnoreCase("3")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#1962ff"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if (status_denuncia.equalsIgnoreCase("4")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e619ff"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if (status_denuncia.equalsIgnoreCase("5")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#e23c4c"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        } else if (status_denuncia.equalsIgnoreCase("6")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#990B50"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else if (status_denuncia.equalsIgnoreCase("7")) {
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#007CC0"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }else{
            cardEstadoDenuncia.setCardBackgroundColor(Color.parseColor("#657678"));
            txtdescripcion_estado_denuncia.setTextColor(Color.parseColor("#ffffff"));
        }

        // Both conditions are needed: the viewed status must match the report's action status, and
        // that status must be "3". For example, "3" with a selected "2" leaves both buttons
        // hidden.
        if(estado_accion.equalsIgnoreCase(status_denuncia)){
            // los botones de conformidad solo se muestran en el estado 3
            if(estado_accion.equalsIgnoreCase("3")) {
                btnconforme.setVisibility(View.VISIBLE);
                btnnoconforme.setVisibility(View.VISIBLE);
            }

        }


        btnconforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                JSONObject data = new JSONObject();


                // A new dialog is created on each click. It is dismissed in enviarAccionCallback,
                // or in the catch below if the JSON cannot be built.
                dialogConforme = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Espere...");

                try {
                    JSONObject request = new JSONObject();

                    // The request body has the shape {"registroAccion": {"nroInconformidad": ...,
                    // "tipoAccion": CONFORME}}.
                    request.put("nroInconformidad",numero_denuncia);
                    request.put("tipoAccion", Constants.COD_ACCIONES.CONFORME);
                    data.put("registroAccion",request);
                    // The callback is named as a string, so renaming enviarAccionCallback means
                    // changing this string too.
                    enviarAccion.getMensajeEnviarAccion(contx,"enviarAccionCallback",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialogConforme.dismiss();
                }

            }
        });

        // This assignment comes after the conforme listener is set. That works because the
        // listener reads the field only when clicked, after onCreate has returned.
        enviarAccion = new EnviarAccionImpl();

        btnnoconforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is sent here. enviarMensajeActivity collects the rejection reason and
                // receives the report number, the NO_CONFORME code, its title and prompt, the
                // image, and the text to show afterwards.
                Intent formulario_accion = new Intent(getApplicationContext(), enviarMensajeActivity.class);
                formulario_accion.putExtra("nroInconformidad",numero_denuncia);
                formulario_accion.putExtra("tipoAccion", Constants.COD_ACCIONES.NO_CONFORME);
                formulario_accion.putExtra("titulodenuncia","No conforme");
                formulario_accion.putExtra("descripcion", "Descríbenos el motivo de no estar conforme con el proceso de atención.");
                formulario_accion.putExtra("imagen", idImagenNoConformidad);
                formulario_accion.putExtra("mensaje", "Gracias por comunicarte con nosotros, estamos coordinando con la empresa para que te atiendan a la brevedad.");

                startActivity(formulario_accion);
                // finish drops this screen from the back stack, so going back from the form does
                // not return here.
                finish();
            }
        });

    }


    /**
     * On both error and success the user lands on pantallaMensajeActivity, the dialog is closed
     * and this screen finishes, so going back skips it. Only a result code of 1 is a success.
     */
    public void enviarAccionCallback(AccionOutRo response) {
        Log.i("EnviarAccionResponse",response.toString());
        // A request-level error is checked first. Both it and a result code other than 1 use the
        // generic server error text with the idImagenError icon.
        if (response.getErrorCode() == Constants.ERROR_REQUEST || response.getResultCode() != 1) {

            Log.i("enviar accion","fallo");
            Intent pantalla_mensaje = new Intent(getApplicationContext(),pantallaMensajeActivity.class);
            pantalla_mensaje.putExtra("mensaje", "Error en el servidor intentelo, más tarde");
            pantalla_mensaje.putExtra("imagen", idImagenError);
            startActivity(pantalla_mensaje);
        } else {


            // The stored user is only read on success, to personalise the thanks.
            UsuarioDAO usuarioDAO = new UsuarioDAO();
            Usuario usuario = usuarioDAO.getUsuario();

            String nombre_usuario = "ciudadano";
            // The full name is used only when both first and last names are non-empty. Otherwise
            // the greeting says "ciudadano", e.g. an empty surname gives "Estimado
            // <strong>ciudadano</strong>".
            if(usuario.getNombre() != null && !usuario.getNombre().equals("") && usuario.getApellidos() != null && !usuario.getApellidos().equals("")){
                nombre_usuario = usuario.getNombre()+" "+usuario.getApellidos();
            }

            Intent pantalla_mensaje = new Intent(getApplicationContext(),pantallaMensajeActivity.class);
            Log.i("enviar accion","correcto");
            pantalla_mensaje.putExtra("mensaje", "Estimado <strong>"+nombre_usuario+"</strong>, gracias por tu conformidad.");
            pantalla_mensaje.putExtra("imagen",idImagenConformidad);
            startActivity(pantalla_mensaje);
        }

        dialogConforme.dismiss();

        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the system back button, animation included.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide-right animation applies to the closing
        // transition.
        overridePendingTransition(R.transition.anim_slide_in_right, R.transition.anim_slide_out_right);
    }

}
