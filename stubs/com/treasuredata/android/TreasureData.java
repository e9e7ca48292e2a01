// Stand-in for the TreasureData analytics SDK: keeps the events added in this process (an upload only marks
// them sent; nothing leaves the device), the session and the first-run flag (SharedPreferences), and logs each call.
package com.treasuredata.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class TreasureData {

    private static final String TAG = "TreasureData";
    private static final List<Map.Entry<String, Map<String, Object>>> sEvents = new ArrayList<>();
    private static int sUploaded;
    private static String sEndpoint;
    private static String sEncryptionKey;
    private static String sSessionId;
    private static boolean sVerbose;
    /** Not initialised until initializeSharedInstance gets a context and an api key. */
    private static TreasureData sShared = new TreasureData(null, null);

    private final Context mContext;
    private final String mApiKey;
    private String mDatabase;
    private boolean mUniqId, mModel, mApp, mLocale;

    private TreasureData(Context context, String apiKey) {
        mContext = context;
        mApiKey = apiKey;
    }

    public static synchronized void initializeApiEndpoint(String endpoint) {
        // The endpoint is only logged in this stub; the public TreasureData SDK sends its uploads
        // to this endpoint.
        sEndpoint = endpoint;
        Log.i(TAG, "initializeApiEndpoint " + endpoint);
    }

    public static synchronized void initializeEncryptionKey(String key) {
        // Here the key is kept only for the log, and no event is ever encrypted, whereas the
        // public SDK uses it to encrypt the events it buffers on the device.
        sEncryptionKey = key;
        Log.i(TAG, "initializeEncryptionKey " + (key == null ? "none" : "set"));
    }

    public static synchronized void initializeSharedInstance(Context context, String apiKey) {
        if (context == null || TextUtils.isEmpty(apiKey)) {
            Log.e(TAG, "initializeSharedInstance refused: context or api key missing");
            return;
        }
        sShared = new TreasureData(context.getApplicationContext(), apiKey);
        Log.i(TAG, "initializeSharedInstance endpoint " + sEndpoint + ", encryption " + (sEncryptionKey != null));
    }

    /**
     * Never null: before initializeSharedInstance it is an instance that refuses every event.
     */
    public static synchronized TreasureData sharedInstance() {
        if (sShared.mApiKey == null) {
            Log.w(TAG, "sharedInstance: not initialised");
        }
        return sShared;
    }

    public static synchronized void enableLogging() {
        sVerbose = true;
        Log.i(TAG, "enableLogging");
    }

    public static synchronized void startSession(Context context) {
        if (sShared.mApiKey == null) {
            Log.e(TAG, "startSession refused: not initialised");
            return;
        }
        sSessionId = UUID.randomUUID().toString();
        Log.i(TAG, "startSession " + sSessionId);
    }

    public static synchronized void endSession(Context context) {
        Log.i(TAG, "endSession " + sSessionId);
        sSessionId = null;
    }

    public boolean isFirstRun(Context context) {
        SharedPreferences prefs = prefs(context);
        boolean first = prefs == null || prefs.getBoolean("first_run", true);
        Log.i(TAG, "isFirstRun " + first + (prefs == null ? " (no context)" : ""));
        return first;
    }

    public void clearFirstRun(Context context) {
        SharedPreferences prefs = prefs(context);
        Log.i(TAG, "clearFirstRun" + (prefs == null ? " refused: no context" : ""));
        if (prefs != null) {
            prefs.edit().putBoolean("first_run", false).apply();
        }
    }

    public void setDefaultDatabase(String database) {
        mDatabase = database;
        Log.i(TAG, "setDefaultDatabase " + database);
    }

    public void enableAutoAppendUniqId() {
        mUniqId = true;
    }

    public void enableAutoAppendModelInformation() {
        mModel = true;
    }

    public void enableAutoAppendAppInformation() {
        mApp = true;
    }

    public void enableAutoAppendLocaleInformation() {
        mLocale = true;
    }

    public void addEvent(String table, Map<String, Object> record) {
        addEventWithCallback(table, record, null);
    }

    /**
     * Stores a copy of the record under "database.table" with the enabled device facts, then answers
     * onSuccess; answers onError when not initialised or when the database, table or record is missing.
     */
    public void addEventWithCallback(String table, Map<String, Object> record, TDCallback callback) {
        String error = mApiKey == null ? "not_initialised"
                : TextUtils.isEmpty(mDatabase) || TextUtils.isEmpty(table) || record == null ? "invalid_param" : null;
        if (error != null) {
            Log.e(TAG, "addEvent " + table + " refused: " + error);
            if (callback != null) {
                callback.onError(error, new IllegalStateException("event not stored: " + error));
            }
            return;
        }
        Map<String, Object> event = new HashMap<>(record);
        if (mUniqId) {
            SharedPreferences prefs = prefs(null);
            String id = prefs.getString("uuid", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", id).apply();
            }
            event.put("uuid", id);
        }
        if (mModel) {
            event.put("model", Build.MODEL);
            event.put("os_ver", Build.VERSION.RELEASE);
        }
        if (mApp) {
            try {
                event.put("app_ver", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            } catch (Exception e) {
                Log.w(TAG, "no package info", e);
            }
        }
        if (mLocale) {
            event.put("locale", Locale.getDefault().toString());
        }
        synchronized (TreasureData.class) {
            if (sSessionId != null) {
                event.put("session_id", sSessionId);
            }
            // Events live only in this static in-memory list and are lost when the process ends,
            // whereas the public SDK buffers them on the device until they are uploaded.
            sEvents.add(new AbstractMap.SimpleImmutableEntry<>(mDatabase + "." + table, event));
        }
        Log.i(TAG, "addEvent " + mDatabase + "." + table + (sVerbose ? " " + event : ""));
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void uploadEvents() {
        uploadEventsWithCallback(null);
    }

    /**
     * Marks every stored event as uploaded (no server is called) and answers onSuccess; onError when
     * not initialised.
     */
    public void uploadEventsWithCallback(TDCallback callback) {
        if (mApiKey == null) {
            Log.e(TAG, "uploadEvents refused: not initialised");
            if (callback != null) {
                callback.onError("not_initialised", new IllegalStateException("not initialised"));
            }
            return;
        }
        int count;
        synchronized (TreasureData.class) {
            // Only the upload counter moves here, so sEvents keeps growing and stays readable
            // through getEvents; the public SDK instead sends the buffered events to its API
            // endpoint.
            count = sEvents.size() - sUploaded;
            sUploaded = sEvents.size();
        }
        Log.i(TAG, "uploadEvents: " + count + " event(s) marked uploaded");
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * For tests: every event stored in this process, keyed "database.table".
     */
    public static synchronized List<Map.Entry<String, Map<String, Object>>> getEvents() {
        return new ArrayList<>(sEvents);
    }

    private SharedPreferences prefs(Context context) {
        Context c = context != null ? context : mContext;
        return c == null ? null : c.getSharedPreferences("treasuredata_standin", Context.MODE_PRIVATE);
    }
}
