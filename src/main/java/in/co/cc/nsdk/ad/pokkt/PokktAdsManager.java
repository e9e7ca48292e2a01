/*
 * Wraps the Pokkt video-ad SDK in a lazily created singleton. enable stores the application and
 * security keys, the debug flag and add_priority. init then builds a PokktConfig once, registers a
 * delegate and starts the SDK. The delegate caches an ad after a successful start and again after
 * each close, tracks readiness in the static isAdLoaded flag, and forwards each event to the
 * PokktAdsCallback as a map. Call enable before init, and init before isVideoAvailable or
 * showVideo. Without a key, init, isVideoAvailable, showVideo, onResume and onPause only log and
 * return false or nothing.
 */
package in.co.cc.nsdk.ad.pokkt;

import android.app.Activity;
import android.util.Log;

import com.app.pokktsdk.AdConfig;
import com.app.pokktsdk.PokktConfig;
import com.app.pokktsdk.PokktManager;
import com.app.pokktsdk.delegates.AdCampaignDelegate;
import com.app.pokktsdk.enums.PokktIntegrationType;

import in.co.cc.nsdk.model.appconfig.Param;

import java.util.HashMap;

public class PokktAdsManager {
    /**
     * Written only by setPriorities and read only by getVideoPriority. It stays -1 until set.
     */
    private int video_priority = -1;
    /**
     * The delegate and init read fields through sInstance, so they work on the same object that
     * getInstance hands out.
     */
    private static PokktAdsManager sInstance = null;
    /**
     * Static and non-null once an init has built it, so later init calls skip SDK setup. It is set
     * back to null if setup throws.
     */
    private static PokktConfig pokktConfig = null;
    private Activity mContext;
    private PokktAdsCallback callback;

    private AdCampaignDelegate pListener;

    /**
     * Only onAdCachingCompleted sets this to true. init, the initialisation result, a caching
     * failure and a close all set it to false. isVideoAvailable returns it.
     */
    public static boolean isAdLoaded = false;

    /**
     * A null key means the manager is disabled (see isEnabled). key becomes the application id and
     * key2 the security key.
     */
    private String key = null;
    private String key2 = null;
    private boolean debug = false;
    /**
     * Chooses which SDK event forwards onAdGratified: -1 uses onAdGratified, -10 uses
     * onAdCompleted. With any other value, no gratification is forwarded.
     */
    private int add_priority=-1;

