// Stand-in for com.unity3d.ads.UnityAds, the video SDK that UnityAdsManager drives. No ad server: the one
// placement, named after the game id, is reported ready on the main looper, and again after each show.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class UnityAds {

    /**
     * Only COMPLETED in this stub; Unity Ads also has ERROR and SKIPPED.
     */
    public enum FinishState {
        COMPLETED
    }

    /**
     * Two values in this stub; Unity Ads also has NOT_INITIALIZED, INTERNAL_ERROR and others.
     */
    public enum UnityAdsError {
        INVALID_ARGUMENT, SHOW_ERROR
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static IUnityAdsListener listener;
    private static String gameId;
    /**
     * The placement whose video is ready, or null.
     */
    private static String ready;
    private static boolean debug;

    /**
     * Instance method here; Unity Ads declares initialize, setDebugMode and setListener static, so
     * this stub needs an instance.
     */
    public void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        initialize(activity, gameId, listener, false);
    }

    /**
     * Refuses an empty game id with INVALID_ARGUMENT; otherwise reports the placement ready.
     */
    public void initialize(Activity activity, final String id, IUnityAdsListener adsListener, final boolean testMode) {
        listener = adsListener;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (debug) Log.d("UnityAds", "initialize " + id + (testMode ? " (test mode)" : ""));
                if (!TextUtils.isEmpty(id)) {
                    gameId = id;
                    fetch();
                } else if (listener != null) {
                    listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                }
            }
        });
    }

    private static void fetch() {
        ready = "rewardedVideo-" + gameId;
        if (listener != null) listener.onUnityAdsReady(ready);
    }

    public void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * Plays the ready video (start, then finish COMPLETED) and fetches the next; SHOW_ERROR when none is ready.
     */
    public static void show(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                String placement = ready;
                ready = null;
                if (listener == null) return;
                if (placement == null) {
                    listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no video ready");
                    return;
                }
                listener.onUnityAdsStart(placement);
                listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        UnityAds.fetch();
                    }
                });
            }
        });
    }
}
