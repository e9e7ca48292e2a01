// Stand-in for the Google mobile ads interstitial: no ad server and nothing drawn. A load reports loaded
// (or failed, without an ad unit id or request) on the main looper to the listener set by then; a show of
// a loaded ad reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class InterstitialAd {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAdUnitId;
    private AdListener mListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        // An unset ad unit id here ends in onAdFailedToLoad, whereas the SDK's loadAd throws
        // IllegalStateException when no ad unit id was set.
        final boolean valid = request != null && !TextUtils.isEmpty(mAdUnitId);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mLoaded = valid;
                if (mListener == null) {
                    return;
                }
                if (valid) {
                    mListener.onAdLoaded();
                } else {
                    mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void show() {
        if (!mLoaded) {
            Log.w("InterstitialAd", "show: no ad loaded for " + mAdUnitId);
            return;
        }
        mLoaded = false;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdOpened();
                    mListener.onAdClosed();
                }
            }
        });
    }
}
