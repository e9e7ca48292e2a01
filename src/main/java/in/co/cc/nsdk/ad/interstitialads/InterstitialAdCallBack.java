package in.co.cc.nsdk.ad.interstitialads;

/**
 * Interstitial Ad call backs
 */
public interface InterstitialAdCallBack {

    /**
     * Gets triggered when the interstitial ad is closed
     */
    public void onClosed();

    /**
     * Gets triggered when the interstitial ad is clicked
     */
    public void onAdClicked();

    /**
     * Gets triggered when the interstitial ad is ready to show
     */
    public void onAdLoaded();

    /**
     * Gets triggered when the request to loading the interstitial ad failed
     */
    public void onErrorReceived();
}
