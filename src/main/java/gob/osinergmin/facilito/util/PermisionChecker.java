/*
 * Reports whether the app currently holds a given runtime permission, one permission per method,
 * by passing it to ContextCompat.checkSelfPermission and comparing the result with
 * PERMISSION_GRANTED. The methods share no state, can be called in any order and never request a
 * missing permission.
 */
package gob.osinergmin.facilito.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permite validar si un permiso ha sido otorgado o no.
 */
public class PermisionChecker {

    /**
     * @param activity : clase que debe heredar de Activity
     * @return boolean : aceptado o denegado
     */
    public static boolean isGpsEnable(final Activity activity)
    {
        boolean enable;

        // Only fine location is checked, so an app holding just coarse location gets false;
        // whether location services are switched on is not checked.
        final int checkPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        enable = (checkPermission == PackageManager.PERMISSION_GRANTED);

        return enable;
    }

    /**
     * Same check for the camera permission, taking any Context rather than an Activity.
     */
    public static boolean isCameraEnable(final Context context)
    {
        boolean enable;

        final int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        enable = (checkPermission == PackageManager.PERMISSION_GRANTED);

        return enable;
    }

    public static boolean isWriteStorageExternalEnable(final Context context)
    {
        boolean enable;

        // The result for the write-storage permission says nothing about the read-storage
        // permission, which has its own check below.
        final int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enable = (checkPermission == PackageManager.PERMISSION_GRANTED);

        return enable;
    }

    public static boolean isRaedStorageExternalEnable(final Context context)
    {
        boolean enable;

        final int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        enable = (checkPermission == PackageManager.PERMISSION_GRANTED);

        return enable;
    }

    /**
     * Returns true only once the user has granted CALL_PHONE; otherwise the caller must request it
     * before placing a call.
     */
    public static boolean isCallPhoneAvaliable(final Context context)
    {
        boolean enable;

        final int checkPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
        enable = (checkPermission == PackageManager.PERMISSION_GRANTED);

        return enable;
    }
}
