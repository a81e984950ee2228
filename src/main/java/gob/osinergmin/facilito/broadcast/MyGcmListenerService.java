/*
 * Turns each incoming GCM message into one grouped system notification and a stored database
 * record. onMessageReceived continues only when the bundle is not empty and a user is stored
 * locally. createNotification then increments the shared counter and list in OsinergminApplication
 * and rebuilds an inbox-style notification listing every accumulated message. It posts that
 * notification under a fixed ID, saves the message as unread through NotificacionDAO, and asks the
 * current activity to refresh if it is MiNotificacionActivity or MapsActivity.
 */
package gob.osinergmin.facilito.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import gob.osinergmin.facilito.MapsActivity;
import gob.osinergmin.facilito.MiNotificacionActivity;
import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.NotificacionDAO;
import gob.osinergmin.facilito.dao.UsuarioDAO;
import gob.osinergmin.facilito.model.Notificacion;
import gob.osinergmin.facilito.util.Constants;

import java.util.ArrayList;

public class MyGcmListenerService extends GcmListenerService {
    private NotificacionDAO daoNotificacion;
    /**
     * Because every notify call uses this same ID, each new message replaces the previous
     * notification instead of adding another.
     */
    public static final int MESSAGE_NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    UsuarioDAO daoUser;

    public MyGcmListenerService() {
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        daoUser = new UsuarioDAO();
        if (!data.isEmpty()) {  // has effect of unparcelling Bundle
            // When no user is stored, the message is dropped, and neither the counter nor the list
            // changes.
            if(daoUser.getUsuario()!=null){
                createNotification(from,message);
            }
        }
    }

    private void createNotification(String from,String body) {
        try {
            Context context = getBaseContext();
            // For example, a counter of 2 becomes 3, and the summary and content text read "3
            // nuevas notificaciones."
            int cantidadNotif = OsinergminApplication.getContadorNotificaciones();
            cantidadNotif++;
            OsinergminApplication.setContadorNotificaciones(cantidadNotif);
            ArrayList<String> lista= OsinergminApplication.getListaNotificaciones();
            // The list keeps every body received since it was last cleared, so each rebuilt
            // notification lists all of them.
            lista.add(body);
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(getResources().getString(R.string.app_name));

            for (int i = 0; i < lista.size(); i++) {
                inboxStyle.addLine(lista.get(i));
            }
            //Si tiene mas de una, cambiar el texto para que se muestre el numero de notificationes nuevas

            if (cantidadNotif > 1) {
                inboxStyle.setSummaryText(cantidadNotif+" nuevas notificaciones.");
            } else {
                inboxStyle.setSummaryText(cantidadNotif+" nueva notificacion.");
            }

            NotificationCompat.Builder b = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.icon_notif)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setNumber(cantidadNotif)
                    .setStyle(inboxStyle)
                    .setWhen(System.currentTimeMillis())
                    .setColor(getResources().getColor(R.color.blue_background))
                    .setAutoCancel(true);
            b.setVibrate(new long[]{500, 500, 500});
            b.setLights(Color.GREEN, 300, 1000);

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            b.setSound(defaultSoundUri);
            // With exactly one pending message, the message body itself is shown. With more than
            // one, only the count is shown.
            if (cantidadNotif > 1) {
                b.setContentText(cantidadNotif+" nuevas notificaciones.");
            } else {
                b.setContentText(body);
            }

            Intent intent = new Intent(this, MiNotificacionActivity.class);
            intent.putExtra("gcm_message", MESSAGE_NOTIFICATION_ID);
            // The timestamp action makes each intent differ under Intent.filterEquals, so a fresh
            // PendingIntent is created instead of an earlier one being matched.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntentNotif = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            b.setContentIntent(pendingIntentNotif);
            NotificationManager notificationManager = OsinergminApplication
                    .getNotificationManager();
            // The record is saved only after this call. Any exception while building or posting
            // the notification is caught below and also skips the insert and the activity refresh.
            notificationManager.notify(MESSAGE_NOTIFICATION_ID, b.build());

            guardarNotificacionInSQlite(body);
            // The refresh happens only when the registered current activity is one of these two
            // types. Any other activity, or none, gets no refresh.
            if(OsinergminApplication.getApplication()!= null && OsinergminApplication.getApplication().getActivityCurrent() instanceof MiNotificacionActivity){
                ((MiNotificacionActivity)OsinergminApplication.getApplication().getActivityCurrent()).comprobarNotifTask();
            }  else if(OsinergminApplication.getApplication()!= null && OsinergminApplication.getApplication().getActivityCurrent() instanceof MapsActivity){
                ((MapsActivity)OsinergminApplication.getApplication().getActivityCurrent()).comprobarNotifTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the message with read state "N" and a fixed title. A failure here is printed and does
     * not affect the notification that was already posted.
     */
    private void guardarNotificacionInSQlite(String body){
        try{
            daoNotificacion = new NotificacionDAO();
            Notificacion notificacion = new Notificacion();
            notificacion.setEstadoLeido("N");
            notificacion.setTitulo(Constants.Values.TITULO_NOTIFICACION_FACILITO);
            notificacion.setMensaje(body);
            daoNotificacion.insert(notificacion);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
