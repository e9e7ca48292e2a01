/*
 * Declares the listener that receives interstitial ad events, each call carrying a string map of
 * network, action and ad type.
 */
package in.co.cc.nsdk.ad.seventynine;

import java.util.HashMap;

public interface SeventyNineCallback{

    void onAdRequestSend(HashMap<String, String> map);
    void onAdStarted(HashMap<String, String> map);
    void onClose(HashMap<String, String> map);
    void onAdClick(HashMap<String, String> map);
    void onSkipEnable(HashMap<String, String> map);
    void onErrorReceived(HashMap<String, String> map);
    void onShowAd(HashMap<String, String> map);
}
