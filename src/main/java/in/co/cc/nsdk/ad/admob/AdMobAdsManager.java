/*
 * Wraps AdMob interstitial and rewarded-video ads in one shared instance. Init loads both ads, and
 * the listeners pass each SDK event on to the app's callbacks as a map holding the network, the
 * action and the ad type. Closing an ad starts the next load at once. Callers must call enable
 * before init, because init does nothing while no key is set; the interstitial is also created
 * only when isAdsEnable is true at init. The static loaded flags are set by the listeners and read
 * by isAdReady and isVideoAvailable, and every show call runs its work on the UI thread.
 */
package in.co.cc.nsdk.ad.admob;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;

public class AdMobAdsManager {
    /**
     * Created lazily and without locking; the static cacheVideo and cacheAds read it directly, so
     * they need an instance that has already run init.
     */
    private static AdMobAdsManager sInstance;
    /**
     * Holds the activity from the latest init call; isAdsEnable, showAd and showMIDVideo all
     * depend on it being non-null.
     */
    private static Activity mContext = null;

    /**
     * Set true only by the load listeners; cleared at init and on failure, close, reward or
     * leaving the app.
     */
    public static boolean isAdLoaded = false;
    public static boolean isVideoLoaded = false;
    private RewardedVideoAdListener mRewardedVideoAdListener;
    private AdListener mAdListener;
    private AdRequest adRequest;
    private AdMobVideoCallback videoCallback;
    private AdMobAdsCallback adsCallback;

    /**
     * The priorities are only stored and returned by their getters; ads_enable is what isAdsEnable
     * reports when no subscription applies.
     */
    private int video_priority = -1;
    private int ads_priority = -1;
    private boolean ads_enable = false;
    /**
     * key is the interstitial unit id and also the on/off switch read by isEnabled; key2 is the
     * rewarded-video unit id.
     */
    private String key = null;
    private String key2 = null;
    private boolean debug = false;
    private InterstitialAd mInterstitialAd;
    private RewardedVideoAd mRewardedVideoAd;

