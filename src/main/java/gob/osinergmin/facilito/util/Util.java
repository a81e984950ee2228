package gob.osinergmin.facilito.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.dao.CategoriaDAO;
import gob.osinergmin.facilito.dao.FiltroGasolineraDAO;
import gob.osinergmin.facilito.dao.ProductoCategoriaDAO;

/**
 * Helpers shared by the screens: messages, connectivity, location, formats and map markers.
 */
public class Util {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Location updates: at most one every 5 s, or after 5 m.
     */
    private static final long TIEMPO_MIN_UBICACION = 5000;
    private static final float DISTANCIA_MIN_UBICACION = 5;
    private static final double RADIO_TIERRA_KM = 6371.0;

    /**
     * Writes every location fix to the application; getPositionCurrent starts it, removeUpdates
     * stops it.
     */
    private static final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            OsinergminApplication.getInstance().setMyLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public interface OnGeocoderFinishedListener {
        void onFinished(List<Address> results);
    }

    /**
     * Shows the message of an error code: 1 the service could not do the request, 5 its answer
     * could not be read. A dialog on an Activity, a Toast on any other context (a Service).
     */
    public static void handleErrorMessage(Context context, int code) {
        String mensaje;
        switch (code) {
            case 1:
                mensaje = "El servicio no pudo atender su solicitud. Inténtelo más tarde.";
                break;
            case 5:
                mensaje = "Ocurrió un error al procesar la respuesta del servicio. Inténtelo nuevamente.";
                break;
            default:
                mensaje = "Ocurrió un error inesperado. Inténtelo nuevamente.";
                break;
        }
        Log.e("handleErrorMessage", code + " " + mensaje);
        AlertSender.showAlert(context, mensaje);
    }

    /**
     * True when Wi-Fi or mobile data is connected; otherwise tells the user. The activity may be
     * null (no screen in front), then the application is used.
     */
    public static boolean checkInternetConnection(Activity activity) {
        Context context = activity != null ? activity : OsinergminApplication.getInstance();
        boolean conectado = false;
        try {
            conectado = NetworkChecker.haveNetworkConnection(context);
            if (!conectado) {
                Toast.makeText(context, "No tiene conexión a internet.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conectado;
    }

    /**
     * True when Google Play services can be used; otherwise shows the dialog that lets the user
     * install or update them, when there is one.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(activity, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                Log.i("checkPlayServices", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * True when the device's location (GPS or network) is on; otherwise asks the user to turn it
     * on in the settings.
     */
    public static boolean checkGpsActived(final Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean activo = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!activo) {
            try {
                new AlertDialog.Builder(activity)
                        .setMessage("Para continuar active la ubicación de su dispositivo.")
                        .setPositiveButton("Activar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("Cancelar", null)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return activo;
    }

    /**
     * True when the categories, products and fuel filters loaded by InicialActivity are stored.
     */
    public static boolean checkDataTablasMaestras(Context context) {
        ArrayList<?> categorias = new CategoriaDAO().getElements();
        ArrayList<?> productos = new ProductoCategoriaDAO().getElements();
        ArrayList<?> filtros = new FiltroGasolineraDAO().getElements();
        return categorias != null && !categorias.isEmpty()
                && productos != null && !productos.isEmpty()
                && filtros != null && !filtros.isEmpty();
    }

    /**
     * The value with two decimals, rounded half up, no grouping; the separator is the locale's.
     */
    public static String getFormatNumberDecimals(double valor) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(valor);
    }

    /**
     * The device accounts whose name is an e-mail address, without repeats; never null.
     */
    public static String[] getEmailAdress(Application application) {
        ArrayList<String> correos = new ArrayList<>();
        try {
            Account[] accounts = AccountManager.get(application).getAccounts();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches() && !correos.contains(account.name)) {
                    correos.add(account.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return correos.toArray(new String[0]);
    }

    /**
     * Starts location updates from every enabled provider; each fix goes to
     * OsinergminApplication.setMyLocation. Needs the location permission.
     */
    public static void getPositionCurrent() {
        try {
            LocationManager locationManager = (LocationManager) OsinergminApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    locationManager.requestLocationUpdates(provider, TIEMPO_MIN_UBICACION, DISTANCIA_MIN_UBICACION, locationListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            Log.e("getPositionCurrent", e.toString());
        }
    }

    /**
     * Sets the newest last known location of the enabled providers, if any. Runs on any thread.
     */
    public static void setPosition() {
        try {
            LocationManager locationManager = (LocationManager) OsinergminApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            Location ultima = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (ultima == null || location.getTime() > ultima.getTime())) {
                    ultima = location;
                }
            }
            if (ultima != null) {
                OsinergminApplication.getInstance().setMyLocation(ultima);
            }
        } catch (SecurityException e) {
            Log.e("setPosition", e.toString());
        }
    }

    public static void removeUpdates() {
        LocationManager locationManager = (LocationManager) OsinergminApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Great-circle (haversine) distance: unit "K" kilometres, "N" nautical miles, else miles.
     */
    public static double distanceBetweenCoordinate(double lat1, double lon1, double lat2, double lon2, String unit) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double dist = RADIO_TIERRA_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        if ("K".equals(unit)) {
            return dist;
        } else if ("N".equals(unit)) {
            return dist / 1.852;
        }
        return dist / 1.609344;
    }

    /**
     * Looks up the addresses of a point on a background thread; the listener gets them on the UI
     * thread, null when the lookup failed.
     */
    public static void getAddressPosition(final LatLng posicion, final Context context, final OnGeocoderFinishedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                List<Address> results = null;
                try {
                    Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                    results = geocoder.getFromLocation(posicion.latitude, posicion.longitude, 1);
                } catch (Exception e) {
                    Log.e("getAddressPosition", e.toString());
                }
                final List<Address> direcciones = results;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinished(direcciones);
                    }
                });
            }
        }.start();
    }

