package gob.osinergmin.facilito.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Clase para validar si el dispositivo cuenta con una red activa(WIFI o DATOS)
 */
public class NetworkChecker {

    /**
     * Metodo para validar la red activa
     * @param context
     * @return boolean
     */
    public static boolean haveNetworkConnection(final Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();

        boolean wifi = false;
        boolean mobile = false;
        // Only entries whose type name is WIFI or MOBILE, in any letter case, count. Any other
        // network type is ignored even when connected.
        for (NetworkInfo info : allNetworkInfo)
        {
            if (info.getTypeName().equalsIgnoreCase("WIFI"))
            {
                if (info.isConnected())
                {
                    wifi = true;
                }
            }

            if (info.getTypeName().equalsIgnoreCase("MOBILE"))
            {
                if (info.isConnected())
                {
                    mobile = true;
                }
            }
        }

        // Returns false when no network entry is reported.
        return wifi || mobile;
    }

}
