/*
 * Receives the rewarded-video events that the manager in this package forwards. Each event comes
 * as a map tagging the network, the action and the ad type "Video". onVideoAvailabilityChanged
 * also passes the availability flag itself.
 */
package in.co.cc.nsdk.ad.ironesrc;

import java.util.HashMap;

public interface IronsrcVideoCallback {
    public void onRewardedVideoRequestSend(HashMap<String, String> mPar);
    public void onRewardedVideoInitFail(HashMap<String, String> mPar);
    public void onRewardedVideoAdClosed(HashMap<String, String> mPar);
    public void onVideoAvailabilityChanged(HashMap<String, String> mPar, boolean available);
    public void onVideoStart(HashMap<String, String> mPar);
    public void onVideoEnd(HashMap<String, String> mPar);
    public void onRewardedVideoAdRewarded(HashMap<String, String> mPar);
    public void onRewardedVideoShowFail(HashMap<String, String> mPar);
    public void onShowRewardedVideo(HashMap<String, String> mPar);
}
