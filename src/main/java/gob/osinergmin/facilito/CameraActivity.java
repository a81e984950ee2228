/*
 * Hosts a camera fragment and a gallery fragment in one container and collects photo paths to
 * attach to a complaint in DenunciaActivity. The meaning of the toolbar button is kept in
 * botonToolbarAction: 1 opens the gallery, 2 opens the camera, 3 sends the gallery picks and 4
 * sends the camera shot. The fragments change this value through the three listener callbacks.
 * Chosen paths are stored as foto_1 and foto_2 in the "DENUNCIAS_PATH_FOTOS" preferences and also
 * passed in the Intent, together with modulo. Leaving by back or by the home arrow also reopens
 * DenunciaActivity.
 */
package gob.osinergmin.facilito;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import gob.osinergmin.facilito.adapter.GalleryAdapter;
import gob.osinergmin.facilito.fragment.CameraFragment;
import gob.osinergmin.facilito.fragment.GaleryFragment;
import gob.osinergmin.facilito.fragment.ImagePreviewFragment;
import gob.osinergmin.facilito.util.PermisionChecker;

import java.util.ArrayList;

public class CameraActivity extends AppCompatActivity implements GaleryFragment.SelectImageListener, CameraFragment.ImagePreview, ImagePreviewFragment.AddFragment {

    public Button botontoolbar;
    /**
     * Read by getActionToolbar on every button tap. The values are 1 gallery, 2 camera, 3 send
     * gallery picks and 4 send camera shot.
     */
    public int botonToolbarAction;
    TextView textoToolbar = null;

