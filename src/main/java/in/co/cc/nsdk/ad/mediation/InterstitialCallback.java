package in.co.cc.nsdk.ad.mediation;

import java.util.HashMap;

/**
 * The Interface InterstitialCallback.
 */
public interface InterstitialCallback {

	 /**
 	 * On show ad.
 	 *
 	 * @param param the param
 	 */
 	public void onShowAd(HashMap<String, String> param);

	    /**
	     * On ad loaded.
	     *
	     * @param param the param
	     */
	    /* This method will be called when an interstitial ad is received.
	     */
	    void onAdLoaded(HashMap<String, String> param);

	    /**
	     * On error received.
	     *
	     * @param param the param
	     */
	    /* This method will be called when an interstitial ad cannot receive.
	     */
	    void onErrorReceived(HashMap<String, String> param);

	    /**
	     * On ad opened.
	     *
	     * @param param the param
	     */
	    /* This method will be called when an interstitial ad is displayed.
	     */
	    void onAdOpened(HashMap<String, String> param);

	    /**
	     * On ad clicked.
	     *
	     * @param param the param
	     */
	    //This method will be called when an interstitial ad is clicked.
	    void onAdClicked(HashMap<String, String> param);

	    /**
	     * Called when the interstitial ad is closed.
	     *
	     * @param param the param
	     */
	    //This method will be called when an interstitial ad is closed.
	    void onClosed(HashMap<String, String> param);


		/**
		 * Reports that an interstitial ad request has been sent, before any load or error result
		 * for it. As with the other events, the details arrive as string key-value pairs in the
		 * param map.
		 */
		void onAdRequestSend(HashMap<String, String> param);

}
