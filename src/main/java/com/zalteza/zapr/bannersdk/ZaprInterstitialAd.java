package com.zalteza.zapr.bannersdk;

import android.content.Context;

/**
 * zaprinterstitialad is implemented by extending class ZaprBannerAd and overriding few methods having small
 * functionality changes.
 */

public class ZaprInterstitialAd extends ZaprBannerAd {

    public ZaprInterstitialAd(Context context) {
        super(context);
        // Runs after the parent constructor has finished, so the parent's state exists before
        // initialize receives the true flag.
        initialize(context, true);
    }

    /**
     * load ad only, dont show ad. User has to call
     * {@link ZaprInterstitialAd#showInterstitialAd()} to show the loaded ad
     */
    public void loadInterstitialAd() {
        // Load-only passes true and load-and-show passes false, so these two methods must keep
        // opposite flags.
        super.loadInterstitialAd(true);
    }

    /**
     * load and also show the ad
     */
    public void loadAndShowInterstitalAd() {
        // Passing false means the ad is shown as soon as it loads, without a separate
        // showInterstitialAd call.
        super.loadInterstitialAd(false);
    }

    /**
     * Shows the previously loaded ad
     */
    @Override
    public void showInterstitialAd() {
        super.showInterstitialAd();
    }

    @Override
    public void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        super.setInterstitialAdEventListener(listener);
    }

    public int getInterstitialAdBackgroundColor() {
        return mInterstitialAdBackgroundColor;
    }

    public void setInterstitialAdBackgroundColor(int interstitialAdBackgroundColor) {
        this.mInterstitialAdBackgroundColor = interstitialAdBackgroundColor;
    }
}