    Context ctx;
    Activity activity;
    ArrayList<String> rutas;
    /**
     * The selection count seen in the previous ImagesSelected call; -1 means none yet. It is reset
     * whenever the gallery opens.
     */
    int anterior = -1;
    /**
     * Taken from the launching Intent and passed back to DenunciaActivity on every exit from this
     * screen.
     */
    String modulo;
    /**
     * Set by ImagePreviewSelect once the camera has produced a preview; while it is null, action 4
     * just returns to the camera.
     */
    String ruta_image = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        modulo = getIntent().getStringExtra("modulo");
        ctx = this;
        activity = this;
        rutas = new ArrayList<String>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_camara);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        textoToolbar = (TextView) findViewById(R.id.texto_toolbar_tituloboton);
        if (textoToolbar != null) {
            textoToolbar.setText("Seleccionar fotografía");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        botontoolbar = (Button) findViewById(R.id.boton_toolbar);
        // This label and action are overwritten straight away by addCameraFragment at the end of
        // onCreate, which sets "GALERÍA" with action 1.
        botontoolbar.setText("Aceptar");
        botonToolbarAction = 1;
        botontoolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is read at click time, so any later change made by a fragment
                // callback takes effect on the next tap.
                getActionToolbar(botonToolbarAction);
            }
        });

        addCameraFragment();


    }

    /**
     * Puts the camera in the container and makes the button open the gallery (action 1).
     */
    private void addCameraFragment() {
        CameraFragment cameraFragment = new CameraFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.camera_content, cameraFragment, CameraFragment.TAG);
        botontoolbar.setText("GALERÍA");
        textoToolbar.setText("Tomar fotografía");
        botonToolbarAction = 1;
        transaction.commit();
    }

    private void galeryFragment() {
        GaleryFragment galeryFragment = new GaleryFragment();
        // The new gallery shows nothing selected, so no earlier pick is kept.
        rutas.clear();
        anterior = -1;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.camera_content, galeryFragment, GaleryFragment.TAG);
        botontoolbar.setText("CÁMARA");
        botonToolbarAction = 2;
        textoToolbar.setText("Seleccionar fotografía");
        // Unlike commit, this does not throw if the activity state has already been saved, for
        // example when the gallery opens from a permission result.
        transaction.commitAllowingStateLoss();
    }

    private void getAction(int item, boolean v) {
        switch (item) {
            case R.id.bb_menu_camera:

                if (PermisionChecker.isWriteStorageExternalEnable(ctx)) {
                    addCameraFragment();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 132);
                    if (PermisionChecker.isWriteStorageExternalEnable(ctx)) {
                        galeryFragment();
                    } else {
                        addCameraFragment();
                    }
                }

                break;
            case R.id.bb_menu_galery:
                if (PermisionChecker.isRaedStorageExternalEnable(ctx)) {
                    galeryFragment();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }

                break;
        }
    }

    /**
     * Runs the step chosen by the current toolbar action. Values other than 1 to 4 fall through to
     * back navigation.
     */
    private void getActionToolbar(int item) {
        switch (item) {
            case 1:
                // The gallery needs read permission. Without it a request with code 123 is made,
                // and onRequestPermissionsResult opens the gallery if it is granted.
                if (PermisionChecker.isRaedStorageExternalEnable(ctx)) {
                    galeryFragment();
                } else {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                }
                break;
            case 2:
                addCameraFragment();
                break;
            case 3:
                if (rutas != null) {
                    // The picks are saved to preferences before DenunciaActivity starts, and the
                    // list also travels in the Intent as "rutas". finish removes this screen from
                    // the back stack.
                    SharedPreferenceSave(3);
                    Intent intent = new Intent(CameraActivity.this, DenunciaActivity.class);
                    intent.putExtra("modulo", modulo);
                    intent.putStringArrayListExtra("rutas", rutas);

                    startActivity(intent);
                    finish();
                } else {
                    galeryFragment();
                }

                break;
            case 4:

                // The camera path goes to DenunciaActivity as "ruta_image_camara"; if no preview
                // has been taken yet, the camera is shown again instead.
                if (ruta_image != null) {
                    Intent intent = new Intent(CameraActivity.this, DenunciaActivity.class);
                    intent.putExtra("modulo", modulo);
                    SharedPreferenceSave(4);
                    intent.putExtra("ruta_image_camara", ruta_image);


                    startActivity(intent);
                    finish();
                } else {
                    addCameraFragment();
                }
                break;
            default:
                onBackPressed();
                break;
        }

    }

    /**
     * Writes the chosen paths into the two preference slots. With two gallery picks, both foto_1
     * and foto_2 are overwritten. With one pick or a camera shot, the path goes to foto_2 if
     * foto_1 already holds a value, and to foto_1 otherwise. For example, if foto_1 was kept from
     * an earlier visit and one new image is picked, that image is stored as foto_2. apply writes
     * the file in the background.
     */
    public void SharedPreferenceSave(int id) {

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        switch (id) {
            case 3:
                if (rutas.size() > 1) {

                    editor.putString("foto_1", rutas.get(0));
                    editor.putString("foto_2", rutas.get(1));
                } else {
                    /*verificamos si existe la primera "foto"*/
                    SharedPreferences preferences_a = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
                    String foto_1_exist = preferences_a.getString("foto_1", null);
                    if (foto_1_exist != null) {
                        editor.putString("foto_2", rutas.get(0));
                    } else {
                        editor.putString("foto_1", rutas.get(0));
                    }

                }
                editor.apply();
                break;
            case 4:


                /*verificamos si existe la primera "foto"*/
                SharedPreferences preferences_c = getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE);
                String foto_1_exist = preferences_c.getString("foto_1", null);
                if (foto_1_exist != null) {
                    editor.putString("foto_2", ruta_image);
                } else {
                    editor.putString("foto_1", ruta_image);
                }

                editor.apply();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always reopens DenunciaActivity with the same modulo instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(CameraActivity.this, DenunciaActivity.class);
        intent.putExtra("modulo", modulo);
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 123 opens the gallery and code 132 the camera, and only if the first permission was
        // granted. A denial changes nothing.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galeryFragment();
                }
                break;
            case 132:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addCameraFragment();
                }
                break;
        }
    }

    /**
     * Linear search over rutas for the same path. It returns that path's index, or -1 if the path
     * is not in the list.
     */
    public int esDiferente(GalleryAdapter.messaga mensaje) {
        String new_ruta = "";

        for (int i = 0; i < rutas.size(); i++) {
            new_ruta = rutas.get(i);
            if (new_ruta.equals(mensaje.getRuta())) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void ImagesSelected(GalleryAdapter.messaga mensaje, int contador) {
        if (contador == 2) {
            int index = esDiferente(mensaje);
            botontoolbar.setText("LISTO");
            botonToolbarAction = 3;
            textoToolbar.setText("2 Foto Selecionada ");
            if (index != -1) {
                rutas.remove(index);
            } else {
                if (contador != anterior) {
                    rutas.add(mensaje.getRuta());
                }
            }
        } else if (contador == 1) {
            textoToolbar.setText("1 Foto Selecionada ");
            int index = esDiferente(mensaje);
            botontoolbar.setText("LISTO");
            botonToolbarAction = 3;
            if (index != -1) {
                rutas.remove(index);
            } else {
                if (contador != anterior) {
                    rutas.add(mensaje.getRuta());

                }
            }
        } else if (contador == 0) {

            // With no selection, the list is emptied and the button goes back to opening the
            // camera (action 2).
            textoToolbar.setText("Adjuntar fotografía");
            botontoolbar.setText("CAMARA");
            botonToolbarAction = 2;
            rutas.clear();
        }
        // Stored after the list has been updated, so the next call compares its count against this
        // one.
        anterior = contador;
        Log.e("contadorzzzz", contador + "");
        Log.e("rutas", rutas.size() + "");
    }

    @Override
    public void ImagePreviewSelect(String path) {
        botontoolbar.setText("ACEPTAR");
        textoToolbar.setText("");
        botonToolbarAction = 4;
        ruta_image = path;
        Log.e("ruta_image_cam", path);
    }

    @Override
    public void AddFragmentSelect(int tipo) {
        if (tipo == 0) {
            addCameraFragment();
        } else if (tipo == 1) {
            galeryFragment();
        }

    }
}
