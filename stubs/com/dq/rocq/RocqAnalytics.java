// Stand-in for the RocQ analytics SDK: keeps the push id, the current screen and the events of this process
// and logs each call.
package com.dq.rocq;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dq.rocq.models.ActionProperties;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RocqAnalytics {

    private static final String TAG = "RocqAnalytics";
    private static final Options sOptions = new Options();
    private static final List<Map.Entry<String, JSONObject>> sEvents = new ArrayList<>();
    private static Context sContext;
    private static String sPushId;
    private static String sScreen;

    private RocqAnalytics() {
    }

    /** SDK settings; debug adds each event's properties to the log. */
    public static final class Options {
        private boolean mDebug;

        public Options setDebug(boolean debug) {
            mDebug = debug;
            Log.i(TAG, "setDebug " + debug);
            return this;
        }
    }

    public static synchronized void initialize(Context context) {
        if (context == null) {
            Log.e(TAG, "initialize refused: no context");
            return;
        }
        sContext = context.getApplicationContext();
        Log.i(TAG, "initialize " + sContext.getPackageName());
    }

    public static Options getOptions() {
        return sOptions;
    }

    public static synchronized void setPushtRegistrationId(String registrationId, Context context) {
        sPushId = registrationId;
        Log.i(TAG, "setPushtRegistrationId " + registrationId);
    }

    /**
     * Recorded only after initialize and with a name.
     */
    public static synchronized void trackEvent(String name, ActionProperties properties) {
        if (sContext == null || TextUtils.isEmpty(name)) {
            Log.w(TAG, "trackEvent " + name + " dropped (not initialised or no name)");
            return;
        }
        JSONObject json = properties == null ? new JSONObject() : properties.getProperties();
        // Events stay in this process's list only, whereas the RocQ SDK sends tracked events to
        // its backend.
        sEvents.add(new AbstractMap.SimpleImmutableEntry<>(name, json));
        Log.i(TAG, "trackEvent " + name + (sOptions.mDebug ? " " + json : "") + " screen " + sScreen + " push " + sPushId);
    }

    public static synchronized void startScreen(Activity activity) {
        if (activity != null) {
            sScreen = activity.getClass().getSimpleName();
        }
        Log.i(TAG, "startScreen " + sScreen);
    }

    public static synchronized void stopScreen(Activity activity) {
        if (activity != null && activity.getClass().getSimpleName().equals(sScreen)) {
            sScreen = null;
        }
        Log.i(TAG, "stopScreen " + (activity == null ? null : activity.getClass().getSimpleName()));
    }

    /**
     * For tests: the events tracked so far with their properties.
     */
    public static synchronized List<Map.Entry<String, JSONObject>> getEvents() {
        return new ArrayList<>(sEvents);
    }
}
