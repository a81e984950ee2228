/*
 * Fetches the signed-in user's complaints and lists them in a RecyclerView. onCreate binds an
 * adapter to listDenuncias and installs RecyclerTouchListener, whose ClickListener copies the
 * tapped Denuncia's fields into Intent extras. Each onResume builds a JSON request from the stored
 * Usuario, shows a progress dialog and hands the request to DenunciaBandejaService, naming
 * denunciaBandejaCallback as the method to call back. That callback closes the dialog and, on
 * success, swaps listDenuncias and refreshes the adapter, so tap positions index the list the
 * adapter was last given.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.adapter.BandejaDenunciasAdapter;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.domain.Denuncia;
import gob.osinergmin.facilito.domain.ro.out.DenunciaBandejaOutRO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.service.business.DenunciaBandejaService;
import gob.osinergmin.facilito.service.business.impl.DenunciaBandejaServiceImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's reports, newest first, loaded from the server each time the screen comes back. A tap
 * opens the report's history (BandejaTrazabilidadActivity).
 */
public class BandejaDenunciaActivity extends AppCompatActivity {

    private RecyclerView recycler;
    private BandejaDenunciasAdapter adapter;
    /**
     * Read by the tap handler; denunciaBandejaCallback reassigns it to the server's list, so the
     * handler always sees the list fetched last.
     */
    List<Denuncia> listDenuncias = new ArrayList<Denuncia>();
    DenunciaBandejaService denunciaBandejaService;
    /**
     * A new dialog is created on every resume and dismissed in denunciaBandejaCallback.
     */
    private ProgressDialog dialog;
    /**
     * Kept so the anonymous ClickListener can start the next activity from this one.
     */
    Context contx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bandeja_denuncia);
        contx = this;
        // The action bar is configured only when the theme provides one; its home arrow is handled
        // in onOptionsItemSelected.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Historial");
        }

        recycler = (RecyclerView) findViewById(R.id.rv_denuncias);
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the empty list, so rows appear only after the first successful
        // callback.
        adapter = new BandejaDenunciasAdapter(listDenuncias);
        recycler.setAdapter(adapter);
        denunciaBandejaService = new DenunciaBandejaServiceImpl();

        recycler.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recycler, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is the adapter position of the touched row and indexes the same list
                // the adapter shows.
                Denuncia denuncia = listDenuncias.get(position);
                Intent intent = new Intent(contx, BandejaTrazabilidadActivity.class);
                // These key spellings, including the capitalised Estado and EstadoId, are what the
                // history screen receives, so keep both sides in step.
                intent.putExtra("num_denuncia", denuncia.getNumeroInconformidad());
                intent.putExtra("descripcion_denuncia", denuncia.getDescripcionInconformidad());
                intent.putExtra("asunto", denuncia.getAsunto());
                intent.putExtra("fecha", denuncia.getFechaHora());
                intent.putExtra("Estado", denuncia.getEstadoDescripcion());
                intent.putExtra("EstadoId", denuncia.getEstado());
                startActivity(intent);
                // Called right after startActivity so the slide replaces the default transition of
                // this launch.
                overridePendingTransition(R.transition.anim_slide_in_left, R.transition.anim_slide_out_left);
            }

            // Long presses reach here but do nothing.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * The reports are asked for by the user's e-mail and document number.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The user is read through UsuarioDAO on every resume, so changed contact data is used the
        // next time the screen shows.
        Usuario usuario = new UsuarioDAO().getUsuario();
        try {
            // Request shape: {"inconformidad": {"correo": ..., "dni": ...}}.
            JSONObject inconformidad = new JSONObject();
            inconformidad.put("correo", usuario.getCorreo());
            inconformidad.put("dni", usuario.getNroDocumento());
            JSONObject request = new JSONObject();
            request.put("inconformidad", inconformidad);
            // Shown before the call so the callback has a dialog to dismiss.
            dialog = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");
            // The callback is passed only as a string, so renaming denunciaBandejaCallback or
            // changing its parameter breaks the response path without a compile error.
            denunciaBandejaService.getDenunciaBandeja(this, request, "denunciaBandejaCallback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Three outcomes: errorCode equal to Constants.ERROR_REQUEST shows the generic error 1,
     * resultCode 1 replaces the list, anything else shows the server's message.
     */
    public void denunciaBandejaCallback(DenunciaBandejaOutRO result) {
        Log.i("DenunciaBandejaOutRO", result.toString());
        // Dismissed first so every branch leaves the screen usable.
        dialog.dismiss();
        if (result.getErrorCode() == Constants.ERROR_REQUEST) {
            Util.handleErrorMessage(this, 1);
        } else if (result.getResultCode() == 1) {
            // Reassigned rather than filled; the adapter receives the same reference the tap
            // handler reads.
            listDenuncias = result.getDenuncias();
            adapter.actualizar(listDenuncias);
        } else {
            AlertSender.showAlert(this, result.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as back; the event still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns taps and long presses on a row of the list into ClickListener calls with the row's
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        /**
         * Fed from onInterceptTouchEvent, and only with events that land on a row.
         */
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true on tap-up is what makes onTouchEvent report a tap to
                    // onInterceptTouchEvent.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press fires from the detector's timer, so the row is looked up here
                    // from the press coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, the detector sees an event only when a row is under it
            // and a listener is set.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and child touches to the RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
