package gob.osinergmin.facilito.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import gob.osinergmin.facilito.R;

/**
 * Dialogs shared by the screens. The forms that take a method name call that public method of
 * the context by reflection when the user accepts: keep the names the callers pass in step with
 * their methods. A context that is not an Activity gets a Toast, and the method is still called.
 */
public class AlertSender {

    /**
     * An already shown progress dialog with the progress layout on a transparent window.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        ProgressDialog dialog = ProgressDialog.show(context, title, message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_layout);
        return dialog;
    }

    public static void showAlert(Context context, String message) {
        showAlert(context, message, null);
    }

    /**
     * An OK dialog; on OK calls the public no-argument method methodName of the context (none when
     * null).
     */
    public static void showAlert(final Context context, String message, final String methodName) {
        mostrarMensaje(context, null, message, methodName);
    }

    /**
     * Shows a notification's message, then calls methodName of the context. The context may be
     * the application's.
     */
    public static void showNotificacion(final Context context, String message, final String methodName) {
        mostrarMensaje(context, "Notificación", message, methodName);
    }

    /**
     * Asks for a rating of one to five stars for the station codigoOsinergmin, then calls
     * methodName(int stars) of the context.
     */
    public static void showRating(final Context context, String codigoOsinergmin, final String methodName) {
        try {
            View vista = LayoutInflater.from(context).inflate(R.layout.dialog_valorar, null);
            final RatingBar ratingBar = vista.findViewById(R.id.rating_valorar);

            Log.i("showRating", codigoOsinergmin);
            new AlertDialog.Builder(context)
                    .setView(vista)
                    .setPositiveButton("Valorar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int estrellas = (int) ratingBar.getRating();
                            try {
                                context.getClass().getMethod(methodName, int.class).invoke(context, estrellas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButton("Cancelar", null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void mostrarMensaje(final Context context, String title, String message, final String methodName) {
        try {
            if (context instanceof Activity) {
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(methodName == null)
                        .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                llamarMetodo(context, methodName);
                            }
                        })
                        .show();
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                llamarMetodo(context, methodName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void llamarMetodo(Context context, String methodName) {
        if (methodName == null) {
            return;
        }
        try {
            context.getClass().getMethod(methodName).invoke(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
