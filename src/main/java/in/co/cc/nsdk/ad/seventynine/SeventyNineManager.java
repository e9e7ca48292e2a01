/*
 * Wraps one third-party ad SDK for both video and interstitial ads behind a lazily created shared
 * instance. Callers first call enable to supply the publisher key and zone ids, then init with an
 * Activity and two listeners; init builds the SDK once, registers one SDK listener and reports the
 * first requests. The show methods record which kind of ad is on screen in a shared field and
 * launch the SDK's display activity. The SDK listener later reads that field to forward each
 * event, as a map of network, action and ad type, to the video or interstitial listener. Readiness
 * checks and the ads flag, which an app subscription can override, gate what is shown.
 */
package in.co.cc.nsdk.ad.seventynine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import in.co.cc.nsdk.model.appconfig.Param;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;

import java.util.HashMap;

import seventynine.sdk.DisplayAds;
import seventynine.sdk.SeventynineAdSDK;
import seventynine.sdk.SeventynineConstants;

/**
 * 79 ad network manager class implementing video and ads both
 */
public class SeventyNineManager {

    /**
     * Integer codes for ad placements, with a helper that turns a code into its lowercase name.
     */
    public static class AdType {
        public static final int MID = 0;
        public static final int NATIVE = 1;
        public static final int AUDIO = 2;

        /**
         * Starts from "mid" so any code outside the three constants, for example 7, also yields
         * "mid".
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
            }
            return adType;
        }
    }

    /**
     * Shared instance; the SDK listener and the init code read and write state through it rather
     * than through this.
     */
    private static SeventyNineManager sInstance;
    private Activity mContext;

    /**
     * Stored only on the first successful init; later init calls leave both listeners unchanged.
     */
    private SeventyNineVideoCallback videoCallback;
    private SeventyNineCallback adsCallback;

    /**
     * Stays -1 until setPriorities is called; this class only stores and returns these values.
     */
    private int video_priority = -1;
    private int ads_priority = -1;
    private boolean ads_enable = false;

    /**
     * Null until the first init with a valid activity and key, so readiness checks return false
     * before then.
     */
    private SeventynineAdSDK seventynineAdSDK;
    private String key = null;
    private String interstitial_zoneid = null;
    private String video_zoneid = null;
    private boolean debug = false;
    /**
     * Holds "video" or "interstitial", set by the last show call. The SDK listener routes each
     * event by it, and drops events while it is still null.
     */
    private String _ad_type;

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static SeventyNineManager getInstance() {
        if (sInstance == null) {
            sInstance = new SeventyNineManager();
        }
        return sInstance;
    }

    /**
     * Returns false, with nothing set up, when activity is null or enable has not supplied a key.
     * Otherwise it returns true, and only the first such call creates the SDK.
     */
    public boolean init(final Activity activity, SeventyNineVideoCallback videoCallback, SeventyNineCallback adsCallback) {
        boolean success = false;
        if (activity != null && isEnabled()) {
            // Replaced on every successful call, so the latest Activity is the one used to launch
            // ads.
            mContext = activity;
        } else {
            MyLog("SeventyNineManager Init failed");
            return false;
        }

        // A second call lands in the else branch: it keeps the existing SDK and listeners, and
        // only the Activity stored above changes.
        if (sInstance.seventynineAdSDK == null) {
            this.videoCallback = videoCallback;
            this.adsCallback = adsCallback;
            MyLog("SeventyNine*******************************************" + sInstance.key);
            // The publisher key and application context are written into the SDK's static settings
            // before the SDK object is built and initialised.
            SeventynineConstants.strPublisherId = sInstance.key;
            SeventynineConstants.appContext = sInstance.mContext.getApplicationContext();
            sInstance.seventynineAdSDK = new SeventynineAdSDK();
            sInstance.seventynineAdSDK.init(sInstance.mContext);
            SeventynineConstants.isLocationON = true;

            SeventynineConstants.strSkipToAppearAfter = "30000";

            // The debug flags are only ever set here, never cleared, so turning debug off later
            // leaves them on.
            if (sInstance.debug) {
                SeventynineConstants.flagdebug = true;
                SeventynineConstants.flagerror = true;
                SeventynineConstants.flaginfo = true;
                SeventynineConstants.flagwarning = true;
            }

            // The SDK listener is registered after the SDK exists, because setCallback
            // dereferences it.
            setCallback();

            // Reports an initial video request whenever a video listener is present; the
            // interstitial request below also needs the ads flag to be on.
            if (sInstance.videoCallback != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Ad Network", "SeventyNine");
                map.put("Action", "Requested");
                map.put("Ad type", "Video");
                sInstance.videoCallback.onAdRequestSend(map);
            }
            if (isAdsEnable() &&
                    sInstance.adsCallback != null) {
                HashMap<String, String> map = new HashMap<>();
                map.put("Ad Network", "SeventyNine");
                map.put("Action", "Requested");
                map.put("Ad type", "Interstitial");
                sInstance.adsCallback.onAdRequestSend(map);
            }
            success = true;
        } else {
            success = true;
        }

        return success;
    }

