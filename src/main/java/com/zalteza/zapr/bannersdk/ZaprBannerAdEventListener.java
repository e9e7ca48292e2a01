/*
 * Callbacks a banner ad uses to report loading, failure and clicks.
 */
package com.zalteza.zapr.bannersdk;

/**
 * Banner ad events, delivered on the main thread.
 */
public interface ZaprBannerAdEventListener {

    /**
     * The creative has finished loading and the banner is visible.
     */
    void onBannerAdLoaded();

    /**
     * @param errorCode one of {@link com.zalteza.zapr.basesdk.ErrorCodes}
     */
    void onFailedToLoadBannerAd(int errorCode, String errorMessage);

    void onBannerAdClicked();
}
