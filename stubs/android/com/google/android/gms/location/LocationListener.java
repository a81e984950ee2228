// Stand-in for Google Play services' fused location (not available here): receives the fixes.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
