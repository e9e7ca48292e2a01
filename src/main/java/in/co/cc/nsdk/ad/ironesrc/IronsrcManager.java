/*
 * Wraps the Supersonic mediation agent as a process-wide singleton that serves rewarded videos
 * and, when allowed, interstitials. It turns each SDK listener event into a map of string tags
 * ("Ad Network", "Action", "Ad type") and hands it to the caller's video or ads callback. Callers
 * must call enable with a key, and setPriorities to allow interstitials, before init, because init
 * and almost every other method do nothing while the key is null. init creates the agent once and
 * registers the listeners, which then keep two static readiness flags that the readiness queries
 * read. The show calls post to the UI thread of the activity stored by init.
 */
package in.co.cc.nsdk.ad.ironesrc;

import android.app.Activity;
import android.util.Log;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.supersonicads.sdk.agent.SupersonicAdsAdvertiserAgent;

import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

public class IronsrcManager {

    /**
     * Set only by the first successful init. The show calls run on this activity's UI thread, and
     * the lifecycle calls pass it to the agent.
     */
    private Activity mContext = null;
    private IronsrcVideoCallback videoCallback;
    private static IronsrcManager sInstance = null;


    /**
     * Ironsrc SDK
     */
    private Supersonic mMediationAgent;
    private RewardedVideoListener mRewardedVideoListener;
    private InterstitialListener mInterstitialListener;
    private IronsrcAdsCallback adsCallback;

    /**
     * Defaults of -1 and false hold until setPriorities is called. ads_enable must be true before
     * init for the interstitial listener to be created and registered.
     */
    private int video_priority = -1;
    private int ads_priority = -1;
    private boolean ads_enable = false;
    private String key = null;


    /**
     * Rewarded-video readiness flag, written by the video listener and returned by
     * isAdReadyToShow. It is reset to false on init, init success, init failure, close, reward and
     * show failure; only an availability change can set it to true.
     */
    public static boolean isAdLoaded = false;
    private boolean debug = false;

    /**
     * Interstitial readiness flag. It turns true only in onInterstitialReady, and every other
     * interstitial event except show success clears it. isAdReady consults the agent only while
     * this flag is true.
     */
    public static boolean isInterstitialAdLoaded = false;

    /**
     * Lazily creates the single instance without synchronisation, so the first call should come
     * from a single thread. init and the listeners reach the agent through this instance.
     */
    public static IronsrcManager getInstance() {
        if (sInstance == null) {
            sInstance = new IronsrcManager();
        }
        return sInstance;
    }

