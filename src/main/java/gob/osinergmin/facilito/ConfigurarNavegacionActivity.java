/*
 * Lets the user pick Google Maps or Waze as the navigation app and stores the choice as an int
 * under the "navigation" key in the app's private preferences. onCreate registers a check-change
 * listener on the radio group and then restores the stored value into the radio buttons. Because
 * the listener is already in place, restoring the value also sets navigationSelected. The save
 * item in the options menu writes navigationSelected only when a button is checked. It then shows
 * a confirmation alert.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import gob.osinergmin.facilito.util.AlertSender;
import gob.osinergmin.facilito.util.Constants;

public class ConfigurarNavegacionActivity extends AppCompatActivity implements View.OnClickListener {

    private RadioGroup radioGroupNavegacion;
    private RadioButton radioBtnWaze;
    private RadioButton radioBtnGoogle;
    private ImageView icBackConfigurarNavegacion;
    private SharedPreferences preferences;
    private Context ctx;
    /**
     * Stays -1 until a radio button becomes checked; the listener sets it to 0 for Google Maps and
     * 1 for Waze, and that value is what gets saved.
     */
    private int navigationSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_configurar_navegacion);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_title_config_navegacion);

        radioGroupNavegacion = findViewById(R.id.radiogroup_navegacion);
        radioBtnWaze = findViewById(R.id.radio_button_navegacion_waze);
        radioBtnGoogle = findViewById(R.id.radio_button_navegacion_gmaps);
        icBackConfigurarNavegacion = findViewById(R.id.ic_back_config_notific);
        icBackConfigurarNavegacion.setOnClickListener(this);

        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, MODE_PRIVATE);
        // Registered before the stored value is restored, so the setChecked calls below fire this
        // listener and navigationSelected matches the saved choice. Without that, saving without
        // touching the buttons would write -1 over a valid setting.
        radioGroupNavegacion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_button_navegacion_gmaps:
                        navigationSelected = 0;
                        break;
                    case R.id.radio_button_navegacion_waze:
                        navigationSelected = 1;
                        break;
                }
            }
        });

        // -1: sin configurar, 0: Google Maps, 1: Waze
        int navigation = preferences.getInt("navigation", -1);

        // With nothing stored, both buttons are left unchecked, so saving triggers the "select
        // one" warning instead of writing -1.
        if (navigation == -1) {
            radioBtnWaze.setChecked(false);
            radioBtnGoogle.setChecked(false);
        } else if (navigation == 0) {
            radioBtnGoogle.setChecked(true);
        } else if (navigation == 1) {
            radioBtnWaze.setChecked(true);
        }

        // Only the save alerts read ctx, and they can only run after onCreate has finished.
        ctx = this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the notification-settings menu; only its save item id is handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_configuracion_notificaciones, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_notification_configuration_save) {
            guardarConfiguracionNavegacion();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void guardarConfiguracionNavegacion() {
        try {
            // Checking either button has already run the listener, so past this guard
            // navigationSelected is 0 or 1.
            if (!radioBtnWaze.isChecked() && !radioBtnGoogle.isChecked()) {
                AlertSender
                        .showAlert(ctx,
                                getResources().getString(R.string.aviso_navegacion_seleccionaruno));
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("navigation", navigationSelected);
                // commit writes synchronously, so the value is stored before the confirmation
                // alert appears.
                editor.commit();

                // The third argument is the name of this class's public retroceder method.
                AlertSender
                        .showAlert(ctx,
                                getResources().getString(R.string.aviso_confirmacion_configuracion), "retroceder");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Goes back and then finishes, so this screen is removed from the back stack.
     */
    public void retroceder() {
        this.onBackPressed();
        this.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ic_back_config_notific) {
            this.onBackPressed();
            this.finish();
        }
    }
}