    /**
     * The marker image of a Constants.TipoMarcadores type.
     */
    public static int getImagen(String markerType, Context context) {
        if (Constants.TipoMarcadores.MARKER_PRECIO_MENOR.equals(markerType)) {
            return R.drawable.marker_precio_menor;
        } else if (Constants.TipoMarcadores.MARKER_PRECIO_MEDIO.equals(markerType)) {
            return R.drawable.marker_precio_medio;
        } else if (Constants.TipoMarcadores.MARKER_PRECIO_MAYOR.equals(markerType)) {
            return R.drawable.marker_precio_mayor;
        } else if (Constants.TipoMarcadores.MARKER_GRIFO_SELECCIONADO.equals(markerType)) {
            return R.drawable.marker_grifo_seleccionado;
        } else if (Constants.TipoMarcadores.MARKER_PLACE.equals(markerType)) {
            return R.drawable.marker_place;
        } else if (Constants.TipoMarcadores.MARKER_SELECCION_LUGAR.equals(markerType)) {
            return R.drawable.marker_seleccion_lugar;
        }
        return R.drawable.marker_gps;
    }

    /**
     * The image with the text drawn in its centre, in white bold, made smaller when it does not
     * fit.
     */
    public static Bitmap drawTextOnDrawable(int drawableId, String text, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId)
                .copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(convertToPixels(context, 11));

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (bounds.width() > bitmap.getWidth() - 4) {
            paint.setTextSize(paint.getTextSize() * (bitmap.getWidth() - 4) / bounds.width());
        }

        Canvas canvas = new Canvas(bitmap);
        float x = canvas.getWidth() / 2f;
        float y = canvas.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    public static int convertDpToPixel(int dp, Context context) {
        return Math.round(dp * getDensity(context));
    }

    public static int convertToPixels(Context context, int dp) {
        return convertDpToPixel(dp, context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The image scaled to width x height and encoded as JPEG; the bytes as given when they are not
     * an image.
     */
    public static byte[] resizeImage(Context context, byte[] imagen, int width, int height) {
        Bitmap original = BitmapFactory.decodeByteArray(imagen, 0, imagen.length);
        if (original == null) {
            return imagen;
        }
        Bitmap escalada = Bitmap.createScaledBitmap(original, width, height, true);
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        escalada.compress(Bitmap.CompressFormat.JPEG, 90, salida);
        return salida.toByteArray();
    }
}
