/*
 * Receives ZaprAdsManager's video events, each as a map holding Ad Network, Action and Ad type.
 * onVideoAdError also carries Error Msg.
 */
package in.co.cc.nsdk.ad.zapr;

import java.util.HashMap;

public interface ZaprVideoCallback {
    public void onVideoAdRequestSend(HashMap<String, String> params);
    public void onAdReady(HashMap<String, String> params);
    public void onVideoAdError(HashMap<String, String> params);
    public void onVideoAdStarted(HashMap<String, String> params);
    public void onVideoAdFinished(HashMap<String, String> params);
    public void onVideoPlayerClosed(HashMap<String, String> params);
    public void onVideoAdClicked(HashMap<String, String> params);
    public void onShowVideo(HashMap<String, String> params);
    public void onVideoPlayerCompleted(HashMap<String, String> params);
}
