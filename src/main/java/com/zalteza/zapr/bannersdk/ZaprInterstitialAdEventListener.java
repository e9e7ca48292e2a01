/*
 * Callbacks for an interstitial from loading through showing, click and close, plus load failure.
 */
package com.zalteza.zapr.bannersdk;

/**
 * Interstitial ad events, delivered on the main thread.
 */
public interface ZaprInterstitialAdEventListener {

    /**
     * The ad is ready; {@link ZaprInterstitialAd#showInterstitialAd()} may be called.
     */
    void onInterstitialAdLoaded();

    /**
     * The creative has finished loading in the fullscreen dialog.
     */
    void onInterstitialAdShown();

    void onInterstitialAdClicked();

    /**
     * The fullscreen dialog was closed.
     */
    void onInterstitialAdClosed();

    /**
     * @param errorCode one of {@link com.zalteza.zapr.basesdk.ErrorCodes}
     */
    void onFailedToLoadInterstitialAd(int errorCode, String errorMessage);
}