    public static PokktAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new PokktAdsManager();
        }
        return sInstance;
    }

    /**
     * Returns false if ctx is null, the manager is not enabled, or SDK setup throws. A repeat call
     * after the config exists returns true, but it only replaces the context and callback and
     * clears isAdLoaded; it does not start the SDK again.
     */
    public boolean init(Activity ctx, PokktAdsCallback cb) {
        boolean isInitDone = true;
        if (ctx == null) {
            MyLog("Pokkt Init failed");
            isInitDone = false;
        } else if (isEnabled() == false) {
            MyLog("Pokkt Init failed");
            isInitDone = false;
        } else {
            try {
                mContext = ctx;
                callback = cb;
                // MyLog prints only in debug mode, so the key is shown only then.
                MyLog("*********************************************************************key " + sInstance.key);
                isAdLoaded = false;
                if (pokktConfig == null) {
                    pokktConfig = new PokktConfig();
                    pokktConfig.setApplicationId(sInstance.key);
                    pokktConfig.setSecurityKey(sInstance.key2);
                    pokktConfig.setIntegrationType(PokktIntegrationType.INTEGRATION_TYPE_ALL);
                    pokktConfig.setThirdPartyUserId("123456");
                    // debug must already be set through enable, because this branch runs only on
                    // the first successful init.
                    if (debug)
                        PokktManager.setDebug(ctx, true);
                    // The delegate must exist before setAdDelegate, or a null delegate would be
                    // registered. Both must happen before initPokkt so that the initialisation
                    // result reaches onPokktInitialised.
                    setCallback();
                    PokktManager.setAdDelegate(sInstance.pListener);
                    PokktManager.initPokkt(ctx, pokktConfig);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The next init sets the SDK up again.
                pokktConfig = null;
                isInitDone = false;
            }

        }
        return isInitDone;
    }

    /**
     * The handlers read callback and mContext when each event arrives, not when the delegate is
     * created. So a later init with a new callback sends events to the new callback.
     */
    private void setCallback() {
        sInstance.pListener = new AdCampaignDelegate() {
            @Override
            public void onPokktInitialised(boolean isSuccess) {
                MyLog("onPokktInitialised " + isSuccess);
                isAdLoaded = false;
                // On success it asks the SDK to cache a "screen" ad at once and reports
                // "Requested". On failure nothing is forwarded and isAdLoaded stays false.
                if (isSuccess) {
                    AdConfig adConfiguration = new AdConfig("screen", true);
                    adConfiguration.setShouldAllowSkip(true);
                    adConfiguration.setShouldAllowSkip(false);
                    adConfiguration.setDefaultSkipTime(10);
                    adConfiguration.setBackButtonDisabled(true);
                    PokktManager.cacheAd(mContext, adConfiguration);
                    if (sInstance.callback != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Ad Network", "Pokkt");
                        params.put("Action", "Requested");
                        params.put("Ad type", "Video");
                        sInstance.callback.onPokktVideoRequestSend(params);
                    }

                }
            }

            @Override
            public void onAdCachingCompleted(AdConfig adConfig, float reward) {
                MyLog("onAdCachingCompleted ");
                // This is the only place that marks an ad as ready.
                isAdLoaded = true;
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Loaded");
                    params.put("Ad type", "Video");
                    callback.onAdCachingCompleted(params);
                }
            }

            @Override
            public void onAdCachingFailed(AdConfig adConfig, String errorMsg) {
                MyLog("onAdCachingFailed " + errorMsg);
                isAdLoaded = false;
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Failed to load");
                    params.put("Ad type", "Video");
                    // errorMsg is stored as given. HashMap accepts a null value here.
                    params.put("Error Msg", errorMsg);
                    callback.onAdCachingFailed(params);
                }
            }

            @Override
            public void onAdClosed(AdConfig adConfig, boolean isSuccess) {
                MyLog("onAdCachingFailed " + isSuccess);
                isAdLoaded = false;
                // Caches the next ad with the same AdConfig that just closed, so a new ad loads
                // without any call from the caller. The listener is told "Closed" first, then
                // "Requested".
                PokktManager.cacheAd(mContext, adConfig);

                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Closed");
                    params.put("Ad type", "Video");
                    callback.onAdClosed(params);
                }
                if (sInstance.callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Requested");
                    params.put("Ad type", "Video");
                    sInstance.callback.onPokktVideoRequestSend(params);
                }
            }

            @Override
            public void onAdCompleted(AdConfig adConfig) {
                MyLog("onAdCompleted " + adConfig.isRewarded());
                // Example: with add_priority -10, a finished ad gives onAdGratified and then
                // onAdCompleted. With -1, only onAdCompleted fires here, and gratification comes
                // from the handler below.
                if (callback != null && sInstance.add_priority==-10 ) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Gratified");
                    params.put("Ad type", "Video");
                    callback.onAdGratified(params);
                }
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Completed");
                    params.put("Ad type", "Video");
                    callback.onAdCompleted(params);
                }
            }

            @Override
            public void onAdDisplayed(AdConfig adConfig) {
                MyLog("onAdDisplayed");
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Started");
                    params.put("Ad type", "Video");
                    callback.onAdDisplayed(params);
                }
            }

            @Override
            public void onAdGratified(AdConfig adConfig, float reward) {
                MyLog("onAdGratified");
                // Fires only when add_priority is -1, so gratification is never reported from both
                // handlers.
                if (callback != null&& sInstance.add_priority ==-1) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Gratified");
                    params.put("Ad type", "Video");
                    callback.onAdGratified(params);
                }
            }

            @Override
            public void onAdSkipped(AdConfig adConfig) {
                MyLog("onAdSkipped");
                if (callback != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("Ad Network", "Pokkt");
                    params.put("Action", "Skipped");
                    params.put("Ad type", "Video");
                    callback.onAdSkipped(params);
                }
            }

            @Override
            public void onAdAvailabilityStatus(AdConfig adConfig, boolean availability) {
                MyLog("onAdAvailabilityStatus " + availability);

            }
        };
    }

    /**
     * Returns false if the manager is not enabled or init never stored a context. Otherwise it
     * returns isAdLoaded, which is true only after a caching success and until the next close or
     * failure.
     */
    public boolean isVideoAvailable() {
        boolean isReady = false;
        if (isEnabled() == false) {
            MyLog("Pokkt not initialised");
        } else if (mContext == null) {
            MyLog("Pokkt isAdReadyToShow failed");
        } else {
            MyLog("isAdReadyTOoShow =====  isAdReadyToShow " + isAdLoaded);
            isReady = isAdLoaded;
        }

        return isReady;
    }

    /**
     * If init never stored a context, it returns without doing anything. Otherwise the show
     * request runs on the activity's UI thread through runOnUiThread.
     */
    public void showVideo() {
        if (isEnabled() == false) {
            MyLog("Pokkt not initialised");
        } else if (mContext == null) {
        } else {
            MyLog("Pokkt showVideo");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // "ShowVideo" is reported before showAd is called, whatever the value of
                    // isAdLoaded.
                    if (sInstance.callback != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Ad Network", "Pokkt");
                        params.put("Action", "ShowVideo");
                        params.put("Ad type", "Video");
                        sInstance.callback.onPokktShowVideo(params);
                    }
                    // Uses the same "screen" name as the cache request in onPokktInitialised, with
                    // skipping allowed and the back button disabled.
                    AdConfig adConfiguration = new AdConfig("screen", true);
                    adConfiguration.setShouldAllowSkip(true);
                    adConfiguration.setDefaultSkipTime(10);
                    adConfiguration.setBackButtonDisabled(true);
                    PokktManager.showAd(mContext, adConfiguration);
                }
            });
        }
    }

    public static class AdType {
        public static final int MID = 0;
        public static final int NATIVE = 1;
        public static final int AUDIO = 2;
        /**
         * Maps the constants to names. Any other value, such as 7, falls back to "mid".
         */
        public static String getAdTypeString(int type) {
            String adType = "mid";
            switch (type) {
                case MID:
                    adType = "mid";
                    break;
                case NATIVE:
                    adType = "native";
                    break;
                case AUDIO:
                    adType = "audio";
                    break;
                default:
                    adType = "mid";
                    break;
            }
            return adType;
        }
    }

    /**
     * Only stores the values. Keys changed after the first successful init never reach the SDK,
     * because pokktConfig is built only once.
     */
    public void enable(String key, String key2, Param param, boolean debug, int add_priority) {
        this.key = key;
        this.key2 = key2;
        this.debug = debug;
        this.add_priority= add_priority;

    }

    /**
     * Clears only key, which makes isEnabled false. key2, debug, add_priority, pokktConfig and the
     * registered delegate stay as they are.
     */
    public void disable() {
        this.key = null;
    }

    public boolean isEnabled() {
        return (this.key != null);
    }

    /**
     * Stored for the caller. Nothing else in this class reads it.
     */
    public void setPriorities(int video_priority) {
        this.video_priority = video_priority;
    }

    public int getVideoPriority() {
        return video_priority;
    }

    /**
     * Logs at error level under the tag "PokktAdManager", and only when debug was passed to
     * enable.
     */
    private void MyLog(String mssg) {
        if (debug) {
            Log.e("PokktAdManager", "=====" + mssg);
        }
    }

    /**
     * Logs when not enabled. When enabled, it takes no action.
     */
    public void onResume() {
        if (isEnabled() == false) {
            MyLog("Pokkt not initialised");
        } else if (mContext == null) {
        } else {

        }
    }

    /**
     * Behaves like onResume: it logs when not enabled and otherwise takes no action.
     */
    public void onPause() {
        if (isEnabled() == false) {
            MyLog("Pokkt not initialised");
        } else if (mContext == null) {
        } else {
        }
    }
}
