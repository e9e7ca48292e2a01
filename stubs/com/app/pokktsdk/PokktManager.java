// Stand-in for com.app.pokktsdk.PokktManager, the video SDK that PokktAdsManager drives. No ad server:
// init, caching and shows are answered on the main looper to the delegate set at delivery time.
package com.app.pokktsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.app.pokktsdk.delegates.AdCampaignDelegate;

import java.util.HashSet;
import java.util.Set;

public class PokktManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Screens with a cached ad; a show consumes the screen's ad.
     */
    private static final Set<String> cached = new HashSet<>();
    private static AdCampaignDelegate delegate;
    private static boolean initialised, debug;

    public static void setDebug(Activity activity, boolean enabled) {
        debug = enabled;
    }

    public static void setAdDelegate(AdCampaignDelegate adDelegate) {
        delegate = adDelegate;
    }

    private static void log(String message) {
        if (debug) Log.d("Pokkt", message);
    }

    /**
     * Succeeds when both the application id and the security key are set.
     */
    public static void initPokkt(Activity activity, final PokktConfig config) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                initialised = !TextUtils.isEmpty(config.applicationId) && !TextUtils.isEmpty(config.securityKey);
                log("initPokkt " + config.applicationId + " " + config.integrationType + " user " + config.thirdPartyUserId
                        + ": " + initialised);
                if (delegate != null) delegate.onPokktInitialised(initialised);
            }
        });
    }

    private static float reward(AdConfig adConfig) {
        return adConfig.isRewarded() ? 1f : 0f;
    }

    public static void cacheAd(Activity activity, final AdConfig adConfig) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String refused = !initialised ? "Pokkt not initialised"
                        : TextUtils.isEmpty(adConfig.screenName) ? "empty screen name" : null;
                if (refused == null) cached.add(adConfig.screenName);
                log("cacheAd " + adConfig + ": " + (refused == null ? "cached" : refused));
                if (delegate == null) return;
                // Caching completes at once with nothing downloaded, unlike Pokkt, which fetches
                // the ad from its servers first.
                if (refused == null) delegate.onAdCachingCompleted(adConfig, reward(adConfig));
                else delegate.onAdCachingFailed(adConfig, refused);
            }
        });
    }

    /**
     * Plays the screen's cached ad: displayed, completed, gratified (rewarded ads), closed. Without a cached
     * ad only the availability status (false) is reported.
     */
    public static void showAd(Activity activity, final AdConfig adConfig) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                boolean available = cached.remove(adConfig.screenName);
                log("showAd " + adConfig + ": " + available);
                if (delegate == null) return;
                if (!available) {
                    delegate.onAdAvailabilityStatus(adConfig, false);
                    return;
                }
                // All these callbacks fire in one go with nothing shown, unlike Pokkt, which plays
                // the video ad between display and close.
                delegate.onAdDisplayed(adConfig);
                delegate.onAdCompleted(adConfig);
                if (adConfig.isRewarded()) delegate.onAdGratified(adConfig, reward(adConfig));
                delegate.onAdClosed(adConfig, true);
            }
        });
    }
}
