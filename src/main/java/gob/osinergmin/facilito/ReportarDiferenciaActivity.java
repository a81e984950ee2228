/*
 * Runs the screen where a user reports a price difference for an establishment, sending their DNI,
 * name, a description and an optional camera photo to the web service. The establishment's code,
 * name, category and sale price come from the launching Intent extras. Tapping the photo controls
 * runs a chain of camera, write-storage and read-storage permission requests; once all are
 * granted, the camera opens. onActivityResult turns the returned thumbnail into a base64 JPEG in
 * base64Image, which reportarPrecioWS later sends. Sending starts from the menu action after the
 * three fields pass validation, and the service's reply is shown through AlertSender.
 */
package gob.osinergmin.facilito;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;

import gob.osinergmin.facilito.ModelsRetrofit.PostReportarPrecio;
import gob.osinergmin.facilito.ModelsRetrofit.PostReportarPrecioCuerpo;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Usuario;
import gob.osinergmin.facilito.services.Apis;
import gob.osinergmin.facilito.services.FacilitoService;
import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.PermisionChecker;
import gob.osinergmin.facilito.util.Util;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens for clicks on the back icon and on the two photo controls, all sent to onClick.
 */
public class ReportarDiferenciaActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Set in onResume so the application records this activity as the current one each time it
     * comes to the front.
     */
    private OsinergminApplication mApplication;
    Context ctx;
    /**
     * Created in reportarPrecioWS and dismissed by its callbacks; callBackPost also dismisses it,
     * so it needs an earlier reportarPrecioWS call to have set it.
     */
    private ProgressDialog dialog;

    //Información del establecimiento
    String codOsinergmin;
    String razonSocial;
    String codigoCategoria;
    /**
     * Read with Bundle.getDouble, which gives 0.0 when the extra is absent.
     */
    Double precioVenta;

    EditText usuarioDNI, usuarioNombre, usuarioDescripcion;

    ImageView imagenCamara,icBack;
    private static final int CAMERA_REQUEST = 1888;
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Stays null until a photo is captured, so a report without a photo carries null here;
     * JSONObject.put with a null value removes the key, so the logged copy then has no base64Image
     * entry.
     */
    String base64Image;

    //SERVICIO WEB
    FacilitoService facilitoService = Apis.getConfigurationApi().create(FacilitoService.class);
    Usuario usuarioActual = null;
    UsuarioDAO daoUsuario = null;

    //Códigos de solicitud
    private int GALLERY = 1, CAMERA = 2;
    private final int  REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportar_diferencia);

        this.ctx = this;
        // Clears any photo so a fresh screen starts without one.
        base64Image  = null;
        // Replaces the default action-bar title with a custom layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_reportar);

        usuarioDNI              =   (EditText) findViewById(R.id.input_difference_report_dni);
        usuarioNombre           =   (EditText) findViewById(R.id.input_difference_report_name);
        usuarioDescripcion      =   (EditText) findViewById(R.id.input_difference_report_description);
        LinearLayout linearCamara           =   (LinearLayout) findViewById(R.id.input_difference_report_event);
        TextView txtBotoFoto    =   (TextView) findViewById(R.id.input_difference_report_photo_text);
        imagenCamara                =   (ImageView) findViewById(R.id.image_from_camera);

        linearCamara.setOnClickListener(this);
        txtBotoFoto.setOnClickListener(this);

        //Obtenemos los valores del Intent
        codOsinergmin  =   getIntent().getExtras().getString("codOsinergmin");
        razonSocial     =   getIntent().getExtras().getString("razonSocial");
        codigoCategoria =   getIntent().getExtras().getString("codigoCategoria");
        precioVenta     =   getIntent().getExtras().getDouble("precioVenta");

        icBack          =   (ImageView)findViewById(R.id.ic_back_reportar);
        icBack.setOnClickListener(this);

        daoUsuario      = new UsuarioDAO();
        // The user loaded here supplies the token, id and email in reportarPrecioWS; if it is
        // null, that method throws before showing the dialog, its outer catch swallows the error,
        // and nothing is sent.
        usuarioActual  = daoUsuario.getUsuario();

        // Tapping the preview image clicks the photo text, so it runs the same
        // permission-then-camera path as the other photo controls.
        imagenCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v == findViewById(R.id.image_from_camera)){
                    Log.v("Titulo","Presiono Imagen");
                    txtBotoFoto.performClick();
                }
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(ReportarDiferenciaActivity.this);
    }
    @Override
    public void onClick(View view){
        // Both photo controls share solicitarPermisosCamaraAlmacenamiento, so the permission
        // checks happen before every camera launch.
        switch (view.getId()){
            case R.id.ic_back_reportar:
                onBackPressed();
                break;
            case R.id.input_difference_report_event:
                solicitarPermisosCamaraAlmacenamiento();
                break;
            case R.id.input_difference_report_photo_text:
                solicitarPermisosCamaraAlmacenamiento();
                break;
        }
    }

    /**
     * Back navigation wrapped so any exception is only printed.
     */
    public void changeActivity() {
        try {
            onBackPressed();

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reportar_diferencia,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem  item){
        switch (item.getItemId()){
            case R.id.action_difference_report:
                // Re-enables the preview, which onActivityResult disabled after a capture, so it
                // can be tapped again to retake the photo.
                imagenCamara.setEnabled(true);
                // All three checks must pass to send. Because && short-circuits, a failing DNI
                // hides the other errors, so the else-if runs the checks again. Example: DNI "123"
                // and an empty name make both negations true, so the description is also checked
                // and all bad fields are marked. With a valid DNI but an empty name, !validarDNI()
                // is false, so the description is not checked.
                if(validarDNI() && validarNombre() && validarDescripcion()){
                    reportarPrecioWS();
                }else if(!validarDNI() && !validarNombre()){
                    validarDescripcion();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Compresses at JPEG quality 70; the size of the base64 payload depends on this.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }
    public void choosePhotoFromGallary() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY);
    }
    private void takePhotoFromCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAMERA);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only camera results are processed; other request codes go to the superclass.
        if (requestCode == CAMERA) {
            // Captura cancelada o sin imagen
            if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
                return;
            }
            // The "data" extra holds the small thumbnail bitmap that ACTION_IMAGE_CAPTURE returns
            // when no output URI is given.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo == null) {
                return;
            }
            Bitmap resizedBitmap;
            // Las fotos horizontales se escalan y se giran a vertical
            if (photo.getHeight() < photo.getWidth()) {
                resizedBitmap = rotateImage(Bitmap.createScaledBitmap(
                        photo, 480, 320, true), -90);
            }else{
                resizedBitmap = Bitmap.createScaledBitmap(
                        photo, 320, 480, true);
            }

            // Base64.DEFAULT wraps the output with line breaks; the service receives the string in
            // that form.
            base64Image = android.util.Base64.encodeToString(getBytesFromBitmap(resizedBitmap),
                    android.util.Base64.DEFAULT);

            imagenCamara.setVisibility(View.VISIBLE);
            // Disabled so taps on the preview do nothing until the menu action re-enables it.
            imagenCamara.setEnabled(false);
            imagenCamara.setImageBitmap(resizedBitmap);

        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * Rotates the whole bitmap with filtering; createBitmap sizes the result to the rotated
     * bounds, so width and height swap for ±90.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    //Metodos
    private void reportarPrecioWS() {
        try {
            JSONObject jsonRequest = new JSONObject();
            JSONObject jsonReportarPrecio = new JSONObject();

            jsonReportarPrecio.put("token", usuarioActual.getToken());
            jsonReportarPrecio.put("idUsuario", usuarioActual.getIdUsuario());
            jsonReportarPrecio.put("nombre", usuarioNombre.getText().toString());
            jsonReportarPrecio.put("DNI",usuarioDNI.getText().toString());
            // The user's email is appended to the typed description after a " || " separator
            // rather than sent as its own field.
            jsonReportarPrecio.put("descripcion",usuarioDescripcion.getText().toString()+" || "+"Correo del usuario: "+usuarioActual.getCorreo());
            jsonReportarPrecio.put("codOsinergmin",codOsinergmin);
            jsonReportarPrecio.put("razonSocial",razonSocial);
            jsonReportarPrecio.put("codigoCategoria",codigoCategoria);
            jsonReportarPrecio.put("base64Image",base64Image);
            jsonReportarPrecio.put("precioVenta",precioVenta);

            jsonRequest.put("reportarPrecio", jsonReportarPrecio);

            // The dialog is shown before the call is queued and is dismissed in onResponse or
            // onFailure.
            dialog = AlertSender.showProgressDialog(ctx,
                    getResources().getString(R.string.app_name),
                    "Espere...");

            // Copia para el log sin el token de sesión
            JSONObject jsonLog = new JSONObject(jsonReportarPrecio.toString());
            jsonLog.remove("token");
            System.out.println("PRECIOFIGERENCIA"+jsonLog.toString());

            //PETICION WEB
            PostReportarPrecioCuerpo cuerpo = new PostReportarPrecioCuerpo();
            PostReportarPrecio postReportarPrecio = new PostReportarPrecio();

            cuerpo.setToken(usuarioActual.getToken());
            cuerpo.setIdUsuario(usuarioActual.getIdUsuario());
            cuerpo.setNombre(usuarioNombre.getText().toString());
            cuerpo.setDNI(usuarioDNI.getText().toString());
            cuerpo.setDescripcion(usuarioDescripcion.getText().toString()+" || "+"Correo del usuario: "+usuarioActual.getCorreo());
            cuerpo.setCodOsinergmin(codOsinergmin);
            cuerpo.setRazonSocial(razonSocial);
            cuerpo.setCodigoCategoria(codigoCategoria);
            cuerpo.setBase64Image(base64Image);
            cuerpo.setPrecioVenta(precioVenta);

            postReportarPrecio.setReportarPrecio(cuerpo);

            // enqueue runs the POST asynchronously, and Retrofit on Android delivers the callbacks
            // on the main thread, so they can touch the dialog and views.
            Call<JsonElement>call= facilitoService.POST_REPORTAR_PRECIO(postReportarPrecio);

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    dialog.dismiss();
                    System.out.println("response: "+response);
                    try {
                        if(response != null){
                            // For an unsuccessful HTTP status, body() is null, so toString()
                            // throws and the catch shows error type 5.
                            JSONObject jsonResponse = new JSONObject(response.body().toString());
                            JSONObject obj = jsonResponse.optJSONObject("reportarPrecioOutRO");
                            // If the reply lacks "reportarPrecioOutRO", obj is null and the next
                            // line throws into the same catch.
                            String resultCode = obj.optString("resultCode");

                            String idReporte = obj.optString("idReporte");

                            // A resultCode of "1" means success; the success alert is given
                            // "retroceder". Any other code shows the server's "message" text.
                            if(resultCode.equals("1")){
                                AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_reportardiferencia),"retroceder");
                            }else{
                                AlertSender.showAlert(ctx, obj.optString("message"));
                            }
                        }else{
                            Log.e("JSON","Error de Servicio Json");
                        }
                    }catch (Exception e){
                        //HANDLE ERROR EXCEPTION
                        Util.handleErrorMessage(ctx, 5);
                    }

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    dialog.dismiss();
                    // Network or conversion failures show only a short toast.
                    Toast.makeText(ctx, "..", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Handles a reply that has already been parsed. Type 0 takes the same resultCode handling as
     * the Retrofit callback, and any other type is passed to Util.handleErrorMessage as the error
     * kind.
     */
    public void callBackPost(JSONObject jsonResponse, boolean success, int type){
        Log.e("Response "+type, jsonResponse.toString());
        dialog.dismiss();
        if(type == 0){
            try{
                if(jsonResponse != null){
                    JSONObject obj = jsonResponse.optJSONObject("reportarPrecioOutRO");
                    String resultCode = obj.optString("resultCode");

                    String idReporte = obj.optString("idReporte");

                    if(resultCode.equals("1")){
                        AlertSender.showAlert(ctx, getResources().getString(R.string.aviso_reportardiferencia),"retroceder");
                    }else{
                        AlertSender.showAlert(ctx, obj.optString("message"));
                    }
                }else{
                    Log.e("JSON","Error de Servicio Json");
                }
            }catch (Exception e){
                //HANDLE ERROR EXCEPTION
                Util.handleErrorMessage(this, 5);
            }
        }
        else{
            Util.handleErrorMessage(this, type);
        }
    }
    //Validaciones
    private boolean validarDNI(){
        // The DNI must be exactly 8 characters after trimming; for example, "123456789" has length
        // 9 and gets the invalid-DNI error. Digits are not checked here.
        int longitudDni = usuarioDNI.getText().toString().trim().length();

        if(usuarioDNI.getText().toString().trim().isEmpty()){
            usuarioDNI.setError(getString(R.string.title_dnivacioinvalido));
            requestFocus(usuarioDNI);
            return false;
        }else if (longitudDni==8){
            return true;
        }else{
            usuarioDNI.setError(getString(R.string.title_dniinvalido));
            requestFocus(usuarioDNI);
            return false;
        }
    }
    private boolean validarNombre(){
        if (usuarioNombre.getText().toString().trim().isEmpty()) {
            usuarioNombre.setError(getString(R.string.title_nombreinvalido));
            requestFocus(usuarioNombre);
            return false;
        } else {
            return true;
        }
    }
    private boolean validarDescripcion() {
        if (usuarioDescripcion.getText().toString().trim().isEmpty()) {
            usuarioDescripcion.setError(getString(R.string.title_Descripcioninvalido));
            requestFocus(usuarioDescripcion);
            return false;
        } else {
            return true;
        }
    }
    /**
     * The soft keyboard is forced visible only when the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Navigates back and then calls finish() so the activity ends.
     */
    public void retroceder(){
        onBackPressed();
        finish();
    }

    //Permisos
    private void solicitarPermisosCamaraAlmacenamiento(){
        if (!PermisionChecker.isCameraEnable(this.getApplicationContext())) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            if(!PermisionChecker.isWriteStorageExternalEnable(this.getApplicationContext())){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 132);
            }else{
                if (!PermisionChecker.isRaedStorageExternalEnable(this.getApplicationContext())) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }else{
                    takePhotoFromCamera();
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case continues the chain from the permission just granted. A denial or an empty
        // result array stops the chain silently, and the camera stays closed.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    if(!PermisionChecker.isWriteStorageExternalEnable(this.getApplicationContext())){
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 132);
                    }else{
                        if (!PermisionChecker.isRaedStorageExternalEnable(this.getApplicationContext())) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                        }else{
                            takePhotoFromCamera();
                        }
                    }
                }
                break;
            case 132:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    if (!PermisionChecker.isRaedStorageExternalEnable(this.getApplicationContext())) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                    }else{
                        takePhotoFromCamera();
                    }
                }

                break;
            case 123:
                if (grantResults.length > 0 && grantResults[0] ==
                        PackageManager.PERMISSION_GRANTED) {
                    takePhotoFromCamera();
                }
                break;
        }
    }
    /**
     * Builds a confirm dialog in which only "Aceptar" runs the given listener; "Cancelar" has a
     * null listener, so it just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Aceptar", okListener)
                .setNegativeButton("Cancelar", null)
                .create()
                .show();
    }
}
