/*
 * Runs one shared DFP rewarded-video slot. enable stores the ad-tag URL, and init binds the
 * activity and callback and calls load, which fetches the tag on a worker thread and sets
 * isVideoLoaded on the UI thread. showVideo uses up that flag and launches VastVideoActivity,
 * which fetches the tag again to play it and reports back through onVideoEnd; onVideoEnd then
 * starts the next load. Every step is reported through fire, which maps each action string to one
 * DFPVideoCallback method.
 */
package in.co.cc.nsdk.ad.dfp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DFP rewarded video. The key that enable() sets is a VAST ad-tag URL: init fetches the tag and
 * reports "Loaded" once it names a media file, and showVideo plays that ad in VastVideoActivity.
 */
public class DFPManager {

    /**
     * The first MediaFile URL of a VAST document, with or without CDATA.
     */
    private static final Pattern MEDIA_FILE =
            Pattern.compile("<MediaFile[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    /**
     * Created on the first getInstance call; VastVideoActivity reports back to this same instance.
     */
    private static DFPManager sInstance;
    /**
     * Activity from the latest successful init; load posts its result through it and showVideo
     * starts the player from it. It stays null until init succeeds, which keeps isVideoAvailable
     * false.
     */
    private Activity mContext;
    private DFPVideoCallback videoCallback;
    /**
     * The listener of the showVideo call in progress; told once when that video cannot play.
     */
    private DFPErrorListener errorListener;

    /**
     * Stays -1 until setPriorities is called; it is only stored here and read back by
     * getVideoPriority.
     */
    private int video_priority = -1;
    private String key = null;
    /**
     * Set by enable and used only to decide whether MyLog writes.
     */
    private boolean debug = false;
    /**
     * Set when the ad tag named a media file, cleared when the ad is shown or a new one requested.
     */
    private boolean isVideoLoaded = false;

    public static DFPManager getInstance() {
        if (sInstance == null) {
            sInstance = new DFPManager();
        }
        return sInstance;
    }

    /**
     * Returns false when the activity is null or no key is set. Otherwise requests an ad; a later
     * call replaces the activity and callback and requests again.
     */
    public boolean init(Activity activity, DFPVideoCallback callback) {
        // Checking isEnabled here means an init before enable never starts a fetch with a null
        // tag.
        if (activity == null || !isEnabled()) {
            MyLog("DFP Init failed");
            return false;
        }
        mContext = activity;
        videoCallback = callback;
        load();
        return true;
    }

    /**
     * Reports "Requested", fetches the ad tag off the main thread and reports "Loaded" or
     * "Fail to Load" on it.
     */
    private void load() {
        // Cleared before the request, so isVideoAvailable is false while a fetch is in flight; a
        // show in that window fails instead of playing a stale ad.
        isVideoLoaded = false;
        fire("Requested");
        // Tag and activity are copied now, so a disable or a later init during the fetch does not
        // change which tag this run fetches or where it reports.
        final String tag = key;
        final Activity activity = mContext;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean found = fetchMediaUrl(tag) != null;
                // The result is applied on the UI thread, so this code only writes the flag and
                // calls the callback from that thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If two loads overlap, whichever finishes last sets the flag.
                        isVideoLoaded = found;
                        fire(found ? "Loaded" : "Fail to Load");
                    }
                });
            }
        }).start();
    }

    public boolean isVideoAvailable() {
        // All three are needed: a key, an activity from init and a loaded ad. For example, after
        // disable the flag may still be true, yet this returns false.
        return isEnabled() && mContext != null && isVideoLoaded;
    }

    /**
     * Starts VastVideoActivity on the loaded ad and returns true. Without one, reports
     * "Fail to Show" and tells the listener, which may then show another network.
     */
    public boolean showVideo(DFPErrorListener listener) {
        // Stored before the check so that fail can tell this listener even when nothing is loaded.
        errorListener = listener;
        if (!isVideoAvailable()) {
            fail();
            return false;
        }
        // Used up at once, so a second showVideo before the next load finishes fails instead of
        // playing the ad twice.
        isVideoLoaded = false;
        fire("ShowVideo");
        // The activity gets the tag, not the media URL found by load, and fetches the tag again
        // itself; passing a String marks it as started by this manager.
        mContext.startActivity(new Intent(mContext, VastVideoActivity.class).putExtra("dfp_url", key));
        return true;
    }

    /**
     * Called by VastVideoActivity when the video it played for this manager ends: a failure goes to
     * the error listener, a watched video is rewarded, and the next ad is requested.
     */
    void onVideoEnd(boolean failed, boolean completed) {
        // For example, a video played to the end gives Gratified then Closed, Back before the end
        // gives Closed only, and a playback error gives Fail to Show plus the listener call.
        if (failed) {
            fail();
        } else {
            if (completed) {
                fire("Gratified");
            }
            fire("Closed");
        }
        // The next ad is requested only while still enabled, so after disable the slot stays
        // empty.
        if (isEnabled()) {
            load();
        }
    }

    private void fail() {
        fire("Fail to Show");
        // The listener is cleared before it is called, so it hears at most once per showVideo, and
        // any showVideo it makes from the callback installs its own listener without that listener
        // being cleared.
        DFPErrorListener listener = errorListener;
        errorListener = null;
        if (listener != null) {
            listener.onErrorReceived();
        }
    }

    private void fire(String action) {
        MyLog("DFP " + action);
        // Before init there is no callback, so the action is only logged.
        if (videoCallback == null) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("Ad Network", "DFP");
        param.put("Action", action);
        param.put("Ad type", "Video");
        switch (action) {
            case "Requested":
                videoCallback.onDFPVideoRequestSend(param);
                break;
            case "Loaded":
                videoCallback.onDFPVideoLoaded(param);
                break;
            case "ShowVideo":
                videoCallback.onShowDFPVideo(param);
                break;
            case "Gratified":
                videoCallback.onDFPVideoRewarded(param);
                break;
            case "Closed":
                videoCallback.onDFPVideoClosed(param);
                break;
            // Reached by both Fail to Load and Fail to Show, so both arrive as
            // onDFPVideoErrorReceived and only the Action field tells them apart.
            default:
                videoCallback.onDFPVideoErrorReceived(param);
        }
    }

    /**
     * Fetches a VAST ad tag and returns the URL of its first media file, or null. It blocks, so it
     * must not run on the main thread.
     */
    static String fetchMediaUrl(String tag) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(tag).openConnection();
            // Ten-second connect and read limits bound how long a worker thread waits.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                // The \A delimiter makes next return the whole body as one token; an empty body
                // has no token and is matched as the empty string.
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                Matcher m = MEDIA_FILE.matcher(scanner.hasNext() ? scanner.next() : "");
                // Only the first match counts, and &amp; is turned back into & so an XML-escaped
                // URL outside CDATA becomes usable.
                return m.find() ? m.group(1).replace("&amp;", "&") : null;
            } finally {
                in.close();
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * key is the VAST ad-tag URL; a non-null key alone makes isEnabled true.
     */
    public void enable(String key, boolean debug) {
        this.key = key;
        this.debug = debug;
    }

    public void disable() {
        // Only the key is cleared; isEnabled and isVideoAvailable turn false at once, while a
        // fetch already running still reports its result.
        this.key = null;
    }

    /**
     * DFP has no interstitial, so only the video priority is kept.
     */
    public void setPriorities(int video_priority, int ads_priority, boolean ads_enable) {
        this.video_priority = video_priority;
    }

    public int getVideoPriority() {
        return video_priority;
    }

    public boolean isEnabled() {
        return this.key != null;
    }

    private void MyLog(String msg) {
        if (debug) {
            Log.e("DFP", msg);
        }
    }

    /**
     * These lifecycle hooks only log when no key is set; they hold no playback state.
     */
    public void onResume() {
        if (!isEnabled()) {
            MyLog("DFP not initialised");
        }
    }

    public void onPause() {
        if (!isEnabled()) {
            MyLog("DFP not initialised");
        }
    }
}
