/*
 * On each broadcast, reads the current activity from the application instance and passes it to
 * Util.checkInternetConnection. Exceptions, including one thrown when that instance is null, are
 * rethrown to the caller.
 */
package gob.osinergmin.facilito.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.util.Util;

public class NetworkStateReceiver extends BroadcastReceiver {
    protected OsinergminApplication mApplication;
    Context context;


    @Override
    public void onReceive(final Context context, Intent intent) {
        try {

            mApplication = OsinergminApplication.getApplication();
            Log.i("onReceive Wifi", "onReceive wifi");
            Util.checkInternetConnection(mApplication.getActivityCurrent());
        }catch (Exception e){
            throw e;
        }

    }
}
