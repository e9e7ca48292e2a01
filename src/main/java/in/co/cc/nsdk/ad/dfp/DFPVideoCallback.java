/*
 * Declares the DFP video events that DFPManager.fire sends: request, load, show, reward and close,
 * plus one error method that load and show failures both reach.
 */
package in.co.cc.nsdk.ad.dfp;

import java.util.HashMap;

/**
 * Events of the DFP video; each map carries "Ad Network", "Action" and "Ad type".
 */
public interface DFPVideoCallback {

    public void onShowDFPVideo(HashMap<String, String> param);
    public void onDFPVideoRequestSend(HashMap<String, String> param);
    public void onDFPVideoClosed(HashMap<String, String> param);
    public void onDFPVideoLoaded(HashMap<String, String> param);
    public void onDFPVideoRewarded(HashMap<String, String> param);
    public void onDFPVideoErrorReceived(HashMap<String, String> param);
}
