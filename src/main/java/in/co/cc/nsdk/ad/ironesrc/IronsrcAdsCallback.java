/*
 * Receives the interstitial events that the manager in this package forwards from its mediation
 * listener and its show call. Each event comes as a map tagging the network, the action and the ad
 * type "Interstitial". Failure events add an "Error Msg" entry.
 */
package in.co.cc.nsdk.ad.ironesrc;

import java.util.HashMap;

public interface IronsrcAdsCallback {
    public void onInterstitialRequestSend(HashMap<String, String> mPar);
    public void onInterstitialInitFailed(HashMap<String, String> mPar);
    public void onInterstitialReady(HashMap<String, String> mPar);
    public void onInterstitialLoadFailed(HashMap<String, String> mPar);
    public void onInterstitialOpen(HashMap<String, String> mPar);
    public void onInterstitialClose(HashMap<String, String> mPar);
    public void onInterstitialShowAd(HashMap<String, String> mPar);
    public void onInterstitialShowFailed(HashMap<String, String> mPar);
    public void onInterstitialClick(HashMap<String, String> mPar);
}
