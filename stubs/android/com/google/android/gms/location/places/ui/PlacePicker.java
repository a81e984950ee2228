// Stand-in for Google Play services' place picker (not available here): Intent in, place out.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds the Intent the app starts for a result, and reads the picked place and viewport back from
 * the result Intent (keys: Place.EXTRA_*, EXTRA_LAT_LNG_BOUNDS).
 */
public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    /**
     * double[]{south, west, north, east}: in the request, the viewport to open on; in the result,
     * the viewport the user ended on.
     */
    public static final String EXTRA_LAT_LNG_BOUNDS = "com.google.android.gms.location.places.ui.LAT_LNG_BOUNDS";

    public static class IntentBuilder {

        private final Intent intent = new Intent(ACTION_PICK_PLACE);

        public IntentBuilder setLatLngBounds(LatLngBounds bounds) {
            intent.putExtra(EXTRA_LAT_LNG_BOUNDS, new double[]{bounds.southwest.latitude, bounds.southwest.longitude,
                    bounds.northeast.latitude, bounds.northeast.longitude});
            return this;
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(intent);
        }
    }

    public static Place getPlace(Intent intent, Context context) {
        return Place.fromIntent(intent);
    }

    public static LatLngBounds getLatLngBounds(Intent intent) {
        double[] box = intent.getDoubleArrayExtra(EXTRA_LAT_LNG_BOUNDS);
        if (box == null) {
            return null;
        }
        return new LatLngBounds(new LatLng(box[0], box[1]), new LatLng(box[2], box[3]));
    }
}
