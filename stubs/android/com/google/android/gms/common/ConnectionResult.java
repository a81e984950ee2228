// Stand-in for Google Play services' common result codes (not available here): the code for success.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
