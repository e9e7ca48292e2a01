// Stand-in for Google Play services' availability check: these stand-ins are the device's Play services.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // Fixed SUCCESS, unlike Play services' check of the device.
        return ConnectionResult.SUCCESS;
    }
}
