/*
 * Wraps the Unity Ads SDK in a lazily created singleton and turns its listener events into
 * UnityAdsCallback calls that carry small string maps. The key set through enable acts as the on
 * switch: while it is null, init fails, isVideoAvailable returns false, and showVideo, onResume
 * and onPause only log. init must run before the others because it stores the Activity, builds the
 * SDK listener, starts the SDK once and reports a request. The static isAdLoaded flag is set by
 * the ready event and cleared by init, finish and error, and isVideoAvailable just returns it.
 */
package in.co.cc.nsdk.ad.unity;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

public class UnityAdsManager {

    /**
     * Static and public, so it is shared across the class and readable from outside; the listener
     * sets it true on ready and false on finish and error.
     */
    public static boolean isAdLoaded=false;

    private Activity mContext;
    private IUnityAdsListener iUnityAdsListener;
    private UnityAdsCallback callback;
    private UnityAds unityAds;

    private int video_priority =-1;
    private int ads_priority = -1;
    private String key = null;
    private boolean debug = false;

    private static UnityAdsManager sInstance;


    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static UnityAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new UnityAdsManager();
        }
        return sInstance;
    }

    /**
     * Returns false, after logging, when context is null or no key is set, and also when any
     * exception escapes the setup. Once the SDK object exists, later calls only replace mContext
     * and return true.
     */
    public boolean init(Activity context, UnityAdsCallback callback) {
        boolean isSuccess = true;
        if (context == null || !isEnabled()) {
            isSuccess = false;
            MyLog("UnityAds Init failed");
        } else {
            try {
                this.mContext = context;
                if (unityAds == null) {
                    // The callback is stored only on first setup, so a callback passed to a later
                    // init call is ignored.
                    this.callback = callback;
                    // This has to run before initialize, because initialize is handed
                    // sInstance.iUnityAdsListener and would otherwise receive null.
                    setCallback();
                    MyLog("UnityAds*********************************************************************key " + sInstance.key);
                    sInstance.isAdLoaded = false;
                    unityAds = new UnityAds();

                    if (debug) {
                        // Test mode only with ads_priority -10; debug alone still starts the SDK.
                        unityAds.initialize(context, sInstance.key, sInstance.iUnityAdsListener, ads_priority == -10);
                        unityAds.setDebugMode(true);
                    } else {
                        // Without debug, the three-argument initialize is used, so test mode is
                        // never requested.
                        unityAds.initialize(context, sInstance.key, sInstance.iUnityAdsListener);
                    }

                    unityAds.setListener(sInstance.iUnityAdsListener);
                    // A "Requested" event is reported as soon as the SDK is started, before any
                    // ready event arrives.
                    if (this.callback != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("Ad Network", "UnityAds");
                        params.put("Action", "Requested");
                        params.put("Ad type", "Video");
                        callback.onUnityAdsRequestSend(params);
                    }
                }
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
        }

        return isSuccess;
    }

    private void setCallback(){
        // The listener writes its state on sInstance and reads the callback field of the manager
        // that built it.
        sInstance.iUnityAdsListener = new IUnityAdsListener() {


            @Override
            public void onUnityAdsReady(String zoneId) {
                // zoneId is only logged, so a ready event for any placement marks a video as
                // available.
                sInstance.isAdLoaded = true;
                MyLog("onUnityAdsReady " + zoneId);
                HashMap<String, String> params;
                if(callback!=null){
                    params = new HashMap<>();
                    params.put("Ad Network","UnityAds");
                    params.put("Action","Loaded");
                    params.put("Ad type","Video");
                    callback.onUnityAdsReady(params);
                }
            }

            @Override
            public void onUnityAdsStart(String zoneId) {
                MyLog("onUnityAdsStart " + zoneId);
                HashMap<String, String> params;
                if(callback!=null){
                    params = new HashMap<>();
                    params.put("Ad Network","UnityAds");
                    params.put("Action","Started");
                    params.put("Ad type","Video");
                    callback.onUnityAdsStart(params);
                }
            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                // The flag is cleared first. With a callback, a COMPLETED finish sends "Gratified"
                // through onUnityAdsFinish, and then every finish sends "Closed" and "Requested".
                // For example, a skipped ad produces only Closed and Requested, with no finish
                // event.
                sInstance.isAdLoaded = false;
                HashMap<String, String> params;
                if (callback != null) {
                    if (finishState == UnityAds.FinishState.COMPLETED) {
                        params = new HashMap<>();
                        params.put("Ad Network","UnityAds");
                        params.put("Action","Gratified");
                        params.put("Ad type","Video");
                        callback.onUnityAdsFinish(params);
                    }
                    params = new HashMap<>();
                    params.put("Ad Network","UnityAds");
                    params.put("Action","Closed");
                    params.put("Ad type","Video");
                    callback.onUnityAdsClosed(params);
                    params = new HashMap<>();
                    params.put("Ad Network","UnityAds");
                    params.put("Action","Requested");
                    params.put("Ad type","Video");
                    callback.onUnityAdsRequestSend(params);
                }
                MyLog("onUnityAdsFinish " + zoneId + " finishState " + finishState.toString());
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
                // An error clears the loaded flag, and the SDK message is copied into the "Error
                // Msg" entry.
                sInstance.isAdLoaded = false;
                HashMap<String, String> params;
                if(callback!=null){
                    params = new HashMap<>();
                    params.put("Ad Network","UnityAds");
                    params.put("Action","Failed to load");
                    params.put("Ad type","Video");
                    params.put("Error Msg", message);
                    callback.onUnityAdsError(params);
                }
                MyLog("onUnityAdsError " + message+" unityAdsError "+unityAdsError);
            }
        };
    }

    /**
     * Returns false when disabled or when init never stored an Activity. Otherwise it returns the
     * cached flag instead of asking the SDK.
     */
    public boolean isVideoAvailable() {
        boolean loaded=false;
        if (!isEnabled()) {
            loaded = false;
            MyLog("UnityAds not initialised");
        } else if (mContext == null) {
            loaded = false;
            MyLog("UnityAds isAdReadyToShow failed");
        } else {
            MyLog("isAdReadyTOoShow =====  isAdReadyToShow " + sInstance.isAdLoaded);
            loaded = sInstance.isAdLoaded;
        }
        return loaded;
    }

    /**
     * Does nothing when disabled or before init. It does not check isAdLoaded before asking the
     * SDK to show.
     */
    public void showVideo( ) {
        if (!isEnabled()) {
            MyLog("UnityAds not initialised");
        } else if (mContext != null) {
            MyLog("UnityAdsHelper showVideo");
            // The show notification and UnityAds.show both run on the Activity's UI thread,
            // whatever thread called showVideo. The callback is told before the show call is made.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params;
                    if(sInstance.callback!=null){
                        params = new HashMap<>();
                        params.put("Ad Network","UnityAds");
                        params.put("Action","ShowVideo");
                        params.put("Ad type","Video");
                        sInstance.callback.onUnityAdsShow(params);
                    }
                    UnityAds.show(mContext);
                }
            });
        }
    }

    /**
     * Only stores the values; it does not start or restart the SDK. debug also controls MyLog
     * output and the test-mode path in init.
     */
    public void enable(String key, boolean debug) {
        this.key = key;
        this.debug = debug;
    }

    /**
     * Clearing the key makes the public methods behave as if uninitialised, but an SDK that has
     * already started and the stored Activity are left as they are.
     */
    public void disable() {
        key = null;
    }

    public boolean isEnabled() {
        return key != null;
    }

    /**
     * video_priority is only returned by getVideoPriority. ads_priority is only compared against
     * -10 in init, where it turns on the SDK's test mode for debug.
     */
    public void setPriorities(int video_priority, int ads_priority) {
        this.video_priority = video_priority;
        this.ads_priority = ads_priority;
    }

    /**
     * Returns -1 until setPriorities is called.
     */
    public int getVideoPriority() {
        return this.video_priority;
    }

    /**
     * Logs at error level, and only when debug was passed to enable.
     */
    public void MyLog(String message) {
        if (debug) {
            Log.e("UnityAdsManager", "==== " + message);
        }
    }

    public static class AdType {
        public static final int MID = 0;
        public static final int NATIVE = 1;
        public static final int AUDIO = 2;

        /**
         * Maps the constants to lowercase names, and any unknown value falls back to "mid", so 7
         * gives "mid".
         */
        public static String getAdTypeString(int type) {
            String adtype = "mid";
            switch (type) {
                case MID:
                    adtype = "mid";
                    break;
                case NATIVE:
                    adtype = "native";
                    break;
                case AUDIO:
                    adtype = "audio";
                    break;
            }
            return adtype;
        }
    }

    /**
     * Only logs when disabled; once enabled it does nothing.
     */
    public void onResume() {
        if (!isEnabled()) {
            MyLog("UnityAds not initialised");
        } else if (mContext != null) {
        }
    }

    /**
     * Like onResume, it only logs when disabled and otherwise does nothing.
     */
    public void onPause() {
        if (!isEnabled()) {
            MyLog("UnityAds not initialised");
        } else if (mContext != null) {
        }
    }
}