    /**
     * Registers a single SDK listener that translates SDK events into listener calls, with the
     * target chosen by _ad_type at the time each event arrives.
     */
    private void setCallback() {
        sInstance.seventynineAdSDK.setCallbackListener(new SeventynineAdSDK.SeventynineCallbackListener() {
            public void onAdStarted() {
                MyLog("onAdStarted");
                // "video" goes to the video listener with action Started; "interstitial" goes to
                // the ads listener with action Opened. Any other value is ignored.
                if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("video")) {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Started");
                        map.put("Ad type", "Video");
                        sInstance.videoCallback.onAdStarted(map);
                    }
                } else if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                    if (sInstance.adsCallback != null) {

                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Opened");
                        map.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onAdStarted(map);
                    }
                }
            }

            // The quarter-progress events are only logged and reach neither listener.
            public void onVideoView25() {
                MyLog("onVideoView25");
            }

            public void onVideoView50() {
                MyLog("onVideoView50");
            }

            public void onVideoView75() {
                MyLog("onVideoView75");
            }

            // Only video ads report completion, with action Gratified; the interstitial listener
            // has no matching method.
            public void onAdFinished() {
                MyLog("onAdFinished");
                if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("video")) {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Gratified");
                        map.put("Ad type", "Video");
                        sInstance.videoCallback.onAdFinished(map);
                    }
                }
            }

            // For each type, Closed is sent first and then Requested, so a listener sees the close
            // before the next request event.
            public void onClose() {
                MyLog("onClose");
                if (sInstance._ad_type != null) {
                    if (sInstance._ad_type.equalsIgnoreCase("video")) {
                        if (sInstance.videoCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Closed");
                            map.put("Ad type", "Video");
                            sInstance.videoCallback.onClose(map);
                        }
                    } else if (sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                        if (sInstance.adsCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Closed");
                            map.put("Ad type", "Interstitial");
                            sInstance.adsCallback.onClose(map);
                        }
                    }

                    // a closed ad triggers a new request of the same type
                    if (sInstance._ad_type.equalsIgnoreCase("video")) {
                        if (sInstance.videoCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Requested");
                            map.put("Ad type", "Video");
                            sInstance.videoCallback.onAdRequestSend(map);
                        }
                    } else if (sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                        if (sInstance.adsCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Requested");
                            map.put("Ad type", "Interstitial");
                            sInstance.adsCallback.onAdRequestSend(map);
                        }
                    }
                }
            }

            public void onAdClick() {
                MyLog("onAdClick");
                if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("video")) {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Clicked");
                        map.put("Ad type", "Video");
                        sInstance.videoCallback.onAdClick(map);
                    }
                } else if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                    if (sInstance.adsCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Clicked");
                        map.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onAdClick(map);
                    }
                }
            }

            // Reported with action Skipped for both ad types.
            public void onSkipEnable() {
                MyLog("onSkipEnable");
                if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("video")) {
                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Skipped");
                        map.put("Ad type", "Video");
                        sInstance.videoCallback.onSkipEnable(map);
                    }
                } else if (sInstance._ad_type != null && sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                    if (sInstance.adsCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "Skipped");
                        map.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onSkipEnable(map);
                    }
                }
            }

            // Errors use action Fail to Load and are routed by the current ad type.
            public void onErrorReceived() {
                MyLog("onErrorReceived");
                if (sInstance._ad_type != null) {
                    if (sInstance._ad_type.equalsIgnoreCase("video")) {
                        if (sInstance.videoCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Fail to Load");
                            map.put("Ad type", "Video");
                            sInstance.videoCallback.onErrorReceived(map);
                        }
                    } else if (sInstance._ad_type.equalsIgnoreCase("interstitial")) {
                        if (sInstance.adsCallback != null) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("Ad Network", "SeventyNine");
                            map.put("Action", "Fail to Load");
                            map.put("Ad type", "Interstitial");
                            sInstance.adsCallback.onErrorReceived(map);
                        }
                    }

                }
            }

        });
    }

    /**
     * Does nothing without a key. It does not check readiness or whether init has run, so callers
     * are expected to use isVideoAvailable first.
     */
    public void showVideo() {
        if (!isEnabled()) {
            NLog.e("SeventyNineManager not initialised");
            return;
        }
        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (sInstance.videoCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "ShowVideo");
                        map.put("Ad type", "Video");

                        sInstance.videoCallback.onShowVideo(map);
                    }


                    MyLog("show video Seventynine");
                    // Set before the activity starts so SDK events raised by the display are
                    // routed to the video listener.
                    _ad_type = "video";

                    Intent intent = new Intent();
                    intent.setClass(SeventyNineManager.this.mContext, DisplayAds.class);
                    // The display activity receives the video zone id and the fixed location "mid"
                    // as extras.
                    intent.putExtra("zoneId", SeventyNineManager.this.video_zoneid);
                    intent.putExtra("adLocation", "mid");
                    SeventyNineManager.this.mContext.startActivity(intent);


                }
            });
    }

    /**
     * Returns false when no key is set or init has not created the SDK. Otherwise it asks the SDK
     * about the video zone with an empty string and "mid" as the last two arguments.
     */
    public boolean isVideoAvailable() {
        boolean ready = false;
        if (!isEnabled()) {
            MyLog("SeventyNineManager Init failed");
            return ready;
        }

        if (seventynineAdSDK != null) {
            String zoneid = video_zoneid;
            MyLog("Video ZoneID " + zoneid);
            ready = sInstance.seventynineAdSDK.isAdReady(zoneid, mContext, "", "mid");
        }
        return ready;
    }


    /**
     * Also returns early when ads are disabled or an app subscription is active, because
     * isAdsEnable covers both.
     */
    public void showAd() {
        if (!isEnabled() || !isAdsEnable()) {
            NLog.e("SeventyNineManager not initialised");
            return;
        }

        if (mContext != null)
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (sInstance.adsCallback != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Ad Network", "SeventyNine");
                        map.put("Action", "ShowAd");
                        map.put("Ad type", "Interstitial");
                        sInstance.adsCallback.onShowAd(map);
                    }


                    MyLog("show Interstitial SeventyNine");
                    // Set before the launch, which makes the interstitial listener the target of
                    // the events that follow.
                    _ad_type = "interstitial";
                    SeventynineConstants.strAdToCloseByDeveloper = "1800000"; //30 minutes

                    Intent intent = new Intent();
                    intent.setClass(SeventyNineManager.this.mContext, DisplayAds.class);
                    intent.putExtra("zoneId", SeventyNineManager.this.interstitial_zoneid);
                    intent.putExtra("adLocation", "mid");
                    SeventyNineManager.this.mContext.startActivity(intent);
                }
            });
    }

    /**
     * Same checks as isVideoAvailable, plus the ads flag, and the query uses the interstitial zone
     * id.
     */
    public boolean isAdReady() {

        boolean ready = false;
        if (!isEnabled() || !isAdsEnable()) {
            MyLog("SeventyNineManager Init failed");
            return ready;
        }

        if (seventynineAdSDK != null) {
            MyLog("Interstitial ZoneID " + sInstance.interstitial_zoneid);
            ready = sInstance.seventynineAdSDK.isAdReady(interstitial_zoneid, sInstance.mContext, "", "mid");
        }
        return ready;
    }


    /**
     * Setting a non-null key is what makes isEnabled true. param is dereferenced, so passing null
     * throws.
     */
    public void enable(String key, Param param, boolean debug) {
        this.key = key;
        this.interstitial_zoneid = param.zoneid_int;
        this.video_zoneid = param.zoneid_vid;
        this.debug = debug;
    }

    /**
     * Clears the key, so every guarded method returns early afterwards. The SDK, the listeners and
     * the debug flag stay as they were, so a later enable and init reuses the existing SDK.
     */
    public void disable() {
        this.key = null;
        this.interstitial_zoneid = null;
        this.video_zoneid = null;
    }

    public boolean isEnabled() {
        return key != null;
    }

    /**
     * Stores the two priorities and the ads flag for callers to read back.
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
     * When no Activity has been stored yet, the subscription check is skipped and the flag from
     * setPriorities decides alone.
     */
    public boolean isAdsEnable() {

        // if subscribed to no ads then return false
        if (sInstance != null && sInstance.mContext != null && ManageInstallReceiver.checkAppSubscription(sInstance.mContext.getApplicationContext())) {
            return false;
        }
        return ads_enable;
    }

    /**
     * Writes to the Android log at error level, and only when debug was set through enable.
     */
    private void MyLog(String message) {

        if (debug) {
            Log.e("SeventyNineManager", "=====" + message);
        }
    }

    public void onResume() {

        if (!isEnabled()) {
            MyLog("SeventyNine not initialised");
            return;
        }

        if (mContext != null) {

        }
    }

    public void onPause() {

        if (!isEnabled()) {
            MyLog("SeventyNine not initialised");
            return;
        }

        if (mContext != null) {
        }
    }

}