    /**
     * Returns true when enabled and given an activity, including on repeat calls. Once the agent
     * exists, later calls neither replace the stored activity and callbacks nor re-register
     * listeners. It returns false when the key is unset, the activity is null, or setup throws.
     */
    public boolean init(Activity mContext, IronsrcVideoCallback videoCallback, IronsrcAdsCallback adsCallback) {
        boolean ret = false;

        if (mContext != null && isEnabled()) {
            try {
                // The agent acts as the "already initialised" marker, so the whole setup below
                // runs at most once per process.
                if (sInstance.mMediationAgent == null) {
                    // The activity is stored before isAdsEnable runs further down, so the
                    // subscription check in isAdsEnable can use it during init.
                    this.mContext = mContext;
                    this.adsCallback = adsCallback;
                    this.videoCallback = videoCallback;

                    sInstance.mMediationAgent = SupersonicFactory.getInstance();
                    SupersonicAdsAdvertiserAgent.getInstance().reportAppStarted(mContext);

                    // The video listener has to exist before it is registered with the agent a few
                    // lines below.
                    setCallbackVideo();

                    // Falls back to the literal "userId" when no app id is stored or it is empty,
                    // so the agent always receives a non-empty user id.
                    String mUserId = PreferenceUtils.getAppId(this.mContext);
                    if (mUserId == null || mUserId.isEmpty()) {
                        mUserId = "userId";
                    }
                    String mAppKey = sInstance.key;
                    sInstance.mMediationAgent.initRewardedVideo(mContext, mAppKey, mUserId);
                    sInstance.mMediationAgent.setRewardedVideoListener(sInstance.mRewardedVideoListener);

                    // With ads disabled, or for a subscribed user, no interstitial listener is
                    // built. isAdReady and showAd then stay inert through their own isAdsEnable
                    // check.
                    if (isAdsEnable()) {
                        setCallbackInterstitial();
                        sInstance.mMediationAgent.initInterstitial(mContext, mAppKey, mUserId);
                        sInstance.mMediationAgent.setInterstitialListener(sInstance.mInterstitialListener);
                    }

                    MyLog("Ironsrc*********************************************************************key " + sInstance.key + " " + mUserId);

                    // Both readiness flags start false and become true only through later listener
                    // events.
                    isInterstitialAdLoaded = false;
                    isAdLoaded = false;
                }
                // Also reached when the agent already existed, so true means "enabled and
                // initialised at some point", not "initialised by this call".
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLog("Ironsrc Init failed");
        }

        return ret;
    }

    /**
     * Builds the rewarded-video listener. Each event updates isAdLoaded where relevant and, if a
     * video callback was given, forwards a fresh tag map.
     */
    private void setCallbackVideo() {
        sInstance.mRewardedVideoListener = new RewardedVideoListener() {
            @Override
            public void onRewardedVideoInitSuccess() {
                MyLog("Ironsrc onRewardedVideoInitSuccess");

                isAdLoaded = false;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Requested");
                    mPar.put("Ad type", "Video");
                    videoCallback.onRewardedVideoRequestSend(mPar);
                }


            }

            @Override
            public void onRewardedVideoInitFail(SupersonicError supersonicError) {
                MyLog("Ironsrc onRewardedVideoInitFail");

                isAdLoaded = false;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Failed to Init");
                    mPar.put("Ad type", "Video");
                    videoCallback.onRewardedVideoInitFail(mPar);
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                MyLog("Ironsrc onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                MyLog("Ironsrc onRewardedVideoAdClosed");

                isAdLoaded = false;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Closed");
                    mPar.put("Ad type", "Video");
                    videoCallback.onRewardedVideoAdClosed(mPar);
                }

                // A close is reported as "Closed" followed by "Requested", telling the callback
                // that the next video is now being waited for.
                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Requested");
                    mPar.put("Ad type", "Video");
                    videoCallback.onRewardedVideoRequestSend(mPar);
                }
            }

            @Override
            public void onVideoAvailabilityChanged(boolean available) {
                MyLog("Ironsrc onVideoAvailabilityChanged " + available);

                // The availability argument is mirrored directly, so a later availability change
                // can set the flag back to true after a reward or close cleared it.
                isAdLoaded = available;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    if (available) {
                        mPar.put("Action", "Loaded");
                    } else {
                        mPar.put("Action", "Fail to Load");
                    }
                    mPar.put("Ad type", "Video");
                    videoCallback.onVideoAvailabilityChanged(mPar, available);
                }
            }