    public static AdMobAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdMobAdsManager();
        }
        return sInstance;
    }

    /**
     * Returns true once both loads have been started or the interstitial already exists, and false
     * when the activity is null, no key is set, or an exception is thrown.
     */
    public boolean init(Activity activity, AdMobVideoCallback _videoCallback, AdMobAdsCallback _adsCallback) {
        boolean rv = false;
        if (activity != null && isEnabled()) {
            try {
                // The activity is stored before the early return, so a repeat init still moves
                // later show calls onto the newest activity.
                mContext = activity;
                // The guard keys off the interstitial, so a repeat call keeps the first callbacks.
                // When ads were off at init, a repeat call runs the whole setup again and reloads
                // the video.
                if (sInstance.mInterstitialAd != null) {
                    // already initialised
                    return true;
                }

                videoCallback = _videoCallback;
                adsCallback = _adsCallback;

                int aType = 0;
                MyLog("ADMOB*********************************************************************key " + sInstance.key + " " + aType);
                isAdLoaded = false;
                isVideoLoaded = false;
                // This one request object is reused by every initial load and every reload in
                // cacheAds and cacheVideo.
                sInstance.adRequest = new AdRequest
                        .Builder()
                        .build();

                // Must come after mContext is set, since isAdsEnable uses it for the subscription
                // check.
                if (isAdsEnable()) {
                    setCallback();
                    sInstance.mInterstitialAd = new InterstitialAd(activity);
                    sInstance.mInterstitialAd.setAdUnitId(sInstance.key);
                    sInstance.mInterstitialAd.loadAd(sInstance.adRequest);
                    sInstance.mInterstitialAd.setAdListener(sInstance.mAdListener);
                    if (adsCallback != null) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Ad Network", "AdMob");
                        param.put("Action", "Requested");
                        param.put("Ad type", "Interstitial");
                        adsCallback.onAdRequestSend(param);
                    }
                }

                // The listener has to be built here because the next lines hand it to the
                // rewarded-video instance.
                setCallbackVideo();
                sInstance.mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                sInstance.mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                sInstance.mRewardedVideoAd.loadAd(sInstance.key2, sInstance.adRequest);
                if (sInstance.videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Requested");
                    param.put("Ad type", "Video");
                    sInstance.videoCallback.onRewardedVideoRequestSend(param);
                }

                rv = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog("ADMOB Init failed");
        }
        return rv;
    }


    private void setCallbackVideo() {
        mRewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                MyLog("AdMob onRewardedVideoAdLoaded");
                isVideoLoaded = true;
                if (videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Loaded");
                    param.put("Ad type", "Video");
                    videoCallback.onRewardedVideoAdLoaded(param);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                MyLog("AdMob onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                MyLog("AdMob onRewardedVideoStarted");
                if (videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Started");
                    param.put("Ad type", "Video");
                    videoCallback.onRewardedVideoStarted(param);
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                MyLog("AdMob onRewardedVideoAdClosed");
                isVideoLoaded = false;
                // Starts the next load before reporting the close, so the app sees the Requested
                // event before the Closed one.
                cacheVideo();
                if (videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Closed");
                    param.put("Ad type", "Video");
                    videoCallback.onRewardedVideoAdClosed(param);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                MyLog("AdMob onRewarded");
                // The reward clears the loaded flag even before the close event arrives.
                isVideoLoaded = false;
                if (videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Gratified");
                    param.put("Ad type", "Video");
                    videoCallback.onRewarded(param);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                MyLog("AdMob onRewardedVideoAdLeftApplication");
                isVideoLoaded = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                MyLog("AdMob onRewardedVideoAdFailedToLoad");
                isVideoLoaded = false;
                if (videoCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Fail to Load");
                    param.put("Ad type", "Video");
                    videoCallback.onRewardedVideoAdFailedToLoad(param);
                }

            }
        };
    }


    private void setCallback() {
        sInstance.mAdListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyLog("AdMob onAdClosed");
                isAdLoaded = false;
                // Reloads right away. Like the video path, the Requested event reaches the app
                // before the Closed event.
                cacheAds();
                if (adsCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Closed");
                    param.put("Ad type", "Interstitial");
                    adsCallback.onAdClosed(param);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                MyLog("AdMob onAdFailedToLoad");
                isAdLoaded = false;
                if (adsCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Fail to Load");
                    param.put("Ad type", "Interstitial");
                    adsCallback.onAdFailedToLoad(param);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                MyLog("AdMob onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MyLog("AdMob onAdOpened");
                if (adsCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Opened");
                    param.put("Ad type", "Interstitial");
                    adsCallback.onAdOpened(param);
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                MyLog("AdMob onAdLoaded");
                isAdLoaded = true;
                if (adsCallback != null) {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Ad Network", "AdMob");
                    param.put("Action", "Loaded");
                    param.put("Ad type", "Interstitial");
                    adsCallback.onAdLoaded(param);
                }
            }
        };
    }

    /**
     * Needs an init that created the rewarded-video instance; it reloads with key2 and fires a
     * Requested event first.
     */
    public static void cacheVideo() {
        if (sInstance.videoCallback != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("Ad Network", "AdMob");
            param.put("Action", "Requested");
            param.put("Ad type", "Video");
            sInstance.videoCallback.onRewardedVideoRequestSend(param);
        }
        sInstance.mRewardedVideoAd.loadAd(sInstance.key2, sInstance.adRequest);
    }

    /**
     * Needs an interstitial created by an init that ran while isAdsEnable was true.
     */
    public static void cacheAds() {
        if (sInstance.adsCallback != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("Ad Network", "AdMob");
            param.put("Action", "Requested");
            param.put("Ad type", "Interstitial");
            sInstance.adsCallback.onAdRequestSend(param);
        }
        sInstance.mInterstitialAd.loadAd(sInstance.adRequest);
    }

    /**
     * True only when a key is set, init has stored an activity, and the video listener has
     * reported a load.
     */
    public boolean isVideoAvailable() {
        boolean avl = false;
        if (!isEnabled()) {
            MyLog("ADMOB not initialised");
        } else if (mContext == null) {
            NLog.e("ADMOB isAdReadyToShow failed");
        } else {
            avl = isVideoLoaded;
        }
        return avl;
    }

    /**
     * Also requires isAdsEnable, so a loaded ad reads as not ready once the subscription check
     * passes or ads_enable is false.
     */
    public boolean isAdReady() {
        boolean avl = false;
        if (!isEnabled() || !isAdsEnable()) {
            MyLog("ADMOB not initialised");
        } else if (mContext == null) {
            MyLog("ADMOB isAdReadyToShow failed");
        } else {
            MyLog("isAdReadyTOoShow =====  isAdReadyToShow " + isAdLoaded);
            avl = isAdLoaded;
        }
        return avl;
    }


    /**
     * Shows without checking isAdLoaded and without raising onShowAd, so callers check isAdReady
     * first. AdMob requires show on the main thread. An init that ran while ads were off created no
     * interstitial, and then nothing is shown.
     */
    public void showMIDAd(Activity activity, final String zoneId) {
        if (!isEnabled() || !isAdsEnable()) {
            MyLog("ADMOB not initialised");
        } else if (activity != null) {
            MyLog("ADMobAdsManager showVideo");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance.mInterstitialAd != null)
                        sInstance.mInterstitialAd.show();
                }
            });
        }
    }

    /**
     * Fires onShowAd before showing, whether or not an ad is loaded or, as in showMIDAd, created.
     */
    public void showAd() {
        if (!isEnabled() || !isAdsEnable()) {
            MyLog("ADMOB not initialised");
        } else if (mContext != null) {
            MyLog("ADMobAdsManager show Interstitial");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyLog("ADMobAdsManager show Interstitial 1111");
                    if (sInstance.adsCallback != null) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Ad Network", "AdMob");
                        param.put("Action", "ShowAd");
                        param.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onShowAd(param);
                    }
                    if (sInstance.mInterstitialAd != null)
                        sInstance.mInterstitialAd.show();
                }
            });
        }
    }

    /**
     * Not gated by isAdsEnable or isVideoLoaded; onShowRewardedVideo fires before show is called.
     */
    public void showMIDVideo() {
        if (!isEnabled()) {
            MyLog("ADMOB not initialised");
        } else if (mContext != null) {
            MyLog("ADMobAdsManager showVideo");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Ad Network", "AdMob");
                        param.put("Action", "ShowVideo");
                        param.put("Ad type", "Video");
                        sInstance.videoCallback.onShowRewardedVideo(param);
                    }
                    sInstance.mRewardedVideoAd.show();
                }
            });
        }
    }

    /**
     * Only records the values; init must run afterwards for any ad to load.
     */
    public void enable(String key, String key2, boolean debug) {
        this.key = key;
        this.key2 = key2;
        this.debug = debug;
    }

    /**
     * Only key is cleared. isEnabled turns false, but key2, debug and ads already created stay as
     * they are.
     */
    public void disable() {
        this.key = null;
    }

    public void setPriorities(int video_priority, int ads_priority, boolean ads_enable) {
        this.video_priority = video_priority;
        this.ads_priority = ads_priority;
        this.ads_enable = ads_enable;
    }

    public int getVideoPriority() {
        return this.video_priority;
    }

    public int getAdsPriority() {
        return this.ads_priority;
    }

    /**
     * If the subscription check returns true, the result is false even when ads_enable is true.
     * Before init sets mContext the check is skipped, and ads_enable is returned as set.
     */
    public boolean isAdsEnable() {
        boolean rv;
        if (sInstance != null && mContext != null && ManageInstallReceiver.checkAppSubscription(mContext.getApplicationContext())) {
            rv = false;
        } else {
            rv = ads_enable;
        }
        return rv;
    }

    public boolean isEnabled() {
        return this.key != null;
    }

    /**
     * Every message goes to standard output; Log.e is used only when debug was passed to enable.
     */
    private void MyLog(String msg) {
        System.out.println("===== myLog AdMobAdsManager " + msg);
        if (debug) {
            Log.e("AdMob", msg);
        }
    }

    /**
     * Has no effect beyond logging when no key is set.
     */
    public void onResume() {
        if (!isEnabled()) {
            MyLog("AdMob not initialised");
        } else if (mContext != null) {

        }

    }

    /**
     * Has no effect beyond logging when no key is set.
     */
    public void onPause() {
        if (!isEnabled()) {
            MyLog("AdMob not initialised");
        } else if (mContext != null) {

        }

    }

    public static class AdType {
        public static final int MID = 0;
        public static final int NATIVE = 1;
        public static final int AUDIO = 2;

        /**
         * Values outside the three constants fall back to "mid", for example 7 gives "mid".
         */
        public static String getAdTypeString(int adType) {
            String rv = "mid";
            switch (adType) {
                case MID:
                    rv = "mid";
                    break;
                case NATIVE:
                    rv = "native";
                    break;
                case AUDIO:
                    rv = "audio";
                    break;
            }
            return rv;
        }
    }
}
