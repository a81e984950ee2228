/*
 * Fragment that shows a live camera preview and saves each photo as a JPEG file, handing its
 * absolute path to the host activity. The camera is opened in onResume and released in onPause; a
 * new SurfaceView is added on each resume and all views are removed on pause, so previews do not
 * pile up. The preview starts only once its surface exists. The shutter acts only while camera is
 * non-null, and the picture callback writes the bytes to a timestamped file, calling the listener
 * only after the write succeeds.
 */
package gob.osinergmin.facilito.fragment;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import gob.osinergmin.facilito.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera preview with a button that takes a photo, saves it as a JPEG in the app's pictures
 * folder and passes its path to the host activity through ImagePreview.
 */
public class CameraFragment extends Fragment {

    public static String TAG = "Camara";
    private Camera camera;
    private FrameLayout cameraPreview;
    private Button btnTomarFoto;

    /**
     * Set in onAttach; guardarFoto calls it with the saved file's path.
     */
    ImagePreview listener;
    public interface ImagePreview {
        public void ImagePreviewSelect(String path);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement ImagePreview, or attaching throws
            // ClassCastException.
            listener = (ImagePreview) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ImagePreview");
        }
    }

    public CameraFragment() {
        //Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        cameraPreview = (FrameLayout) view.findViewById(R.id.camera_preview);
        btnTomarFoto = (Button) view.findViewById(R.id.btn_tomar_foto);
        btnTomarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (camera != null) {
                    // Only the third callback is given, the one that receives the JPEG bytes; the
                    // shutter and raw callbacks are null.
                    camera.takePicture(null, null, new Camera.PictureCallback() {
                        @Override
                        public void onPictureTaken(byte[] data, Camera camara) {
                            guardarFoto(data);
                        }
                    });
                }
            }
        });
        return view;
    }

    /**
     * The camera is held only while the fragment is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // open() throws when the camera cannot be taken and returns null when there is no
            // back-facing camera; both leave camera null, as onPause left it.
            camera = Camera.open();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        if (camera == null) {
            // Without a camera the shutter is disabled and no preview view is added.
            btnTomarFoto.setEnabled(false);
            return;
        }
        SurfaceView surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    // setPreviewDisplay needs a created surface, so the preview starts here and
                    // not directly in onResume.
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        cameraPreview.addView(surfaceView);
    }

    @Override
    public void onPause() {
        if (camera != null) {
            // The preview is stopped before release, and camera is nulled so the shutter's check
            // and the next onResume see it as closed.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Removes the SurfaceView added in onResume, so at most one preview is attached at a time.
        cameraPreview.removeAllViews();
        super.onPause();
    }

    private void guardarFoto(byte[] data) {
        File carpeta = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Locale.US keeps the digits ASCII whatever the device locale, and the millisecond part
        // gives two shots taken in the same second distinct names.
        String nombre = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File foto = new File(carpeta, nombre);
        try {
            FileOutputStream salida = new FileOutputStream(foto);
            salida.write(data);
            salida.close();
            // Called only after the bytes are written and the stream closed; on any exception the
            // path is not passed and the host gets no call.
            listener.ImagePreviewSelect(foto.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
