package gob.osinergmin.facilito.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gob.osinergmin.facilito.ConfigurarNavegacionActivity;
import gob.osinergmin.facilito.R;

@RunWith(RobolectricTestRunner.class)
public class AlertSenderTest {

    /** A screen with a method taking the stars, as MapsActivity.valorarGrifo. */
    public static class PantallaValorar extends ConfigurarNavegacionActivity {
        int estrellas = -1;

        public void valorarGrifo(int estrellas) {
            this.estrellas = estrellas;
        }
    }

    @Test
    public void acceptingCallsTheMethodNamedByTheCaller() {
        ConfigurarNavegacionActivity pantalla = Robolectric.buildActivity(ConfigurarNavegacionActivity.class).setup().get();
        AlertSender.showAlert(pantalla, "Guardado", "retroceder");
        aceptar();
        assertTrue(pantalla.isFinishing());

        PantallaValorar valorar = Robolectric.buildActivity(PantallaValorar.class).setup().get();
        AlertSender.showRating(valorar, "1001", "valorarGrifo");
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_valorar)).setRating(4);
        aceptar();
        assertEquals(4, valorar.estrellas);
    }

    private static void aceptar() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
