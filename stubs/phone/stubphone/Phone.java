// Stand-in for the phone that hosts the app: starts the REST stand-in, then, under Robolectric,
// the Application and the launcher activity the manifest names, as Android would on a tap of
// the app's icon. Run with: mvn -B -q test -Dtest=Phone -Dsurefire.failIfNoSpecifiedTests=false
package stubphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.model.Categoria;
import gob.osinergmin.facilito.util.Util;
import stubserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    @Test
    public void start() throws Exception {
        RestServer server = RestServer.start(8089);
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The networks carry the type names a device gives them.
            for (NetworkInfo red : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
                ReflectionHelpers.setField(red, "mTypeName", red.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            }
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(context, info.activityInfo.name);
            System.out.println("Starting " + info.activityInfo.name);
            Activity activity = Robolectric.buildActivity(
                    Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

            // Robolectric's main looper is paused, so posted tasks run only when it is idled. This
            // loop idles it every 20 ms until Util.checkDataTablasMaestras returns true or 20
            // seconds pass, where a device would run those tasks unaided.
            long limit = System.currentTimeMillis() + 20000;
            while (!Util.checkDataTablasMaestras(context) && System.currentTimeMillis() < limit) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Master data loaded: " + Util.checkDataTablasMaestras(context));
            System.out.println("The screen shows:");
            printButtons(activity.getWindow().getDecorView());
            System.out.println("Categories stored:");
            for (Categoria categoria : new CategoriaDAO().getElements()) {
                System.out.println("  " + categoria.getIdCategoria() + " " + categoria.getNombreLargo());
            }
        } finally {
            server.stop();
        }
    }

    private static void printButtons(View view) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
