// Stand-in for com.supersonic.mediationsdk.sdk.Supersonic, the rewarded-video and interstitial agent that
// IronsrcManager drives. No ad server: every result is posted to the main looper and goes to the listener
// set at delivery time (IronsrcManager sets its listeners after the init calls).
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;

public class Supersonic {
    private static final String TAG = "Supersonic";
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardedVideoListener videoListener;
    private InterstitialListener interstitialListener;
    private boolean videoInited, videoAvailable, interstitialInited, interstitialReady;

    Supersonic() {
    }

    /**
     * Returns why an app key or user id is refused, or null when both are set.
     */
    private static String refusal(String appKey, String userId) {
        return TextUtils.isEmpty(appKey) ? "empty app key" : TextUtils.isEmpty(userId) ? "empty user id" : null;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        videoListener = listener;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Reports init success and then a video available, or init failure for an empty key or user id.
     */
    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        final String refused = refusal(appKey, userId);
        main.post(new Runnable() {
            @Override
            public void run() {
                videoInited = refused == null;
                if (refused != null) {
                    if (videoListener != null) videoListener.onRewardedVideoInitFail(new SupersonicError(refused));
                    return;
                }
                if (videoListener != null) videoListener.onRewardedVideoInitSuccess();
                // Availability is granted at once with no network fetch, unlike the public agent,
                // which downloads a video before reporting it available.
                fetchVideo();
            }
        });
    }

    /**
     * Videos are fetched by the agent itself: after init and after each shown video.
     */
    private void fetchVideo() {
        videoAvailable = videoInited;
        if (videoListener != null && videoInited) videoListener.onVideoAvailabilityChanged(true);
    }

    public boolean isRewardedVideoAvailable() {
        return videoAvailable;
    }

    /**
     * Plays the available video: opened, start, end, rewarded, closed; then the next video is fetched.
     */
    public void showRewardedVideo() {
        main.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoListener l = videoListener;
                if (!videoAvailable) {
                    if (l != null) l.onRewardedVideoShowFail(new SupersonicError("no rewarded video available"));
                    return;
                }
                // Nothing is shown on screen: the whole open-to-close sequence is reported at
                // once, whereas the public agent plays a full-screen video ad and reports these
                // steps as the user watches it.
                videoAvailable = false;
                if (l != null) {
                    l.onRewardedVideoAdOpened();
                    l.onVideoStart();
                    l.onVideoEnd();
                    l.onRewardedVideoAdRewarded(new Placement());
                    l.onRewardedVideoAdClosed();
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        fetchVideo();
                    }
                });
            }
        });
    }

    public void initInterstitial(Activity activity, String appKey, String userId) {
        final String refused = refusal(appKey, userId);
        main.post(new Runnable() {
            @Override
            public void run() {
                interstitialInited = refused == null;
                if (interstitialListener == null) return;
                if (refused == null) interstitialListener.onInterstitialInitSuccess();
                else interstitialListener.onInterstitialInitFailed(new SupersonicError(refused));
            }
        });
    }

    public void loadInterstitial() {
        main.post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = interstitialInited;
                if (interstitialListener == null) return;
                if (interstitialReady) interstitialListener.onInterstitialReady();
                else interstitialListener.onInterstitialLoadFailed(new SupersonicError("interstitial not initialised"));
            }
        });
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Shows the loaded interstitial once: open, show success, close.
     */
    public void showInterstitial() {
        main.post(new Runnable() {
            @Override
            public void run() {
                InterstitialListener l = interstitialListener;
                if (!interstitialReady) {
                    if (l != null) l.onInterstitialShowFailed(new SupersonicError("no interstitial loaded"));
                    return;
                }
                // As with the video, no ad is displayed; the public agent shows a full-screen
                // interstitial between open and close.
                interstitialReady = false;
                if (l != null) {
                    l.onInterstitialOpen();
                    l.onInterstitialShowSuccess();
                    l.onInterstitialClose();
                }
            }
        });
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getLocalClassName());
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getLocalClassName());
    }
}
