// Stand-in for Google Play services' location services (not available here): API token and fused provider.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The fused provider hands on Android's own LocationManager fixes.
 */
public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
