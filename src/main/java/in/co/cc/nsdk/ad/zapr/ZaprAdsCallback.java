/*
 * Listener for interstitial ad events (request, load or failed load, show request, display, click
 * and close), each passed as a map of string parameters.
 */
package in.co.cc.nsdk.ad.zapr;

import java.util.HashMap;

public interface ZaprAdsCallback {
    void onInterstitialAdLoaded(HashMap<String, String> params);

    void onFailedToLoadInterstitialAd(HashMap<String, String> params);

    void onInterstitialAdShown(HashMap<String, String> params);

    void onInterstitialAdClicked(HashMap<String, String> params);

    void onInterstitialAdClosed(HashMap<String, String> params);

    void onShowInterstitialAd(HashMap<String, String> params);

    void onInterstitialAdRequestSend(HashMap<String, String> params);
}
