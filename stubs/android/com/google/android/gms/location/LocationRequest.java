// Stand-in for Google Play services' fused location (not available here): a location request.
package com.google.android.gms.location;

/**
 * How often and how precisely fixes are wanted.
 */
public final class LocationRequest {

    /** GPS and network fixes; any other priority gets network fixes only. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    int priority = PRIORITY_HIGH_ACCURACY;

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

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
