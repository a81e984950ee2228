// Stand-in for Google Play services' fused location (not available here): a location request.
package com.google.android.gms.location;

/**
 * How often fixes are wanted.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    /**
     * Nothing to keep: LocationManager never hands on fixes faster than the interval, which is
     * never below the fastest interval.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    /** Nothing to keep: the app asks for high accuracy, and every request gets GPS and network fixes. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
