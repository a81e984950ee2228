/*
 * Shows the history of one citizen report as a list: the actions fetched from the server, with a
 * row for the report itself added at the end. It also lets the user accept or reject the handling,
 * or close the report. Each time the screen resumes, actuaizatLista asks the service for the
 * actions, and accessionesDenunciaCallback builds the list and shows the accept and reject buttons
 * only when the newest action's state is "3". When the screen was opened with type "GCM", the
 * report's own fields arrive blank, so llenarData fetches them and callbackDetalle appends the
 * report row later. Any path that leaves to send an action sets recargat, so the next resume
 * finishes this screen and starts it again with the same intent.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.adapter.BandejaTrazabilidadAdapter;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.domain.Acciones;
import gob.osinergmin.facilito.domain.ro.out.AccionOutRo;
import gob.osinergmin.facilito.domain.ro.out.DenunciaAccionesOutRO;
import gob.osinergmin.facilito.domain.ro.out.DenunciaOutRo;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.model.estadosTrazabilidad;
import gob.osinergmin.facilito.service.business.DenunciaBandejaService;
import gob.osinergmin.facilito.service.business.DetalleDenuncia;
import gob.osinergmin.facilito.service.business.EnviarAccion;
import gob.osinergmin.facilito.service.business.impl.DenunciaBandejaServiceImpl;
import gob.osinergmin.facilito.service.business.impl.DetalleDenunciaImpl;
import gob.osinergmin.facilito.service.business.impl.EnviarAccionImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BandejaTrazabilidadActivity extends AppCompatActivity {

    /**
     * Declared but not filled by any method here; the list that is shown is listAcciones.
     */
    ArrayList<estadosTrazabilidad> items;

    /**
     * Replaced wholesale by the server's list in accionesDenunciaCallback; the click handler
     * indexes into whatever list is current at click time.
     */
    ArrayList<Acciones> listAcciones = new ArrayList<Acciones>();

    private RecyclerView recycler;

    private BandejaTrazabilidadAdapter adapter;

    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The four report fields come from intent extras, or as blanks for "GCM" launches until
     * callbackDetalle fills them.
     */
    String num_denuncia = null;

    String descripcion_denuncia = null;

    String asunto = null;

    String fecha = null;

    String estado;

    String tipo;

    /**
     * Current state id, read from item 0 of the fetched list; "3" shows the conformity buttons,
     * and any value other than "1" hides the first menu item.
     */
    String estadoId;

    LinearLayout lyConformidad;

    Button btnConforme;
    Button btnNoConforme;

    /**
     * Three separate progress dialogs: dialog for loading the list, dialogConforme for sending an
     * acceptance and dialogDetalle for the report-detail fetch.
     */
    private ProgressDialog dialog;
    private ProgressDialog dialogConforme;
    private ProgressDialog dialogDetalle;

    DenunciaBandejaService denunciaBandejaService;
    EnviarAccion enviarAccion;
    DetalleDenuncia detalleDenuncia;
    Context contx;

    int idImagenConformidad;
    int idImagenNoConformidad;
    int idImagenError;

    /**
     * Set just before starting any screen that sends an action, so that onPostResume restarts this
     * screen instead of reloading the list in place.
     */
    boolean recargat= false;

    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        num_denuncia = getIntent().getStringExtra("num_denuncia");
        // A missing "tipo" extra gives null rather than an exception, and the null check below
        // maps that case to "normal" as well.
        try{
            tipo = getIntent().getStringExtra("tipo");
        }catch (Exception e){
            tipo = "normal";
        }

        if(tipo==null){
            tipo = "normal";
        }
        // Launches of type "GCM" carry only the report number, so the text fields start empty and
        // are fetched in llenarData once the action list arrives.
        if(tipo.equalsIgnoreCase("GCM")){
            descripcion_denuncia = "";
            asunto = "";
            fecha = "";
            estado = "";
            estadoId = "";
        }else {
            descripcion_denuncia = getIntent().getStringExtra("descripcion_denuncia");
            asunto = getIntent().getStringExtra("asunto");
            fecha = getIntent().getStringExtra("fecha");
            estado = getIntent().getStringExtra("Estado");
            estadoId = getIntent().getStringExtra("EstadoId");
        }

        setContentView(R.layout.activity_bandeja_trazabilidad_denuncia);
        lyConformidad = (LinearLayout) findViewById(R.id.ly_conformidad);


        btnConforme = (Button) findViewById(R.id.btn_conforme);
        btnNoConforme = (Button) findViewById(R.id.btn_no_conforme);
        contx = this;
        // Drawable resource ids, passed as int "imagen" extras to the message screens.
        idImagenConformidad = R.drawable.conformidad_hdpi;
        idImagenNoConformidad = R.mipmap.noconformidad;
        idImagenError = R.mipmap.noconformidad;

        btnConforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                JSONObject request = new JSONObject();
                try {

                    // Setting the flag before the request means that returning from the thank-you
                    // screen restarts this one with the new state.
                    recargat = true;
                    dialogConforme = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Espere...");
                    JSONObject registroAccion = new JSONObject();

                    registroAccion.put("nroInconformidad", num_denuncia);
                    // An acceptance sends an empty description, while a rejection goes through
                    // enviarMensajeActivity, which asks for a reason.
                    registroAccion.put("tipoAccion", Constants.COD_ACCIONES.CONFORME);
                    registroAccion.put("descripcion", "");
                    request.put("registroAccion", registroAccion);

                    // The string names the public method below that receives the service result.
                    enviarAccion.getMensajeEnviarAccion(contx,"enviarAccionCallback",request);

                }  catch (JSONException e) {
                    e.printStackTrace();
                    dialogConforme.dismiss();
                }
            }
        });

        // The acceptance listener reads this field only when clicked, so assigning it after the
        // listener was registered is enough.
        enviarAccion = new EnviarAccionImpl();

        btnNoConforme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recargat  = true;
                Intent enviarmensaje = new Intent(getApplicationContext(), enviarMensajeActivity.class);
                enviarmensaje.putExtra("nroInconformidad", num_denuncia);
                enviarmensaje.putExtra("tipoAccion",Constants.COD_ACCIONES.NO_CONFORME);
                enviarmensaje.putExtra("titulodenuncia","No conforme");
                enviarmensaje.putExtra("descripcion","Por favor ingresa un motivo.\n" +
                        "Descríbenos el motivo de no estar conforme " +
                        "con el proceso de atención.");
                enviarmensaje.putExtra("imagen",idImagenNoConformidad);
                enviarmensaje.putExtra("mensaje","Gracias por comunicarte con nosotros, estamos coordinando con la empresa para que te atiendan a la brevedad.");
                startActivity(enviarmensaje);
            }
        });
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if(num_denuncia!=null){
                String titulo = "Reporte N°"+num_denuncia;
                getSupportActionBar().setTitle(titulo);
            }
        }

        recycler = (RecyclerView) findViewById(R.id.rv_estados);
        denunciaBandejaService = new DenunciaBandejaServiceImpl();

        // The touch listener and click interface are reused from BandejaDenunciaActivity.
        recycler.addOnItemTouchListener(new BandejaDenunciaActivity.RecyclerTouchListener(getApplicationContext(), recycler, new BandejaDenunciaActivity.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The last item is the report itself; the others are its actions
                if(listAcciones.size()==(position+1)){
                    // Example: with three server actions plus the report row, the size is 4, so
                    // position 3 opens the report detail and positions 0 to 2 open action details.
                    Intent detalleDenuncia = new Intent(contx, detalleDenunciaActivity.class);
                    detalleDenuncia.putExtra("nroInconformidad", num_denuncia);
                    detalleDenuncia.putExtra("descripcion_denuncia",asunto);
                    startActivity(detalleDenuncia);
                    overridePendingTransition(R.transition.anim_slide_in_left, R.transition.anim_slide_out_left);
                }else{
                    Intent detalleAccionDenuncia = new Intent(getApplicationContext(), detalle_accion_denuncia.class);
                    detalleAccionDenuncia.putExtra("fecha_denuncia",listAcciones.get(position).getFecha());
                    detalleAccionDenuncia.putExtra("descripcion_estado_denuncia",listAcciones.get(position).getEstadoDescripcion());
                    detalleAccionDenuncia.putExtra("descripcion_denuncia",listAcciones.get(position).getDescripcion());
                    detalleAccionDenuncia.putExtra("estado_accion_seleccionado",listAcciones.get(position).getEstadoAccion());
                    // Item 0 is passed alongside the selected item so that the detail screen also
                    // receives the current state.
                    detalleAccionDenuncia.putExtra("estado_accion",listAcciones.get(0).getEstadoAccion());
                    detalleAccionDenuncia.putExtra("titulo_denuncia",asunto);
                    detalleAccionDenuncia.putExtra("numero_denuncia",num_denuncia);
                    startActivity(detalleAccionDenuncia);
                    overridePendingTransition(R.transition.anim_slide_in_left, R.transition.anim_slide_out_left);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Hidden until accionesDenunciaCallback sees state "3".
        lyConformidad.setVisibility(View.GONE);

    }

    /**
     * Fetches the report's own fields for "GCM" launches; its result arrives in callbackDetalle,
     * which appends the report row to the list that is already shown.
     */
    private void llenarData() {

        try{
            dialogDetalle = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");
            JSONObject requestAcciones = new JSONObject();
            detalleDenuncia = new DetalleDenunciaImpl();
            JSONObject registroAccion = new JSONObject();

            // This is the same extra that filled num_denuncia in onCreate.
            registroAccion.put("nroInconformidad", getIntent().getStringExtra("num_denuncia"));

            requestAcciones.put("inconformidad", registroAccion);

            detalleDenuncia.getDenuncia(this,requestAcciones,"callbackDetalle");

        }catch (JSONException e) {
            dialogDetalle.dismiss();
        }

    }
    /**
     * The string "callbackDetalle" passed to getDenuncia matches this method's name.
     */
    public void callbackDetalle(DenunciaOutRo result) {

        Acciones estadoAccion;

        Log.i("DenunciaOutRo", result.toString());
        // The error path dismisses dialog, the list's progress dialog; dialogDetalle is dismissed on
        // both paths below.
        if (result.getErrorCode() == Constants.ERROR_REQUEST) {
            dialog.dismiss();

        } else {

            // Storing these fields makes them available to the report-row click, which passes
            // asunto as the title.
            descripcion_denuncia = result.getDescripcionInconformidad();
            asunto = result.getAsunto();
            fecha = result.getFechaHora();

            estadoAccion = new Acciones();

            estadoAccion.setDescripcion(descripcion_denuncia);
            // The report row reuses the action fields: the report number goes in the
            // state-description slot and the subject goes in the state slot, which lets the same
            // adapter draw it.
            estadoAccion.setEstadoDescripcion(num_denuncia);
            estadoAccion.setEstadoAccion(asunto);
            estadoAccion.setFecha(fecha);

            listAcciones.add(estadoAccion);
            // The adapter already holds listAcciones from accionesDenunciaCallback, so appending
            // and notifying shows the row without rebuilding.
            adapter.notifyDataSetChanged();

        }


        dialogDetalle.dismiss();
    }
    /**
     * This runs on every resume of a screen that is not restarting, so the list and the
     * conformity buttons are rebuilt from the server each time.
     */
    private void actuaizatLista() {

        final JSONObject requestAcciones = new JSONObject();
        try {
            JSONObject registroAccion = new JSONObject();
            // The request has the shape {"inconformidad":{"nroInconformidad":...}}, the same shape
            // that llenarData sends.
            registroAccion.put("nroInconformidad", num_denuncia);
            requestAcciones.put("inconformidad",registroAccion);
            Log.i("AccionesDenuncia", requestAcciones.toString());

            // One dialog serves every reload, so a resume before the last answer leaves none behind.
            if (dialog == null) {
                dialog = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");
            } else {
                dialog.show();
            }
            denunciaBandejaService.getAccionesDenuncia(this, requestAcciones, "accionesDenunciaCallback");
        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // After an action was sent, reopen the screen with the changed state
        if(recargat){
            // The intent is fetched after finish and restarted as is, so the new screen keeps the
            // original extras, apart from EstadoId.
            finish();
            Intent i = getIntent();
            SharedPreferences prefsn = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
            // A value of "0" means no state change was recorded; after a successful acceptance it
            // is "4", and the restarted screen receives EstadoId "4".
            String estadoNuevo = prefsn.getString("estado_cambio", "0");
            if(!estadoNuevo.equalsIgnoreCase("0")){
                i.putExtra("EstadoId", estadoNuevo);
            }
            startActivity(i);
        }else{
            // Only a screen that stays reloads the list: one that finishes and restarts shows no
            // progress dialog, and the restarted one reloads it.
            actuaizatLista();
        }
    }

    /**
     * Handles the reply to an acceptance: on success it records state "4" for the restart, then
     * shows a thank-you screen built from the stored user's name.
     */
    public void enviarAccionCallback (AccionOutRo accionOutRo){
        Log.i("AccionOutRo", accionOutRo.toString());
        if(accionOutRo.getErrorCode()==Constants.ERROR_REQUEST){
            dialogConforme.dismiss();
            Util.handleErrorMessage(this,1);
        }else{
            // Only result code 1 counts as success; any other code shows the same generic error as
            // a failed request.
            if (accionOutRo.getResultCode() == 1) {
                SharedPreferences sp =getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("estado_cambio", "4");
                editor.apply();
                Usuario usuario = new UsuarioDAO().getUsuario();
                Intent intent = new Intent(getApplicationContext(), pantallaMensajeActivity.class);
                // Example: with the name "Ana" and the surname "Ruiz" the message is "Estimado
                // <strong>Ana Ruiz</strong>, gracias por tu conformidad."; if either is null or
                // empty, "ciudadano" replaces the name.
                String mensaje = "Estimado <strong>";
                if (usuario.getNombre() != null && !usuario.getNombre().isEmpty() && usuario.getApellidos() != null && !usuario.getApellidos().isEmpty()) {
                    mensaje += usuario.getNombre() + " " + usuario.getApellidos() +  "</strong>";
                }else{
                    mensaje += "ciudadano" + "</strong>";
                }
                mensaje +=", gracias por tu conformidad.";
                intent.putExtra("mensaje",mensaje);
                intent.putExtra("mensaje2","");
                intent.putExtra("imagen", idImagenConformidad);
                startActivity(intent);
            } else {
                Util.handleErrorMessage(this,1);
            }
            dialogConforme.dismiss();
        }
    }

    /**
     * Accion que se ejecuta final de la seleccion de Accion de Denuncia
     * @param result
     * @return void
     */
    public void accionesDenunciaCallback(DenunciaAccionesOutRO result ) {
        Log.i("DenunciaAccionesOutRo",result.toString());
        Acciones estadoAccion;

        if( result.getErrorCode() == Constants.ERROR_REQUEST ){
            Log.i("AccionDenuncia",result.toString());
            dialog.dismiss();
            Util.handleErrorMessage(this,1);
        }else{
            // The service's list is cast to ArrayList and then used directly, so the report row is
            // appended to that same list.
            listAcciones = (ArrayList<Acciones>) result.getAcciones();

            if (!tipo.equalsIgnoreCase("GCM")) {
                estadoAccion = new Acciones();
                estadoAccion.setDescripcion(descripcion_denuncia);
                estadoAccion.setEstadoDescripcion(num_denuncia);
                estadoAccion.setEstadoAccion(asunto);
                estadoAccion.setFecha(fecha);
                listAcciones.add(estadoAccion);
            } else {
                // For "GCM" launches the report row is not added here; callbackDetalle appends it
                // after a second request.
                llenarData();

            }

            // Item 0 is taken as the newest action, and its state decides the buttons and the
            // menu.
            estadoId = listAcciones.get(0).getEstadoAccion();
            estado = listAcciones.get(0).getEstadoDescripcion();

            if (estadoId.equalsIgnoreCase("3")) {
                lyConformidad.setVisibility(View.VISIBLE);
            } else {
                lyConformidad.setVisibility(View.GONE);
            }

            recycler.setHasFixedSize(true);
            // A new layout manager and adapter are created on every reload, because each resume
            // replaces listAcciones with a new list.
            mLayoutManager = new LinearLayoutManager(this);
            recycler.setLayoutManager(mLayoutManager);
            recycler.setItemAnimator(new DefaultItemAnimator());
            adapter = new BandejaTrazabilidadAdapter(listAcciones,this);
            recycler.setAdapter(adapter);
            Log.i("Asunto",listAcciones.get(0).getEstadoDescripcion());
        }
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_bandeja_denuncias, menu);
        // Only state "1" keeps the first menu item, which starts the close flow. Any other state
        // hides it and resets the saved "estado_cambio" back to "0".
        if (!estadoId.equalsIgnoreCase("1")) {
            Log.i("menuEstadoIngreso", estado);
            menu.findItem(R.id.action_1).setVisible(false);
            invalidateOptionsMenu();
            getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).edit().putString("estado_cambio", "0").apply();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }  else {
            // Every menu item except Home starts the close flow with action type
            // CIERRE_POR_USUARIO, and recargat makes the return restart this screen.
            Intent intent = new Intent(getApplicationContext(), enviarMensajeActivity.class);
            recargat  = true;
            intent.putExtra("nroInconformidad", num_denuncia);
            intent.putExtra("tipoAccion",Constants.COD_ACCIONES.CIERRE_POR_USUARIO);
            intent.putExtra("imagen",R.drawable.no_conformidad);
            intent.putExtra("descripcion","Por favor ingresa un motivo.\n" +
                    "Recuerde que al registrar el cierre la empresa ya no podrá atenderla.");

            intent.putExtra("titulodenuncia","Cerrar inconformidad");
            intent.putExtra("mensaje2","Gracias por confiar en la App de Osinergmin, estamos cerrando el requerimiento conforme y en consideración a su petición.");
            intent.putExtra("mensaje","¡OSINERGMIN, garantía de un buen servicio!");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Instead of the default back behavior, this returns to the report list; CLEAR_TOP with
        // SINGLE_TOP reuses that screen if it is already in the task and removes the screens above
        // it.
        Intent intent = new Intent(this, BandejaDenunciaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        overridePendingTransition(R.transition.anim_slide_in_right, R.transition.anim_slide_out_right);
    }

}
