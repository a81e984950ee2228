/*
 * Lets the user pick a company from a spinner and phone it, phone a fixed number, or open a place
 * picker. onCreate stores the current location in the "DENUNCIAS_PATH_FOTOS" preferences, wires
 * the buttons, tints the spinner and asks EmpresasConcesionariasService for the company list,
 * passing the name "listEmpresasCallback". That callback fills the spinner with a placeholder at
 * row 0 followed by each company's razon social. onItemSelected maps a row back to a company with
 * position - 1 and keeps its number in num. Both call buttons share the CALL_PHONE permission
 * flow, where the request code tells onRequestPermissionsResult which number to dial.
 */
package gob.osinergmin.facilito;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.domain.Empresa;
import gob.osinergmin.facilito.domain.ro.out.listEmpresaConcesionariaOutRO;
import gob.osinergmin.facilito.service.business.EmpresasConcesionariasService;
import gob.osinergmin.facilito.service.business.impl.EmpresasConcesionariasServiceImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.PermisionChecker;
import gob.osinergmin.facilito.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OtrasDenunciasActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    // Request codes for the CALL_PHONE permission: company call / Osinergmin call
    private static final int CALL_REQUEST_EMPRESA = 2;
    private static final int CALL_REQUEST_OSINERGMIN = 3;

    /**
     * Static, so it is read from OsinergminApplication.getApplication() once, when the class is
     * initialised; onCreate reads the last known location from it.
     */
    static OsinergminApplication mApplication = OsinergminApplication.getApplication();
    Activity activity;
    ArrayAdapter<String> adapterBusinessType;
    Spinner spin;
    ImageView backEnvioDenuncia;
    List<Empresa> empresas;
    listEmpresaConcesionariaOutRO listaEmpresas;
    LinearLayout lyllamar;
    CardView bton_llamar_empresas, bton_llamar_osinergmin;
    /**
     * Spinner labels: index 0 is the placeholder, and index i + 1 is company i of listaEmpresas.
     */
    String[] arrayEmpresas = null;
    TextView txtEmpresas, mensajeError;
    /**
     * Phone number of the selected company, set only by mostrarNumeroTelefonico; it is still null
     * if no company has been chosen.
     */
    String num;
    ImageView imgMapa;
    private ProgressDialog dialog;
    Context contx;

    Place place;
    Location mCurrentLocation;
    EmpresasConcesionariasService empresasConcesionariasService;
    /**
     * Request code that onActivityResult matches to recognise the place picker's result.
     */
    int PLACE_PICKER_REQUEST = 1;
    /**
     * Progress dialog shown while the place picker opens; it is dismissed when the picker fails to
     * start, when GPS is off, or when the picker returns.
     */
    private ProgressDialog dialogMap = null;
    /**
     * Becomes 1 once a place has been picked; onCreate requests the company list only while it is
     * 0.
     */
    int indicadorGeo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otras_denuncias);
        contx = this;
        activity = OtrasDenunciasActivity.this;
        if (dialogMap != null)
            dialogMap.dismiss();

        // When no location is known yet, nothing is written, so any ubicacion_x / ubicacion_y
        // values saved earlier remain in the preferences.
        Util.getPositionCurrent();
        mCurrentLocation = mApplication.getMyLocation();
        if(mCurrentLocation != null){
            SharedPreferences denunciaPrefPath = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor= denunciaPrefPath.edit();
            // Latitude is saved as ubicacion_x and longitude as ubicacion_y, both as strings.
            editor.putString("ubicacion_x", String.valueOf(mCurrentLocation.getLatitude()));
            editor.putString("ubicacion_y", String.valueOf(mCurrentLocation.getLongitude()));
            editor.apply();
        }

        empresas = new ArrayList<>();
        listaEmpresas = new listEmpresaConcesionariaOutRO();
        lyllamar = findViewById(R.id.ly_llamar);
        txtEmpresas = findViewById(R.id.txt_empresas);
        mensajeError = findViewById(R.id.mensajeError);


        // The action bar can be absent depending on the theme, so it is set up only when present.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("OTRAS");
        }
        spin = (Spinner) findViewById(R.id.spinner_empresas);

        backEnvioDenuncia = findViewById(R.id.back_envio_denuncia);
        // The back image behaves like the system back button.
        backEnvioDenuncia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bton_llamar_empresas = findViewById(R.id.llamar_empresas);
        bton_llamar_osinergmin = findViewById(R.id.llamar_osinergmin);
        bton_llamar_empresas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the permission already granted, the company number is dialled at once with
                // ACTION_CALL; if the call cannot start, the error is only logged.
                if (PermisionChecker.isCallPhoneAvaliable(getApplicationContext())) {
                    String linkPhone = "tel:" + num;
                    Uri uri = Uri.parse(linkPhone);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                    try {
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With CALL_REQUEST_EMPRESA, onRequestPermissionsResult calls num once the
                    // permission is granted.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_EMPRESA);
                }
            }
        });

        bton_llamar_osinergmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermisionChecker.isCallPhoneAvaliable(getApplicationContext())) {
                    String linkPhone = "tel:012193400";
                    Uri uri = Uri.parse(linkPhone);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                    try {
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With CALL_REQUEST_OSINERGMIN, onRequestPermissionsResult calls the fixed
                    // number once the permission is granted.
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CALL_PHONE}, CALL_REQUEST_OSINERGMIN);
                }
            }
        });


        imgMapa = findViewById(R.id.img_mapa);
        // The dialog is shown before the GPS check, so each branch below, or onActivityResult, has
        // to dismiss it.
        imgMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMap = AlertSender.showProgressDialog(contx, getResources().getString(R.string.app_name), "Enviando Denuncia...");
                if (dialogMap != null)
                    dialogMap.show();

                // The picker opens only when GPS is active; otherwise the dialog is closed and
                // nothing else happens.
                if (Util.checkGpsActived(activity)) {
                    PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();

                    try {
                        startActivityForResult(intentBuilder.build((Activity) contx), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                        if (dialogMap != null)
                            dialogMap.dismiss();

                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        if (dialogMap != null)
                            dialogMap.dismiss();
                    }
                } else {
                    dialogMap.dismiss();

                }
            }
        });

        // A new drawable is built from the spinner background's constant state and tinted white
        // with SRC_ATOP, which keeps the drawable's alpha and replaces its colours.
        Drawable background = spin.getBackground().getConstantState().newDrawable();
        background.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // setBackground exists from API 16 (JELLY_BEAN), so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            spin.setBackground(background);
        } else {
            spin.setBackgroundDrawable(background);
        }
        // Starts the asynchronous company request; listEmpresasCallback dismisses the dialog. If
        // an exception is thrown while starting it, the error is only logged and the spinner stays
        // empty.
        if (indicadorGeo == 0) {
            try {
                dialog = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");
                getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_x", null);
                getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("ubicacion_y", null);
                empresasConcesionariasService = new EmpresasConcesionariasServiceImpl();
                empresasConcesionariasService.getEmnpresasConcesionarias(this, new JSONObject(), "listEmpresasCallback");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the picker request, dialogMap is closed whatever the result; on RESULT_OK the chosen
        // place is kept and indicadorGeo becomes 1, otherwise the error text is hidden.
        if (requestCode == PLACE_PICKER_REQUEST) {
            if (dialogMap != null)
                dialogMap.dismiss();

            if (resultCode == RESULT_OK) {
                indicadorGeo = 1;
                place = PlacePicker.getPlace(data, this);
            } else {
                mensajeError.setVisibility(View.GONE);
                if (dialogMap != null)
                    dialogMap.dismiss();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // The request code selects which number to dial after the permission prompt; results for
        // any other code are ignored.
        switch (requestCode) {
            case CALL_REQUEST_EMPRESA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String linkPhone = "tel:" + num;
                    Uri uri = Uri.parse(linkPhone);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                    try {
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }

            case CALL_REQUEST_OSINERGMIN: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String linkPhone = "tel:012193400";
                    Uri uri = Uri.parse(linkPhone);
                    Intent callIntent = new Intent(Intent.ACTION_CALL, uri);
                    try {
                        startActivity(callIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
        }
    }


    /**
     * Every menu item, including Up, first triggers onBackPressed and is then passed to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Spinner row 0 is the placeholder, so row n maps to company n - 1; for example, choosing row
     * 2 reads getEmpresas().get(1). The caller only passes positions of 1 or more.
     */
    private void mostrarNumeroTelefonico(int position) {
        num = listaEmpresas.getEmpresas().get(position - 1).getNumeroTelefonico();
        txtEmpresas.setText("Llamar al " + num);
        mensajeError.setVisibility(View.GONE);
    }

    /**
     * On ERROR_REQUEST, error message 1 is shown and the previous list and adapter are kept.
     * Otherwise the list is replaced and the labels are rebuilt: with 3 companies the array has
     * length 4, the placeholder plus three names. The selection listener is attached only after
     * the new adapter is set.
     */
    public void listEmpresasCallback(listEmpresaConcesionariaOutRO listaEmpresas) {
        dialog.dismiss();
        if (listaEmpresas.getErrorCode() == Constants.ERROR_REQUEST) {
            Log.i("AsuntoKO", listaEmpresas.toString());
            Util.handleErrorMessage(this, 1);
            dialog.dismiss();
        } else {
            this.listaEmpresas = listaEmpresas;
            arrayEmpresas = new String[listaEmpresas.getEmpresas().size() + 1];
            arrayEmpresas[0] = "Elegir Empresa.";
            for (int i = 0; i < listaEmpresas.getEmpresas().size(); i++) {
                arrayEmpresas[i + 1] = listaEmpresas.getEmpresas().get(i).getRazonSocial();
            }
            adapterBusinessType = new ArrayAdapter<>(OtrasDenunciasActivity.this, R.layout.spinner_item, arrayEmpresas);
            adapterBusinessType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spin.setAdapter(adapterBusinessType);
            spin.setOnItemSelectedListener(OtrasDenunciasActivity.this);
            dialog.dismiss();
        }
        dialog.dismiss();
    }

    /**
     * Any company row loads its number and makes the company button clickable. The placeholder row
     * clears the label and leaves the button visible but not clickable.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position >= 1) {
            mostrarNumeroTelefonico(position);
            bton_llamar_empresas.setVisibility(View.VISIBLE);
            bton_llamar_empresas.setClickable(true);
        } else {
            bton_llamar_empresas.setVisibility(View.VISIBLE);
            txtEmpresas.setText("");
            bton_llamar_empresas.setClickable(false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
