// Stand-in for Google Play services' fused location provider (not available here): LocationManager fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Forwards the GPS and network fixes of Android's LocationManager to the app's listeners on the
 * main looper.
 */
public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    /** One LocationManager listener per provider for each of the app's listeners. */
    private final Map<LocationListener, List<android.location.LocationListener>> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /**
     * No connection check is made, unlike Play services, which throws IllegalStateException for a
     * client that is not connected; nothing is returned either, where the real call gives a
     * PendingResult.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        LocationManager manager = locationManager(client);
        List<android.location.LocationListener> perProvider = new ArrayList<>();
        for (String provider : PROVIDERS) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            // Each provider's fixes pass on unmerged, unlike the real fused provider's single
            // stream.
            manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
            perProvider.add(forwarder);
        }
        forwarders.put(listener, perProvider);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<android.location.LocationListener> perProvider = forwarders.remove(listener);
        if (perProvider == null) {
            return;
        }
        LocationManager manager = locationManager(client);
        for (android.location.LocationListener forwarder : perProvider) {
            manager.removeUpdates(forwarder);
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
