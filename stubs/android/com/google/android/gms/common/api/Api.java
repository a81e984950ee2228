// Stand-in for Google Play services' API tokens (not available here): names an API for GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
