// Stand-in for com.zalteza.zapr.videosdk.ZaprVideoAd, the video ad that ZaprAdsManager drives. No ad server and
// no player: load and show are answered on the main looper to the listener; a shown video is consumed.
package com.zalteza.zapr.videosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalteza.zapr.basesdk.ErrorCodes;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.videosdk.net.VideoAdResponse;
import com.zalteza.zaprSdkBase.Zapr;

public class ZaprVideoAd {
    private static final String TAG = "ZaprVideoAd";
    private final Handler main = new Handler(Looper.getMainLooper());
    private ZaprVideoAdEventListener listener;
    private String adUnitId;
    private boolean testMode, loaded;
    private int minDuration, maxDuration = Integer.MAX_VALUE;

    public ZaprVideoAd(Context context) {
    }

    public void setTestModeEnabled(boolean enabled) {
        testMode = enabled;
    }

    /**
     * This stand-in asks for no runtime permissions either way.
     */
    public void setRequestForPermissionsEnabled(boolean enabled) {
        Log.v(TAG, "permission requests " + (enabled ? "on" : "off"));
    }

    /**
     * No player is drawn, so there is no close button to show.
     */
    public void enableVideoAdCloseButton(boolean enabled) {
        Log.v(TAG, "close button " + (enabled ? "on" : "off"));
    }

    public void setZaprVideoAdEventListener(ZaprVideoAdEventListener eventListener) {
        listener = eventListener;
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setMinDuration(int seconds) {
        minDuration = seconds;
    }

    /**
     * Reports onAdReady, or onVideoAdError before Zapr.start, for an empty ad unit id or a min duration above
     * the max.
     */
    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                String error = null;
                int code = ErrorCodes.INVALID_REQUEST;
                if (!Zapr.isStarted()) {
                    error = "Zapr not started";
                } else if (minDuration > maxDuration) {
                    error = "min duration above max duration";
                } else if (TextUtils.isEmpty(adUnitId)) {
                    error = "empty ad unit id";
                    code = ErrorCodes.MISSING_MANDATORY_REQUEST_PARAMETERS;
                }
                loaded = error == null;
                Log.d(TAG, "loadAd " + adUnitId + (testMode ? " (test)" : "") + ": " + (loaded ? "ready" : error));
                if (listener == null) return;
                if (loaded) listener.onAdReady(new VideoAdResponse(0), adUnitId);
                else listener.onVideoAdError(code, error);
            }
        });
    }

    public boolean isVideoAdLoaded() {
        return loaded;
    }

    /**
     * Plays the loaded video to its end (started, finished, player closed) and consumes it.
     */
    public void showVideoAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean playing = loaded;
                loaded = false;
                if (listener == null) return;
                if (!playing) {
                    listener.onVideoAdError(ErrorCodes.ERROR_IN_VIDEO_PLAYBACK, "no video ad loaded");
                    return;
                }
                listener.onVideoAdStarted();
                listener.onVideoAdFinished();
                listener.onVideoPlayerClosed();
            }
        });
    }
}
