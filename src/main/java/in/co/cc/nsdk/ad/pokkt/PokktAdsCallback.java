/*
 * PokktAdsManager calls these methods to pass on Pokkt video-ad events. Each call gets a new
 * HashMap with the keys "Ad Network", "Action" and "Ad type".
 */
package in.co.cc.nsdk.ad.pokkt;

import java.util.HashMap;

public interface PokktAdsCallback {
    public void onAdDisplayed(HashMap<String, String> params);
    public void onAdCompleted(HashMap<String, String> params);
    public void onAdSkipped(HashMap<String, String> params);
    public void onAdClosed(HashMap<String, String> params);
    /**
     * For caching failures the map also holds "Error Msg", the SDK's error text.
     */
    public void onAdCachingFailed(HashMap<String, String> params);
    public void onAdCachingCompleted(HashMap<String, String> params);
    public void onAdGratified(HashMap<String, String> params);
    public void onAdAvailabilityStatus(HashMap<String, String> params);
    public void onPokktInitialised(HashMap<String, String> params);
    public void onPokktShowVideo(HashMap<String, String> params);
    public void onPokktVideoRequestSend(HashMap<String, String> params);
}
