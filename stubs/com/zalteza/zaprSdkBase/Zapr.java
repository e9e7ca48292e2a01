// Stand-in for com.zalteza.zaprSdkBase.Zapr, the base start-up of the ad SDK's video part: ZaprVideoAd loads
// only after start.
package com.zalteza.zaprSdkBase;

import android.content.Context;

import com.zalteza.zapr.basesdk.Log;

public class Zapr {
    private static Context appContext;

    /**
     * This stand-in asks for no runtime permissions either way.
     */
    public static void setRequestForPermissionsEnabled(boolean enabled) {
        Log.v("Zapr", "permission requests " + (enabled ? "on" : "off"));
    }

    public static void start(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isStarted() {
        return appContext != null;
    }
}
