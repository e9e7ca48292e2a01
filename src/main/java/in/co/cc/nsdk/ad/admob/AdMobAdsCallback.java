/*
 * Declares the callbacks an interstitial fires from request through load or failure, opening,
 * showing and closing; each gets a fresh map of string event fields.
 */
package in.co.cc.nsdk.ad.admob;

import java.util.HashMap;

/**
 * Interstitial events; each map carries "Ad Network", "Action" and "Ad type".
 */
public interface AdMobAdsCallback {

    public void onAdRequestSend(HashMap<String, String> param);
    public void onAdLoaded(HashMap<String, String> param);
    public void onAdFailedToLoad(HashMap<String, String> param);
    public void onAdOpened(HashMap<String, String> param);
    public void onAdClosed(HashMap<String, String> param);
    public void onShowAd(HashMap<String, String> param);
}
