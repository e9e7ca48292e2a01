/*
 * Receives MobVista ad events, each as a string map; MobVistaManager fills it with Ad Network,
 * Action and Ad type, plus Error Msg on load errors.
 */
package in.co.cc.nsdk.ad.mobvista;

import java.util.HashMap;

/**
 * The Interface MobVistaCallback.
 */
public interface MobVistaCallback {

	public void onAdClick(HashMap<String, String> param);

	public void onAdClosed(HashMap<String, String> param);

	public void onAdLoaded(HashMap<String, String> param);

	public void onAdLoadError(HashMap<String, String> param);

	public void onShowAd(HashMap<String, String> param);

	public void onAdRequestSend(HashMap<String, String> param);

}
