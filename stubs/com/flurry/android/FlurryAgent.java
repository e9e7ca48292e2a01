// Stand-in for the Flurry analytics SDK: keeps the session and the events of this process and logs each call.
package com.flurry.android;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static final List<Map.Entry<String, Map<String, String>>> sEvents = new ArrayList<>();
    private static String sApiKey;
    private static String sVersionName;
    private static String sSessionId;
    private static int sOpenActivities;
    private static boolean sLogEnabled = true;
    private static boolean sLogEvents = true;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String apiKey) {
        if (context == null || TextUtils.isEmpty(apiKey)) {
            log(Log.ERROR, "init refused: context or api key missing");
            return;
        }
        sApiKey = apiKey;
        log(Log.INFO, "init " + apiKey);
    }

    public static synchronized void setVersionName(String versionName) {
        sVersionName = versionName;
        log(Log.INFO, "setVersionName " + versionName);
    }

    /**
     * The first activity to start opens a new session; the key falls back to the one given to init.
     */
    public static synchronized void onStartSession(Activity activity, String apiKey) {
        if (!TextUtils.isEmpty(apiKey)) {
            sApiKey = apiKey;
        }
        if (activity == null || sApiKey == null) {
            log(Log.ERROR, "onStartSession refused: activity or api key missing");
            return;
        }
        if (sOpenActivities++ == 0) {
            sSessionId = UUID.randomUUID().toString();
        }
        log(Log.INFO, "onStartSession " + activity.getClass().getSimpleName() + " session " + sSessionId);
    }

    /**
     * The session ends when the last started activity ends; its id stays readable.
     */
    public static synchronized void onEndSession(Activity activity) {
        if (sOpenActivities > 0) {
            sOpenActivities--;
        }
        log(Log.INFO, "onEndSession " + (activity == null ? null : activity.getClass().getSimpleName())
                + (sOpenActivities == 0 ? ", session " + sSessionId + " ended" : ""));
    }

    public static void onEvent(String eventId) {
        onEvent(eventId, null);
    }

    /**
     * Recorded only after init, with a copy of the parameters, while event logging is on.
     */
    public static synchronized void onEvent(String eventId, Map<String, String> parameters) {
        if (sApiKey == null || TextUtils.isEmpty(eventId) || !sLogEvents) {
            log(Log.WARN, "onEvent " + eventId + " dropped (not initialised, no name or event logging off)");
            return;
        }
        Map<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters);
        // Events stay in this process's list and are never uploaded, unlike Flurry, which reports
        // them to its analytics service.
        sEvents.add(new AbstractMap.SimpleImmutableEntry<>(eventId, copy));
        log(Log.INFO, "onEvent " + eventId + " " + copy + " version " + sVersionName);
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static synchronized void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
        log(Log.INFO, "setLogEvents " + logEvents);
    }

    public static synchronized String getSessionId() {
        return sSessionId;
    }

    /**
     * For tests: the events recorded so far, each its name with its parameters.
     */
    public static synchronized List<Map.Entry<String, Map<String, String>>> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private static void log(int priority, String msg) {
        if (sLogEnabled) {
            Log.println(priority, TAG, msg);
        }
    }
}
