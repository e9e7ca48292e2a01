/*
 * Receives the rewarded-video events that AdMobAdsManager passes on, each a map with Ad Network,
 * Action and Ad type entries; onRewardedVideoRequestSend fires on every load request, reloads
 * included.
 */
package in.co.cc.nsdk.ad.admob;

import java.util.HashMap;

public interface AdMobVideoCallback {

    public void onRewardedVideoStarted(HashMap<String, String> param);
    public void onRewardedVideoAdClosed(HashMap<String, String> param);
    public void onRewarded(HashMap<String, String> param);
    public void onRewardedVideoAdLoaded(HashMap<String, String> param);
    public void onRewardedVideoAdFailedToLoad(HashMap<String, String> param);
    public void onRewardedVideoRequestSend(HashMap<String, String> param);
    public void onShowRewardedVideo(HashMap<String, String> param);
}
