// Stand-in for the Google mobile ads rewarded video: no ad server and nothing drawn. A load reports loaded
// (or failed, without an ad unit id or request) on the main looper; a show of a loaded video reports
// opened, started, rewarded, then closed.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public final class RewardedVideoAd {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        final boolean valid = request != null && !TextUtils.isEmpty(adUnitId);
        mAdUnitId = adUnitId;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = valid;
                if (mListener == null) {
                    return;
                }
                if (valid) {
                    mListener.onRewardedVideoAdLoaded();
                } else {
                    mListener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            Log.w("RewardedVideoAd", "show: no video loaded for " + mAdUnitId);
            return;
        }
        mLoaded = false;
        // Reports the reward at once with no video played, unlike the SDK, which rewards only
        // after the user watches the video.
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRewardedVideoAdOpened();
                    mListener.onRewardedVideoStarted();
                    mListener.onRewarded(new RewardItem());
                    mListener.onRewardedVideoAdClosed();
                }
            }
        });
    }
}
