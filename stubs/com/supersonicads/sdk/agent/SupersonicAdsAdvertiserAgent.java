// Stand-in for com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent: records the app-start report in the log.
package com.supersonicads.sdk.agent;

import android.app.Activity;
import android.util.Log;

public class SupersonicAdsAdvertiserAgent {
    private static final SupersonicAdsAdvertiserAgent INSTANCE = new SupersonicAdsAdvertiserAgent();

    public static SupersonicAdsAdvertiserAgent getInstance() {
        return INSTANCE;
    }

    public void reportAppStarted(Activity activity) {
        Log.d("SupersonicAds", "app started: " + activity.getPackageName());
    }
}
