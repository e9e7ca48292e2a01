/*
 * Adapts the Flurry SDK to the shared provider contract so the dispatcher can call it alongside
 * the other providers. One lazily created instance forwards init, session start and end, plain and
 * parameterized events, and log switches to FlurryAgent. Each of those calls is wrapped so any
 * Throwable is printed instead of thrown to the caller. Table-based events and pause and resume
 * calls are accepted but do nothing here.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.treasuredata.android.TDCallback;

import java.util.Map;

public class FlurryAnalyticsManager extends AnalyticsCommon {

    private static Context mContext = null;
    private static FlurryAnalyticsManager sInstance = null;

    private FlurryAnalyticsManager() {
    }

    /**
     * Creates the instance on the first call, so every FLURRY entry in the dispatcher's list is
     * handed this same object.
     */
    public static FlurryAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlurryAnalyticsManager();
        }
        return sInstance;
    }

    @Override
    public void init(Context context, String id) {
        try {
            mContext = context;
            FlurryAgent.init(context, id);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setVersionName(String versionName){
        FlurryAgent.setVersionName(versionName);
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStartSession(Activity a, String key, String message) {
        try {
            FlurryAgent.onStartSession(a, key);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onEndSession(Activity a, String message) {
        try {
            FlurryAgent.onEndSession(a);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void logEvent(final String eventId) {
        try {
            FlurryAgent.onEvent(eventId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void logEvent(final Map<String, String> map, final String... eventId) {
        try {
            // Only the first id is sent and any later ids are ignored; a null or empty id array
            // logs nothing. For example, logEvent(map, "buy", "x") records "buy" with map.
            if(eventId != null && eventId.length > 0) {
                FlurryAgent.onEvent(eventId[0], map);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void enableLog(boolean enable) {
        enableLogBeforeInit(enable);
    }

    /**
     * Static, so Flurry logging can be switched on before init or before any provider list exists;
     * the instance method enableLog reaches the same two calls.
     */
    public static void enableLogBeforeInit(boolean enable) {
        try {
            FlurryAgent.setLogEnabled(enable);
            FlurryAgent.setLogEvents(enable);
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void logEvent(String dbTable, Map<String, Object> paramMap) {
    }

    @Override
    public void logEventWithCallback(String dbTable, Map<String, Object> paramMap, TDCallback callback) {
    }
}
