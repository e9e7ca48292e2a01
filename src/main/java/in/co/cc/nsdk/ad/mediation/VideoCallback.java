package in.co.cc.nsdk.ad.mediation;

import java.util.HashMap;

/**
 * The Interface VideoCallback.
 */
public interface VideoCallback {

	// Video AD events
    /**
     * This method will be called when the ad has finished.
     *
     * @param map the map
     */
    void onAdFinished(HashMap<String, String> map);

    /**
     * Called when video is fully viewed.
     *
     * @param map the map
     */
    void onAdCompleted(HashMap<String, String> map);

    /**
     * This method will be called when an video ad begins playing.
     *
     * @param map the map
     */
    void onAdStarted(HashMap<String, String> map);

    /**
     * Called when video is finishing(abort view).
     *
     * @param map the map
     */
    void onAdSkipped(HashMap<String, String> map);


    /**
     * This method will be called when an video ad is displayed.
     *
     * @param map the map
     */
    void onShowVideo(HashMap<String, String> map);


    /**
     * Called when the video ad is closed.
     *
     * @param map the map
     */
    void onClosed(HashMap<String, String> map);
    
    /**
     * Called when the video AD Downloaded and Loaded
     *
     * @param map the map
     * */
    void onDownloadCompleted(HashMap<String, String> map);
    
    /**
     * Called when the video ad Error Received.
     *
     * @param param the param
     */
	void onErrorReceived(HashMap<String, String> param);

	/**
	 * Reports that a video ad request has been sent, before the matching download, start or error
	 * event. As with the other video events, the details arrive as string key-value pairs in the
	 * map.
	 */
	void onAdRequestSend(HashMap<String, String> param);

}
