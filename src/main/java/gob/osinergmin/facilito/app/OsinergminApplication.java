/*
 * Holds process-wide state that other classes reach through static getters. onCreate stores the
 * instance and caches the system notification manager, so those getters return null until the
 * application has been created. The class also keeps the current activity, a notification counter
 * and a list of message texts that the GCM listener updates, plus map bounds and a location that
 * callers set.
 */
package gob.osinergmin.facilito.app;

import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class OsinergminApplication extends MultiDexApplication {

    public static final String networkTAG = "NetworkRequest";
    private LatLngBounds LLB;
    Location location = null;
    private static OsinergminApplication sApplication;
    private static AppCompatActivity activity;
    /**
     * Counts messages received since the last reset. clearNotifications empties the list but
     * leaves this count as it is.
     */
    private static int contadorNotificaciones;
    /**
     * Shared by every caller. The getter below returns this same list, so additions made elsewhere
     * show up here directly.
     */
    private static ArrayList<String> listaNotificaciones = new ArrayList<>();
    public LatLngBounds getLLB() {
        return LLB;
    }

    public void setLLB(LatLngBounds llb) {
        LLB = llb;
    }

    private static NotificationManager notificationManager;



    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
        // Cached once here. getNotificationManager returns null if it is called before onCreate
        // runs.
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        MultiDex.install(this);
    }

    public static OsinergminApplication getInstance() {
        return sApplication;
    }

    public static OsinergminApplication getApplication() {
        try {
            return sApplication;
        } catch (Exception e) {
            throw e;
        }
    }

    public AppCompatActivity getActivityCurrent() {
        try {
            return activity;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The field is static, so writing it through this replaces the single activity that every
     * caller sees.
     */
    public void setActivityCurrent(AppCompatActivity activity) {
        try {
            this.activity = activity;
        } catch (Exception e) {
            throw e;
        }
    }

    public static int getContadorNotificaciones() {
        return contadorNotificaciones;
    }

    public static void setContadorNotificaciones(int contadorNotificaciones) {
        OsinergminApplication.contadorNotificaciones = contadorNotificaciones;
    }

    public  static void clearNotifications(){
        OsinergminApplication.listaNotificaciones.clear();
    }
    /**
     * Returns the live list rather than a copy, which is why MyGcmListenerService can append to it
     * in place.
     */
    public static ArrayList<String> getListaNotificaciones() {
        return listaNotificaciones;
    }


    public static NotificationManager getNotificationManager() {
        return notificationManager;
    }

    public static void setNotificationManager(NotificationManager notificationManager) {
        OsinergminApplication.notificationManager = notificationManager;
    }

    public void setMyLocation(Location location) {
        this.location = location;
    }

    public Location getMyLocation(){
        return this.location;
    }
}
