package in.co.cc.nsdk.ad.interstitialads;

import android.app.Activity;
import android.util.Log;

import in.co.cc.nsdk.ad.admob.AdMobAdsCallback;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;

/**
 * Interstitial Ad manager
 */
public class InterstitialAdManager {
    /**
     * Holds the activity passed to init; isInitialized treats a non-null value here as
     * initialized.
     */
    private Activity mContext;
    private static InterstitialAdManager sInstance;

    /**
     * Gets the instandce of this class
     *
     * @return The instance of this class
     */
    public static InterstitialAdManager getInstance() {
        // Creates the one shared instance lazily on first call.
        if (sInstance == null) {
            sInstance = new InterstitialAdManager();
        }
        return sInstance;
    }

    private InterstitialAdManager() {

    }

    /**
     * initialize the interstitial ad manager
     *
     * @param activity The activity this ads needs to be shown
     * @param callBack The interstitial ad call backs
     */
    public void init(Activity activity, final InterstitialAdCallBack callBack) {
        mContext = activity;
        Log.d("VMAX", "===== init NSDK");
        // The AdMob interstitial's events reach a callBack, unless AdMob was initialised before
        // (it keeps the callbacks of its first init).
        if (callBack != null) AdMobAdsManager.getInstance().init(activity, null, new AdMobAdsCallback() {
            @Override
            public void onAdRequestSend(HashMap<String, String> param) {
            }

            @Override
            public void onAdLoaded(HashMap<String, String> param) {
                callBack.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(HashMap<String, String> param) {
                callBack.onErrorReceived();
            }

            @Override
            public void onAdOpened(HashMap<String, String> param) {
            }

            @Override
            public void onAdClosed(HashMap<String, String> param) {
                callBack.onClosed();
            }

            @Override
            public void onShowAd(HashMap<String, String> param) {
            }
        });
    }

    /**
     * boolean to know whether ad is available to show
     *
     * @return boolean wheter ad is available or not
     */
    public boolean isAdAvailable() {
        // Availability comes from the AdMob manager, not from this class. Before init this returns
        // false, or throws when DEBUG is set.
        if (!isInitialized()) return false;
        return AdMobAdsManager.getInstance().isAdReady();
    }

    /**
     * Cache your interstitial ad
     */
    public void cache() {
        if (!isInitialized()) return;
    }

    /**
     * show your interstitial ads
     */
    public void show() {
        if (!isInitialized()) return;
        if (AdMobAdsManager.getInstance().isAdReady()) AdMobAdsManager.getInstance().showAd();
    }

    /**
     * boolean to know the ad manager is initialized or not
     *
     * @return boolean whether the ad manager is initialized or not
     */
    private boolean isInitialized() {
        // In DEBUG builds a failed check throws IllegalStateException instead of returning false.
        boolean result = sInstance != null && mContext != null;
        if (!result) {
            if (NordedexConstants.DEBUG) {
                throw new IllegalStateException("Interstitial ad not initialized");
            } else {
                NLog.e("Interstitial ad initialized");
            }
        }
        return result;
    }
}