            @Override
            public void onVideoStart() {
                MyLog("Ironsrc onVideoStart");
                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Started");
                    mPar.put("Ad type", "Video");
                    videoCallback.onVideoStart(mPar);
                }
            }

            @Override
            public void onVideoEnd() {
                MyLog("Ironsrc onVideoEnd");
                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Completed");
                    mPar.put("Ad type", "Video");
                    videoCallback.onVideoEnd(mPar);
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                MyLog("Ironsrc onRewardedVideoAdRewarded");

                isAdLoaded = false;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Gratified");
                    mPar.put("Ad type", "Video");
                    videoCallback.onRewardedVideoAdRewarded(mPar);
                }
            }

            @Override
            public void onRewardedVideoShowFail(SupersonicError supersonicError) {
                MyLog("Ironsrc onRewardedVideoShowFail");

                isAdLoaded = false;

                if (videoCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Failed to Show");
                    mPar.put("Ad type", "Video");
                    // Only the show-failure event carries the SDK's error text, under "Error msg".
                    mPar.put("Error msg", supersonicError.getErrorMessage());
                    videoCallback.onRewardedVideoShowFail(mPar);
                }
            }
        };
    }


    /**
     * Returns the isAdLoaded flag kept by the video listener. The activity argument is checked
     * only for null, and the other two arguments do not affect the result.
     */
    public boolean isAdReadyToShow(Activity mContext, String binshare, int adType) {
        boolean ret = false;
        if (!isEnabled()) {
            MyLog("Ironsrc not initialised");
        } else {
            if (mContext == null) {
                MyLog("Ironsrc isAdReadyToShow failed");
            } else {
                MyLog("isAdReadyTOoShow =====  isAdReadyToShow " + sInstance.isAdLoaded);
                ret = sInstance.isAdLoaded;

            }
        }

        return ret;
    }

    /**
     * True only when the key is set, interstitials are allowed, init has stored an activity, the
     * ready flag is set, and the agent also reports an interstitial ready. If the flag is false,
     * false is returned without asking the agent.
     */
    public boolean isAdReady() {
        boolean ret = false;
        if (isEnabled() && isAdsEnable()) {
            if (mContext == null) {
                MyLog("Ironsrc isAdReadyToShow failed");
            } else {
                if (sInstance.isInterstitialAdLoaded) {
                    ret = sInstance.mMediationAgent.isInterstitialReady();
                } else {
                    ret = sInstance.isInterstitialAdLoaded;
                }
            }
        } else {
            MyLog("Ironsrc not initialised");
        }
        return ret;
    }

    /**
     * Does not check readiness itself, so callers are expected to check isAdReady first. The
     * "ShowAd" event is reported to the ads callback before showInterstitial is called.
     */
    public void showAd() {
        if (isEnabled() && isAdsEnable()) {
            MyLog("Ironsrc show Interstitial");
            // Needs the activity stored by init, so it assumes init has run. Both the callback and
            // the agent call happen later on the UI thread, not before this method returns.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance.adsCallback != null) {
                        HashMap<String, String> mPar = new HashMap<>();
                        mPar.put("Ad Network", "IronSource");
                        mPar.put("Action", "ShowAd");
                        mPar.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onInterstitialShowAd(mPar);
                    }
                    MyLog("Ironsrc showVideo 1111");
                    sInstance.mMediationAgent.showInterstitial();
                }
            });

        } else {
            MyLog("Ironsrc not initialised");
        }
    }


    /**
     * Builds the interstitial listener. It drives the load cycle: load after init success, mark
     * ready on ready, and reload after close.
     */
    private void setCallbackInterstitial() {
        sInstance.mInterstitialListener = new InterstitialListener() {
            /**
             * Invoked when the interstitial initialization succeeded; starts loading an ad.
             */
            @Override
            public void onInterstitialInitSuccess() {
                isInterstitialAdLoaded = false;

                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Requested");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialRequestSend(mPar);
                }
                // The first interstitial load starts only here, after the SDK reports a successful
                // interstitial init.
                sInstance.mMediationAgent.loadInterstitial();
                MyLog("Ironsrc onInterstitialInitSuccess");
            }

            @Override
            public void onInterstitialInitFailed(SupersonicError supersonicError) {
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialInitFailed " + supersonicError.getErrorMessage());

                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Fail to Init");
                    mPar.put("Ad type", "Interstitial");
                    mPar.put("Error Msg", supersonicError.getErrorMessage());
                    adsCallback.onInterstitialInitFailed(mPar);
                }
            }

            @Override
            public void onInterstitialReady() {
                // The only place the interstitial flag becomes true.
                isInterstitialAdLoaded = true;
                MyLog("Ironsrc onInterstitialReady");
                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Loaded");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialReady(mPar);
                }
            }

            @Override
            public void onInterstitialLoadFailed(SupersonicError supersonicError) {
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialLoadFailed " + supersonicError.getErrorMessage());

                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Fail to Load");
                    mPar.put("Ad type", "Interstitial");
                    mPar.put("Error Msg", supersonicError.getErrorMessage());
                    adsCallback.onInterstitialLoadFailed(mPar);
                }
            }

            /**
             * Invoked when the Interstitial Ad Unit opens
             */
            @Override
            public void onInterstitialOpen() {
                // Opening consumes the loaded ad, so readiness is cleared until the next
                // onInterstitialReady.
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialOpen");
                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Open");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialOpen(mPar);
                }
            }

            @Override
            public void onInterstitialClose() {
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialClose");

                // Requests the next interstitial as soon as one closes. The callback then gets
                // "Closed" followed by "Requested".
                sInstance.mMediationAgent.loadInterstitial();

                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Closed");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialClose(mPar);
                }

                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Requested");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialRequestSend(mPar);
                }

            }

            /**
             * Invoked when the ad is shown
             */
            @Override
            public void onInterstitialShowSuccess() {
                MyLog("Ironsrc onInterstitialShowSuccess");
            }

            @Override
            public void onInterstitialShowFailed(SupersonicError supersonicError) {
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialShowFailed " + supersonicError.getErrorMessage());
                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Fail to Show");
                    mPar.put("Ad type", "Interstitial");
                    mPar.put("Error Msg", supersonicError.getErrorMessage());
                    adsCallback.onInterstitialShowFailed(mPar);
                }
            }

            /**
             * Invoked when end user clicked on the interstitial ad
             */
            @Override
            public void onInterstitialClick() {
                isInterstitialAdLoaded = false;
                MyLog("Ironsrc onInterstitialClick");
                if (adsCallback != null) {
                    HashMap<String, String> mPar = new HashMap<>();
                    mPar.put("Ad Network", "IronSource");
                    mPar.put("Action", "Clicked");
                    mPar.put("Ad type", "Interstitial");
                    adsCallback.onInterstitialClick(mPar);
                }
            }
        };
    }


    /**
     * Unlike isAdReadyToShow, this asks the agent directly instead of reading the isAdLoaded flag,
     * and it does not depend on isAdsEnable.
     */
    public boolean isVideoAvailable() {
        boolean ret = false;
        if (!isEnabled()) {
            MyLog("Ironsrc not initialised");
        } else {
            if (mContext == null) {
                MyLog("Ironsrc isAdReadyToShow failed");
            } else {
                ret = sInstance.mMediationAgent.isRewardedVideoAvailable();
            }
        }

        return ret;
    }

    /**
     * Like showAd, it needs the activity from init and does not check availability. The callback
     * gets "ShowVideo" before showRewardedVideo is called on the UI thread.
     */
    public void showVideo() {
        if (!isEnabled()) {
            MyLog("Ironsrc not initialised");
        } else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> mPar = new HashMap<>();
                        mPar.put("Ad Network", "IronSource");
                        mPar.put("Action", "ShowVideo");
                        mPar.put("Ad type", "Video");
                        sInstance.videoCallback.onShowRewardedVideo(mPar);
                    }
                    MyLog("Ironsrc showVideo 1111");
                    sInstance.mMediationAgent.showRewardedVideo();
                }
            });

        }
    }


    /**
     * Must be called before init; a non-null key is what isEnabled tests. is_debug turns on MyLog
     * output.
     */
    public void enable(String key, boolean is_debug) {
        this.key = key;
        this.debug = is_debug;
    }

    /**
     * Clearing the key makes isEnabled false, so later calls only log. The agent and its listeners
     * stay in place, and init will not rebuild them if the key is set again.
     */
    public void disable() {
        this.key = null;
    }

    /**
     * Both priorities are only stored and returned by the getters; ads_enable is the value
     * isAdsEnable falls back on.
     */
    public void setPriorities(int video_priority, int ads_priority, boolean ads_enable) {
        this.video_priority = video_priority;
        this.ads_priority = ads_priority;
        this.ads_enable = ads_enable;
    }

    public int getVideoPriority() {
        return video_priority;
    }

    public int getAdsPriority() {
        return ads_priority;
    }

    /**
     * Returns false for a subscribed user once init has stored an activity. Before that the
     * subscription cannot be checked, so the plain ads_enable setting is returned.
     */
    public boolean isAdsEnable() {
        // Ads are turned off for subscribed users
        if (sInstance != null && sInstance.mContext != null
                && ManageInstallReceiver.checkAppSubscription(sInstance.mContext.getApplicationContext())) {
            return false;
        }
        return ads_enable;
    }

    /**
     * A non-null key, even an empty one, counts as enabled.
     */
    public boolean isEnabled() {
        return this.key != null;
    }

    /**
     * Logs at error level with tag "Ironsrc", and only when enable was called with is_debug true.
     */
    private void MyLog(String message) {
        if (this.debug) {
            Log.e("Ironsrc", message);
        }
    }

    /**
     * Forwards the activity resume to the agent. It does nothing if the key is unset or init has
     * not created the agent and stored the activity. onPause below uses the same guards.
     */
    public void onResume() {
        if (!isEnabled()) {
            MyLog("Ironsrc not initialised");
        } else {
            if (mMediationAgent == null || mContext == null) {

            } else {
                mMediationAgent.onResume(this.mContext);
            }
        }
    }

    public void onPause() {
        if (!isEnabled()) {
            MyLog("Ironsrc not initialised");
        } else {
            if (mMediationAgent == null || mContext == null) {

            } else {
                mMediationAgent.onPause(this.mContext);
            }
        }
    }

    public static class AdType {
        public final static int MID = 0;
        public final static int NATIVE = 1;
        public final static int AUDIO = 2;

        /**
         * Maps the type constant to its name, for example 1 gives "native" and 2 gives "audio".
         * Both 0 and any unknown value, such as 7, give "mid".
         */
        public static String getAdTypeString(int adType) {
            String mPos = "mid";

            switch (adType) {
                case MID:
                    break;
                case NATIVE:
                    mPos = "native";
                    break;
                case AUDIO:
                    mPos = "audio";
                    break;
                default:
                    mPos = "mid";
            }
            return mPos;
        }
    }

}
