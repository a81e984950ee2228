/*
 * Shows the detail of one report. onCreate opens a wait dialog, sends the report number and sector
 * to the DetalleDenuncia service and names callbackDetalle as the method that receives the answer.
 * callbackDetalle fills the views from the response: it splits the description on "||", turns the
 * coordinates into a street address through Geocoder and decodes up to two Base64 photos, then
 * closes the dialog. The dialog field is shared by both methods, and onCreate sets it before the
 * request goes out. Back navigation, from the system or the action bar, ends with a slide-out
 * animation.
 */
package gob.osinergmin.facilito;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.domain.ro.out.DenunciaOutRo;
import gob.osinergmin.facilito.service.business.DetalleDenuncia;
import gob.osinergmin.facilito.service.business.impl.DetalleDenunciaImpl;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;
import gob.osinergmin.facilito.util.Util;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class detalleDenunciaActivity extends AppCompatActivity {
    LinearLayout llFotos, lyDirecion;
    LinearLayout ly_nombre_local;
    TextView txt_nombre_local;

    TextView txtNSuministro,txtDescripcion, txtDireccion, txtNSuministroTitle;
    ImageView imgUno, imgDos , pingLocalizacion;
    Context contx;

    DetalleDenuncia detalleDenuncia;
    //parametros para solicitar el detalle
    String num_denuncia;

    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is created first so it is showing while the request is in flight;
        // callbackDetalle dismisses it on every branch.
        dialog = AlertSender.showProgressDialog(this, getResources().getString(R.string.app_name), "Espere...");

        setContentView(R.layout.activity_detalle_denuncia);

        JSONObject data = new JSONObject();
        contx = this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        String asuntoDenuncia = getIntent().getStringExtra("descripcion_denuncia");
        // getSupportActionBar is dereferenced here without the null check used just above, so this
        // screen expects an action bar.
        getSupportActionBar().setTitle(asuntoDenuncia);
        txtNSuministroTitle = (TextView)findViewById(R.id.txt_D_suministro);
        txtNSuministro      = (TextView)findViewById(R.id.txt_n_suministro);
        txtDescripcion      = (TextView)findViewById(R.id.txt_descripcion);
        txtDireccion        = (TextView)findViewById(R.id.txt_direccion);
        lyDirecion          = (LinearLayout)findViewById(R.id.ly_direcion);
        ly_nombre_local     = (LinearLayout)findViewById(R.id.ly_nombre_local);

        txt_nombre_local    = (TextView)findViewById(R.id.txt_nombre_local);
        pingLocalizacion    = (ImageView)findViewById(R.id.ping_localizacion);
        // The map pin stays hidden until a geocoded address is actually shown in callbackDetalle.
        pingLocalizacion.setVisibility(View.GONE);

        try {
            detalleDenuncia = new DetalleDenunciaImpl();

            // The request body has the shape {"inconformidad": {"nroInconformidad": ..., "sector":
            // ...}}.
            JSONObject request = new JSONObject();
            num_denuncia = getIntent().getStringExtra("nroInconformidad");

            request.put("nroInconformidad", num_denuncia);
            request.put("sector", Constants.DENUNCIA.sector);

            data.put("inconformidad",request);
            Log.i("DETALLE_REQUEST",data.toString());

            Log.i("-- Inicio de Det = ", new Date().toString());

            // The callback is named as a string, so renaming callbackDetalle means changing this
            // string too.
            detalleDenuncia.getDenuncia(this, data, "callbackDetalle");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * An ERROR_REQUEST code shows error 1, a result code of 1 fills the screen, and any other
     * result code also shows error 1.
     */
    public void callbackDetalle(DenunciaOutRo denunciaOutRo) {
        Log.i("DenunciaDetalleResponse", denunciaOutRo.toString());
        Log.i("-- Fin de Det = ", new Date().toString());

        if (denunciaOutRo.getErrorCode() == Constants.ERROR_REQUEST) {
           dialog.dismiss();
           Util.handleErrorMessage(this,1);
        } else if (denunciaOutRo.getResultCode() == 1) {
            Log.i("-- getNroSuministro = ", "'"+denunciaOutRo.getNroSuministro()+"'");
            // With no supply number, both the value and its title are hidden. Otherwise the number
            // and the concession company share one line, e.g. "123456 - Empresa".
            if(denunciaOutRo.getNroSuministro() == null || denunciaOutRo.getNroSuministro().equals("")){
                txtNSuministro.setVisibility(View.GONE);
                txtNSuministroTitle.setVisibility(View.GONE);

            }else{
                String nroSuministro = denunciaOutRo.getNroSuministro();
                String nombreEmpresaConcesionaria = denunciaOutRo.getNombreEmpresaConcesionaria();
                txtNSuministro.setText(nroSuministro + " - " + nombreEmpresaConcesionaria);
                txtNSuministro.setMaxLines(2);
            }

            // The description holds fields joined by "||". Part 0 is the text shown and part 2,
            // when present, is the local name, e.g. "Fuga de gas||x||Grifo Sur" gives "Fuga de
            // gas" and "Grifo Sur".
            String [] partes = denunciaOutRo.getDescripcionInconformidad().split("\\|\\|");
            txtDescripcion.setText(partes[0]);
            // A company name from the response takes priority. The local name from the description
            // is only used when that name is null and there are more than two parts.
            if (denunciaOutRo.getNombreEmpresa() == null) {
                if (partes.length>2){
                    ly_nombre_local.setVisibility(View.VISIBLE);
                    txt_nombre_local.setText(partes[2]);

                }
            }else{
                ly_nombre_local.setVisibility(View.VISIBLE);
                txt_nombre_local.setText(denunciaOutRo.getNombreEmpresa());
            }

            try {
                Log.i("-- getCoordenadas_x = '", denunciaOutRo.getCoordenadas_x()+"'");
                Log.i("-- getCoordenadas_y = '", denunciaOutRo.getCoordenadas_y()+"'");

                // A zero coordinate on either axis hides the address block instead of geocoding
                // it.
                if (denunciaOutRo.getCoordenadas_x() == 0 || denunciaOutRo.getCoordenadas_x() == null || denunciaOutRo.getCoordenadas_y() == 0 || denunciaOutRo.getCoordenadas_y() == null) {
                    lyDirecion.setVisibility(View.GONE);
                } else {
                    // obtenemos las coordenadas de la denuncia
                    Double dc_x, dc_y;
                    dc_x = denunciaOutRo.getCoordenadas_x();
                    dc_y = denunciaOutRo.getCoordenadas_y();
                    if(dc_x == null || dc_y == null){
                        lyDirecion.setVisibility(View.GONE);

                    }else{
                        Log.i("-- Calculando '"," Direccion");
                        lyDirecion.setVisibility(View.VISIBLE);
                            Geocoder geocoder;
                            List<Address> direcciones;
                            geocoder = new Geocoder(this, Locale.getDefault());
                            // Geocoder takes latitude then longitude, so y is passed as latitude
                            // and x as longitude. Only the first address line of the first match
                            // is shown.
                            direcciones = geocoder.getFromLocation(dc_y, dc_x, 1);
                            String address = direcciones.get(0).getAddressLine(0);
                            pingLocalizacion.setVisibility(View.VISIBLE);
                            txtDireccion.setText(address);

                    }

                }
            }catch (Exception ex){
                // Any failure in the lookup, such as an empty result list reaching get(0), hides
                // the address block instead of ending the callback.
                lyDirecion.setVisibility(View.GONE);
            }

            // Photos arrive as Base64 strings. At most the first two are decoded, into img_f1 and
            // img_f2, and any further ones are ignored.
            if(denunciaOutRo.getListaFotos() != null){
                if (denunciaOutRo.getListaFotos().size() > 0) {
                    byte[] bitMapData;

                    if (denunciaOutRo.getListaFotos().size() == 1) {
                        bitMapData = Base64.decode(denunciaOutRo.getListaFotos().get(0).getBytes(), Base64.DEFAULT);
                        imgUno = (ImageView) findViewById(R.id.img_f1);

                        Bitmap bmp = BitmapFactory.decodeByteArray(bitMapData, 0, bitMapData.length);
                        imgUno.setImageBitmap(bmp);
                    } else {
                        bitMapData = Base64.decode(denunciaOutRo.getListaFotos().get(0).getBytes(), Base64.DEFAULT);
                        imgUno = (ImageView) findViewById(R.id.img_f1);
                        Bitmap bmp = BitmapFactory.decodeByteArray(bitMapData, 0, bitMapData.length);
                        imgUno.setImageBitmap(bmp);

                        bitMapData = Base64.decode(denunciaOutRo.getListaFotos().get(1).getBytes(), Base64.DEFAULT);
                        imgDos = (ImageView) findViewById(R.id.img_f2);
                        Bitmap bmpII = BitmapFactory.decodeByteArray(bitMapData, 0, bitMapData.length);
                        imgDos.setImageBitmap(bmpII);
                    }
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                }
            }

        } else {
            Util.handleErrorMessage(this,1);
        }
        // This final dismiss covers every branch, including a result code other than 1 and a null
        // photo list, which do not dismiss above.
        dialog.dismiss();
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
