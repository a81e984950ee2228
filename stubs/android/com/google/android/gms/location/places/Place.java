// Stand-in for Google Play services' places (not available here): a picked place.
package com.google.android.gms.location.places;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

/**
 * Carried in the result Intent of the picker or autocomplete screen under the EXTRA_ keys below.
 */
public final class Place {

    /** CharSequence; a missing one reads as "". */
    public static final String EXTRA_NAME = "com.google.android.gms.location.places.NAME";
    /** CharSequence; a missing one reads as "". */
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ADDRESS";
    /** double; without it the Intent holds no place. */
    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.LATITUDE";
    /** double. */
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.LONGITUDE";

    private final CharSequence name;
    private final CharSequence address;
    private final LatLng latLng;

    private Place(CharSequence name, CharSequence address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    /** The place in a picker or autocomplete result, or null when the Intent holds none. */
    public static Place fromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE)) {
            return null;
        }
        CharSequence name = data.getCharSequenceExtra(EXTRA_NAME);
        CharSequence address = data.getCharSequenceExtra(EXTRA_ADDRESS);
        return new Place(name == null ? "" : name, address == null ? "" : address,
                new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0), data.getDoubleExtra(EXTRA_LONGITUDE, 0)));
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
