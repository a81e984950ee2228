// Stand-in for Google Play services' common exceptions (not available here): Play services need a repair.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {
}
