package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.treasuredata.android.TDCallback;

import java.util.Map;

/**
 * Contract for every provider manager. NordedexAnalytics calls each method on every configured
 * provider, so a provider that doesn't support a call implements it as a no-op.
 */
public abstract class AnalyticsCommon {
    public abstract void init(Context context ,String key) ;
    public abstract void onPause();
    public abstract void onResume();
    public abstract void onStartSession(Activity a, String key, String message);
    public abstract void onEndSession(Activity a, String message);
    public abstract void logEvent(final String event);
    /**
     * Takes a varargs list of event ids. The Flurry implementation sends only the first id.
     */
    public abstract void logEvent(final Map<String, String> map, final String ...event );
    public abstract void logEvent(final String dbTable, final Map<String, Object> paramMap);
    public abstract void logEventWithCallback(final String dbTable, final Map<String, Object> paramMap, final TDCallback callback);
    public abstract void enableLog(boolean enable);
}
