/*
 * Fans every analytics call out to the configured providers. init stores the caller's list of
 * AnalyticsType entries, maps each entry's name to a provider manager and then initializes those
 * managers. Every later call first checks that a non-empty list is stored, then forwards to each
 * entry with a manager. The list is state shared with the providers: the Treasure Data manager
 * reads its database, table and key back through the lookup methods at the end. The combined and
 * provider-specific event methods build a parameter map with an eventName entry and route it
 * through the table overload, which only the Treasure Data manager acts on.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.treasuredata.android.TDCallback;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.NLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NordedexAnalytics {
    private static NordedexAnalytics sInstance = null;
    /**
     * The caller's own list object is kept and stays the single source of configuration; it is
     * null before init and again after disableAllAnalytics.
     */
    private ArrayList<AnalyticsType> mAnalyticsProviders = null;
    private Context mContext = null;

    private NordedexAnalytics() {
    }

    /**
     * Lazily creates the one dispatcher instance; providers reach it through this method during
     * their own init.
     */
    public static NordedexAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new NordedexAnalytics();
        }
        return sInstance;
    }

    public void init(Context context, ArrayList<AnalyticsType> mAnalyticsProviders) {
        // Stored before either loop runs, because the Treasure Data manager's init reads this list
        // back through the lookup methods.
        this.mAnalyticsProviders = mAnalyticsProviders;
        this.mContext = context;

        if (this.mAnalyticsProviders == null
                || this.mAnalyticsProviders.size() < 1) {
            NLog.e("Empty init , no analytic found");
            return;
        }

        for (AnalyticsType at : this.mAnalyticsProviders) {
            if (TextUtils.isEmpty(at.name)) {
                NLog.e("Analytics name empty");
                continue;
            }

            // Matching ignores case, so "flurry" and "FLURRY" both select the Flurry manager. A
            // name that matches no case leaves the entry's reference as it was.
            switch (at.name.toUpperCase()) {
                case AnalyticsType.Name.FLURRY:
                    at.reference = FlurryAnalyticsManager.getInstance();
                    break;
                case AnalyticsType.Name.TREASUREDATA:
                    at.reference = TreasureDataAnalyticsManager.getInstance();
                    break;
                case AnalyticsType.Name.ROCQ:
                    at.reference = RocQAnalyticsManager.getInstance();
                    break;
            }
        }

        // A separate pass, so every entry has its manager before any init runs. Each entry gets
        // its own init call with its own id, so two entries with the same name initialize one
        // shared manager twice.
        for (AnalyticsType at : this.mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.init(context, at.id);
            }
        }
    }

    public void startSession(Activity a, String message) {
        if (!isInitialized()) {
            return;
        }

        // Each entry's id goes along as the session key; Flurry uses it and the others ignore it.
        for (AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.onStartSession(a, at.id, message);
            }
        }
    }

    public void stopSession(Activity a, String message) {
        if (!isInitialized()) {
            return;
        }

        for (AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.onEndSession(a, message);
            }
        }
    }

    public void logEvent(final String eventId) {
        if (!isInitialized()) {
            return;
        }

        for (AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.logEvent(eventId);
            }
        }
    }

    public void logEvent(final Map<String, String> map,
                         final String... eventId) {
        if (!isInitialized()) {
            return;
        }
        try {
            // Only the Flurry manager acts on this overload among the shown managers; a Throwable
            // from any provider stops the loop for the rest and is printed.
            for (AnalyticsType at : mAnalyticsProviders) {
                if (at.reference != null) {
                    at.reference.logEvent(map, eventId);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public void FlurryLogEvent(final String eventId,
                               final Map<String, String> map) {
        if (!isInitialized()) {
            return;
        }
        try {
            for (AnalyticsType at : mAnalyticsProviders) {
                // Sends to FLURRY entries only. A null map falls back to the plain event call, so
                // the event is still recorded without parameters.
                if (at.reference != null
                        && at.name.equalsIgnoreCase("FLURRY")) {
                    if (map != null) {
                        at.reference.logEvent(map, eventId);
                    } else {
                        at.reference.logEvent(eventId);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds a Treasure Data record for each TREASUREDATA entry. For example, eventId "win", a
     * null map and a null table give params {eventName=win}, which are sent to the configured
     * table name.
     */
    public void TDLogEvent(final String eventId,
                           final Map<String, String> map, String localdnaTable) {
        if (!isInitialized()) {
            return;
        }
        try {
            for (AnalyticsType at : mAnalyticsProviders) {
                if (at.reference != null
                        && at.name.equalsIgnoreCase("TREASUREDATA")) {
                    if (map == null) {
                        final Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("eventName", eventId);
                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        for (final Map.Entry<String, String> entry : eventMap.entrySet()) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                        String defaultTableName = getTDTableName("TREASUREDATA");
                        // A non-empty table argument overrides the configured table. A null or ""
                        // argument keeps the table from the first TREASUREDATA entry.
                        if (localdnaTable != null && !localdnaTable.equals("")) {
                            defaultTableName = localdnaTable;
                        }
                        NLog.e("TreasureDATA :: defaultTableName :: " + defaultTableName);
                        // Goes through this class's table overload, which fans out to every
                        // provider again, so each TREASUREDATA entry in the list sends one copy of
                        // the record.
                        logEvent(defaultTableName, params);
                    } else {
                        // Writes into the caller's map, so the caller sees the eventName entry
                        // afterwards, and an unmodifiable map throws here; the throw is caught
                        // below.
                        map.put("eventName", eventId);
                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        for (final Map.Entry<String, String> entry : map.entrySet()) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                        String defaultTableName = getTDTableName("TREASUREDATA");
                        if (localdnaTable != null && !localdnaTable.equals("")) {
                            defaultTableName = localdnaTable;
                        }
                        NLog.e("TreasureDATA :: defaultTableName :: " + defaultTableName);
                        logEvent(defaultTableName, params);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Sends one event to both the TREASUREDATA and FLURRY entries in one pass. Treasure Data gets
     * the map plus eventName under the chosen table, while Flurry gets the map or just the id.
     * ROCQ entries are skipped.
     */
    public void logEvent(final String eventId,
                         final Map<String, String> map, String localdnaTable) {
        if (!isInitialized()) {
            return;
        }
        try {
            for (AnalyticsType at : mAnalyticsProviders) {
                if (at.reference == null) {
                    continue;
                }
                if (at.name.equalsIgnoreCase("TREASUREDATA")) {
                    if (map == null) {
                        final Map<String, String> eventMap = new HashMap<String, String>();
                        eventMap.put("eventName", eventId);
                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        for (final Map.Entry<String, String> entry : eventMap.entrySet()) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                        String defaultTableName = getTDTableName("TREASUREDATA");
                        // The null check is redundant with TextUtils.isEmpty, which treats null as
                        // empty; the table choice is the same as in TDLogEvent.
                        if (localdnaTable != null && !TextUtils.isEmpty(localdnaTable)) {
                            defaultTableName = localdnaTable;
                        }
                        NLog.e("TreasureDATA :: defaultTableName :: " + defaultTableName);
                        logEvent(defaultTableName, params);
                    } else {
                        map.put("eventName", eventId);
                        final HashMap<String, Object> params = new HashMap<String, Object>();
                        for (final Map.Entry<String, String> entry : map.entrySet()) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                        String defaultTableName = getTDTableName("TREASUREDATA");
                        if (localdnaTable != null && !TextUtils.isEmpty(localdnaTable)) {
                            defaultTableName = localdnaTable;
                        }
                        NLog.e("TreasureDATA :: defaultTableName :: " + defaultTableName);
                        logEvent(defaultTableName, params);
                    }
                } else if (at.name.equalsIgnoreCase("FLURRY")) {
                    if (map != null) {
                        at.reference.logEvent(map, eventId);
                    } else {
                        at.reference.logEvent(eventId);
                    }
                }
            }
        } catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    public void logEvent(final String dbTable,
                         final Map<String, Object> paramMap) {
        if (!isInitialized()) {
            return;
        }

        // Unlike the other loops, entries without a manager are logged as errors rather than
        // silently skipped.
        for (final AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.logEvent(dbTable, paramMap);
            } else {
                NLog.e("at.reference is null...7");
            }
        }
    }

    public void logEventWithCallback(final String dbTable,
                                     final Map<String, Object> paramMap, final TDCallback callback) {
        if (!isInitialized()) {
            return;
        }

        for (final AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.logEventWithCallback(dbTable, paramMap, callback);
            } else {
                NLog.e("at.reference is null...8");
            }
        }
    }

    public void enableLog(boolean enable) {
        if (!isInitialized()) {
            return;
        }

        for (AnalyticsType at : mAnalyticsProviders) {
            if (at.reference != null) {
                at.reference.enableLog(enable);
            }
        }
    }

    /**
     * Returns false when the list is null or empty. In DEBUG builds it throws instead, and since
     * callers make this check before their try blocks, the exception reaches the caller.
     */
    private boolean isInitialized() {
        if (sInstance == null || mAnalyticsProviders == null
                || mAnalyticsProviders.size() < 1) {

            if (NordedexConstants.DEBUG) {
                throw new IllegalStateException("Analytics not initialized");
            } else {
                NLog.e("Analytics not initialized");
            }
            return false;
        }
        return true;
    }

    public void disableAllAnalytics() {
        // Afterwards every dispatch method finds no list and returns (or throws in DEBUG builds)
        // until init is called again.
        this.mAnalyticsProviders = null;
    }

    public boolean isEnabled() {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Reports whether any entry's name equals key, ignoring case. Entries with a null name never
     * match, but a null key throws.
     */
    public boolean checkIsEnabled(String key) {
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0) {
            return false;
        }

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (key.equalsIgnoreCase(mAnalyticsProviders.get(i).name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the id of the first entry whose name matches, ignoring case. It returns "" when
     * nothing matches or no list is stored, and null when the matching entry's id is unset.
     */
    public String getAnalyticsKey(String key) {
        String appKey = "";
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0) {
            return appKey;
        }

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (key.equalsIgnoreCase(mAnalyticsProviders.get(i).name)) {
                appKey = mAnalyticsProviders.get(i).id;
                break;
            }
        }
        return appKey;
    }

    public String getTDDatabaseName(String key) {
        String dbName = "";
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0) {
            return dbName;
        }

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (key.equalsIgnoreCase(mAnalyticsProviders.get(i).name)) {
                dbName = mAnalyticsProviders.get(i).TDdbName;
                break;
            }
        }
        return dbName;
    }

    /**
     * Uses the same first-match rule as getAnalyticsKey, so with two TREASUREDATA entries only the
     * first entry's table is ever returned.
     */
    public String getTDTableName(String key) {
        String tableName = "";
        if (mAnalyticsProviders == null || mAnalyticsProviders.size() <= 0) {
            return tableName;
        }

        for (int i = 0; i < mAnalyticsProviders.size(); i++) {
            if (key.equalsIgnoreCase(mAnalyticsProviders.get(i).name)) {
                tableName = mAnalyticsProviders.get(i).TDtableName;
                break;
            }
        }
        return tableName;
    }
}
