// Stand-in for Google Play services' common exceptions (not available here): Play services missing.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
