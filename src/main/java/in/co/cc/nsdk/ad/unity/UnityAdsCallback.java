/*
 * Receives Unity Ads lifecycle events; UnityAdsManager passes each one a fresh map with "Ad
 * Network", "Action" and "Ad type" keys, plus "Error Msg" on errors.
 */
package in.co.cc.nsdk.ad.unity;

import java.util.HashMap;

public interface UnityAdsCallback {

    void onUnityAdsRequestSend(HashMap<String, String> params);

    void onUnityAdsShow(HashMap<String, String> params);

    void onUnityAdsReady(HashMap<String, String> params);

    void onUnityAdsClosed(HashMap<String, String> params);

    void onUnityAdsError(HashMap<String, String> params);

    void onUnityAdsFinish(HashMap<String, String> params);

    void onUnityAdsStart(HashMap<String, String> params);
}
