/*
 * Screen that lets the user change a report's supply number and pick its company from a list
 * fetched from the server. onCreate fills the number from the intent, opens a progress dialog and
 * requests the companies; listEmpresasCallback dismisses the dialog and fills the spinner, with a
 * placeholder at position 0 and the received company preselected. The save button maps the spinner
 * position back to a company code and returns both values to the caller. listaEmpresas is state
 * shared by the callback and the save handler: it stays null until a successful answer arrives,
 * and saving before that returns an empty code.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.domain.ro.out.listEmpresaConcesionariaOutRO;
import gob.osinergmin.facilito.service.business.EmpresasConcesionariasService;
import gob.osinergmin.facilito.service.business.impl.EmpresasConcesionariasServiceImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import org.json.JSONObject;

/**
 * Edits the supply number and the electricity company of a report. It receives numerosuministro
 * and concecionaria (company code) and returns numerosuministro and cod_e_concesionaria.
 */
public class editarDenunciaActivity extends AppCompatActivity {

    EditText txtNumeroSuministro;
    Spinner spinnerEmpresas;
    Button btnGuardar;
    /**
     * Set only by a successful callback; the save handler reads it and treats null as no company
     * chosen.
     */
    listEmpresaConcesionariaOutRO listaEmpresas;
    EmpresasConcesionariasService empresasConcesionariasService;
    /**
     * Company code received from the caller, compared with each company's code to preselect the
     * spinner.
     */
    String concecionaria;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_denuncia);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Suministro");
        }
        txtNumeroSuministro = (EditText) findViewById(R.id.txt_numero_suministro);
        spinnerEmpresas = (Spinner) findViewById(R.id.spinner_empresas_concesionaria);
        btnGuardar = (Button) findViewById(R.id.btn_guardar_suministro);
        // A missing extra gives null, which the EditText shows as empty text.
        txtNumeroSuministro.setText(getIntent().getStringExtra("numerosuministro"));
        concecionaria = getIntent().getStringExtra("concecionaria");

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder, so the company is at position - 1.
                int position = spinnerEmpresas.getSelectedItemPosition();
                // Stays empty when no company maps: with the placeholder selected, position 0
                // gives -1, and with the list not loaded nothing is read. Position 3 maps to
                // getEmpresas() index 2.
                String codigo = "";
                if (listaEmpresas != null && position - 1 >= 0) {
                    codigo = listaEmpresas.getEmpresas().get(position - 1).getCodigoEmpConcesionaria();
                }
                Intent data = new Intent();
                data.putExtra("numerosuministro", txtNumeroSuministro.getText().toString());
                data.putExtra("cod_e_concesionaria", codigo);
                // The result is RESULT_OK even when neither value changed; leaving through back or
                // home instead returns no data, so the caller gets RESULT_CANCELED.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Opened before the request so the callback always has a dialog to dismiss.
        dialog = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");
        empresasConcesionariasService = new EmpresasConcesionariasServiceImpl();
        // The callback is named by this string, so renaming listEmpresasCallback means changing it
        // here too.
        empresasConcesionariasService.getEmnpresasConcesionarias(this, new JSONObject(), "listEmpresasCallback");
    }

    /**
     * Fills the spinner after its placeholder and selects the company received.
     */
    public void listEmpresasCallback(listEmpresaConcesionariaOutRO listaEmpresas) {
        dialog.dismiss();
        // On failure the list is not kept and the spinner gets no adapter, so saving returns an
        // empty company code.
        if (listaEmpresas.getErrorCode() == Constants.ERROR_REQUEST) {
            Log.i("EmpresasKO", listaEmpresas.toString());
            Util.handleErrorMessage(this, 1);
        } else {
            this.listaEmpresas = listaEmpresas;
            // One slot more than there are companies: with 3 companies the array has 4 entries,
            // the placeholder at 0 and companies at 1 to 3, the offset the save handler undoes.
            String[] arrayEmpresas = new String[listaEmpresas.getEmpresas().size() + 1];
            arrayEmpresas[0] = "Elegir Empresa.";
            int seleccionada = 0;
            for (int i = 0; i < listaEmpresas.getEmpresas().size(); i++) {
                arrayEmpresas[i + 1] = listaEmpresas.getEmpresas().get(i).getRazonSocial();
                // A null or unknown received code matches nothing and the placeholder stays
                // selected; if two companies share the code, the later one wins.
                if (listaEmpresas.getEmpresas().get(i).getCodigoEmpConcesionaria().equals(concecionaria)) {
                    seleccionada = i + 1;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, arrayEmpresas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerEmpresas.setAdapter(adapter);
            spinnerEmpresas.setSelection(seleccionada);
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
