// Stand-in for Google Play services' place autocomplete (not available here): Intent in, place out.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;

/**
 * Builds the Intent the app starts for a result, and reads the chosen place or the error status
 * back from the result Intent (keys: Place.EXTRA_*, EXTRA_STATUS_MESSAGE).
 */
public class PlaceAutocomplete {

    public static final int MODE_FULLSCREEN = 1;
    /** Result code of a failed search; the result Intent carries EXTRA_STATUS_MESSAGE. */
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 1;

    public static final String ACTION_AUTOCOMPLETE = "com.google.android.gms.location.places.ui.AUTOCOMPLETE";
    /** String: why the search failed. */
    public static final String EXTRA_STATUS_MESSAGE = "com.google.android.gms.location.places.ui.STATUS_MESSAGE";

    /** The mode is not kept: no screen of the stand-in reads it. */
    public static class IntentBuilder {

        public IntentBuilder(int mode) {
        }

        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_AUTOCOMPLETE);
        }
    }

    public static Place getPlace(Context context, Intent intent) {
        return Place.fromIntent(intent);
    }

    public static Status getStatus(Context context, Intent intent) {
        return new Status(intent.getStringExtra(EXTRA_STATUS_MESSAGE));
    }
}
