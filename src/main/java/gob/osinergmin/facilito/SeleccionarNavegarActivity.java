/*
 * Lets the user open turn-by-turn navigation in Google Maps or Waze, and choose whether that
 * choice is remembered. onCreate reads the start and end coordinates from the launching intent and
 * wires a two-button toggle whose state lives in btnSiempreSelected. It also hooks each app icon
 * to goToGoogleMaps or goToWaze. With the remember option on, an icon tap first shows a
 * confirmation dialog, and the launch method then saves 0 for Google Maps or 1 for Waze through
 * setNavigationPreferences. Both launch methods check installation with appInstalledOrNot and
 * otherwise offer the store page; a successful launch finishes this screen.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import gob.osinergmin.facilito.util.Constants;

public class SeleccionarNavegarActivity extends AppCompatActivity {

    private ImageView btnBack;
    private Button btnSiempre, btnEstaVez;
    private ImageView btnWaze, btnGoogle;
    /**
     * Starts true, so "Utilizar Siempre" is selected until the user taps "Sólo por esta vez"; both
     * icon handlers and both launch methods branch on it.
     */
    private boolean btnSiempreSelected = true;
    private Context ctx;

    /**
     * Opened in onCreate from Constants.Preferencias.MIS_PREFERENCIAS and written only by
     * setNavigationPreferences.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_seleccionar_navegar);


        btnBack = findViewById(R.id.btn_back_nav);
        btnSiempre = findViewById(R.id.btn_siempre);
        btnEstaVez = findViewById(R.id.btn_esta_vez);
        btnWaze = findViewById(R.id.btn_waze);
        btnGoogle = findViewById(R.id.btn_google_maps);

        btnSiempre.setText("Utilizar Siempre");
        btnEstaVez.setText("Sólo por esta vez");

        preferences = getSharedPreferences(Constants.Preferencias.MIS_PREFERENCIAS, Context.MODE_PRIVATE);
        // Keeps the activity itself so that dialogs built inside the anonymous listener classes
        // get an activity context rather than the listener object.
        ctx = this;

        // The caller must put all four doubles in the extras: getExtras() is dereferenced without
        // a check, and a missing key reads as 0.0. The boxed values are captured by the listeners
        // below and unboxed when passed to the launch methods.
        Double latIni = getIntent().getExtras().getDouble("latIni");
        Double lngIni = getIntent().getExtras().getDouble("lngIni");

        Double latFin = getIntent().getExtras().getDouble("latFin");
        Double lngFin = getIntent().getExtras().getDouble("lngFin");


        // The screen uses its own back image instead of the hidden action bar; it only closes this
        // activity.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSiempre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recolors only on a real state change: the selected button is white with black
                // text and the other is celeste with white text, so tapping the already selected
                // button does nothing.
                if (!btnSiempreSelected) {
                    btnSiempre.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    btnSiempre.setTextColor(ContextCompat.getColor(ctx, R.color.black));

                    btnEstaVez.setBackgroundColor(ContextCompat.getColor(ctx, R.color.celeste_navegacion));
                    btnEstaVez.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    btnSiempreSelected = true;
                }
            }


        });

        btnEstaVez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the handler above: it moves the highlight to "Sólo por esta vez" and
                // clears the flag, so the launch methods will save no preference.
                if (btnSiempreSelected) {

                    btnEstaVez.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white));
                    btnEstaVez.setTextColor(ContextCompat.getColor(ctx, R.color.black));

                    btnSiempre.setBackgroundColor(ContextCompat.getColor(ctx, R.color.celeste_navegacion));
                    btnSiempre.setTextColor(ContextCompat.getColor(ctx, R.color.white));
                    btnSiempreSelected = false;
                }
            }
        });

        btnGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the choice is to be remembered, the user confirms in a non-cancelable
                // dialog first; Cancelar only closes it and leaves this screen open. Otherwise
                // Google Maps opens at once, for this trip only.
                if (btnSiempreSelected) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
                    alerta.setCancelable(false);
                    alerta.setTitle("Navegación asistida")
                            .setMessage("Usted a elegido navegar con Google, si desea cambiar el servicio deberá ir a configuración / navegación asistida")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    goToGoogleMaps(latIni, lngIni, latFin, lngFin);
                                }
                            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    alerta.create();
                    alerta.show();
                } else {
                    goToGoogleMaps(latIni, lngIni, latFin, lngFin);
                }
            }
        });

        btnWaze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the Google Maps icon, but Waze receives only the destination, so
                // the start coordinates are not used on this path.
                if (btnSiempreSelected) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
                    alerta.setCancelable(false);
                    alerta.setTitle("Navegación asistida")
                            .setMessage("Usted a elegido navegar con Waze, si desea cambiar el servicio deberá ir a configuración / navegación asistida")
                            .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    goToWaze(latFin, lngFin);
                                }
                            }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                    alerta.create();
                    alerta.show();
                } else {
                    goToWaze(latFin, lngFin);

                }
            }
        });

    }

    /**
     * Builds a maps.google.com directions URL and sends it straight to the Google Maps app by
     * package and class name. For example, start (-12.05, -77.04) and end (-12.10, -77.03) give
     * saddr=-12.05,-77.04&daddr=-12.10,-77.03.
     */
    public void goToGoogleMaps(double latIni, double lngIni, double latFin, double lngFin) {
        if (appInstalledOrNot("com.google.android.apps.maps")) {
            try {
                String url = "http://maps.google.com/maps?saddr=" + latIni + "," + lngIni + "&daddr=" + latFin + "," + lngFin;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");

                // The preference is written before startActivity, so it stays saved even if the
                // launch throws; the catch then only logs, and this screen remains open.
                if (btnSiempreSelected) {
                    setNavigationPreferences(0);
                }
                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
            alerta.setCancelable(false);
            alerta.setTitle("Descargar aplicación")
                    .setMessage("Para utilizar la funcionalidad de navegación debe instalar Google Maps")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + "com.google.android.apps.maps"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alerta.create();
            alerta.show();
        }
    }

    public void goToWaze(double lat, double lng) {
        if (appInstalledOrNot("com.waze")) {
            try {
                String url = "waze://?ll=" + lat + "," + lng + "&navigate=yes";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Stores 1 as the Waze code, the counterpart of the 0 that goToGoogleMaps stores.
                if (btnSiempreSelected) {
                    setNavigationPreferences(1);
                }

                startActivity(intent);
                finish();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            AlertDialog.Builder alerta = new AlertDialog.Builder(ctx);
            alerta.setCancelable(false);
            alerta.setTitle("Descargar aplicación")
                    .setMessage("Para utilizar la funcionalidad de navegación debe instalar Waze")
                    .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + "com.waze"));
                            startActivity(intent);
                        }
                    }).setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            alerta.create();
            alerta.show();
        }
    }

    /**
     * Detects installation by asking PackageManager for the package's info: a
     * NameNotFoundException yields false, and a normal return yields true.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Stores the chosen app code under the key "navigation". commit() writes synchronously, so the
     * value is saved before the caller starts the other app; failures are only logged.
     */
    public void setNavigationPreferences(int option) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("navigation", option);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
