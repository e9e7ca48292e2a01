/*
 * Adapts the Treasure Data SDK to the shared provider contract and offers static helpers around
 * its shared instance. init configures that shared instance from the dispatcher's stored provider
 * list, so the list must already be stored in the dispatcher. After init, table-based events are
 * queued through addEvent or addEventWithCallback, and ending a session uploads the queue. The
 * static helpers all go through TreasureData.sharedInstance(), so they assume init has run; the
 * first-run helpers also need the context that init stores.
 */
package in.co.cc.nsdk.analytics;

import android.app.Activity;
import android.content.Context;

import com.treasuredata.android.TDCallback;
import com.treasuredata.android.TreasureData;

import in.co.cc.nsdk.utils.NLog;

import java.util.Map;

public class TreasureDataAnalyticsManager extends AnalyticsCommon {

    private static TreasureDataAnalyticsManager sInstance = null;
    private static Context mContext;

    public static TreasureDataAnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new TreasureDataAnalyticsManager();
        }
        return sInstance;
    }

    /**
     * mContext is set only by init, so calling this earlier passes a null context to the SDK.
     */
    public static boolean checkFirstRun() {
        return TreasureData.sharedInstance().isFirstRun(mContext);
    }

    public static void addFirstLaunchEvent(String dbName, Map<String, Object> map) {
        // The first-run flag is cleared only after the event is stored successfully, so a failed
        // attempt leaves the flag set and a later run can retry. A successful store also starts an
        // upload.
        TreasureData.sharedInstance().addEventWithCallback(dbName, map, new TDCallback() {
            @Override
            public void onSuccess() {
                NLog.v("TreasureData.addFirstLaunchEvent:onSuccess:: addFirstLaunchEvent");
                TreasureData.sharedInstance().clearFirstRun(mContext);
                TreasureData.sharedInstance().uploadEvents();
            }

            @Override
            public void onError(String errorCode, Exception ex) {
                NLog.e("TreasureData.addFirstLaunchEvent::onError" + " errorCode=" + errorCode + ", ex=" + ex);
            }
        });
    }

    public static void addEventTD(String table, Map<String, Object> map) {
        TreasureData.sharedInstance().addEvent(table, map);
    }

    public static void addEventCallBackTD(String table, Map<String, Object> map, TDCallback callback) {
        TreasureData.sharedInstance().addEventWithCallback(table, map, callback);
    }

    public static void uploadEventsTD() {
        TreasureData.sharedInstance().uploadEvents();
    }

    public static void uploadEventsCallBackTD(TDCallback callback) {
        TreasureData.sharedInstance().uploadEventsWithCallback(callback);
    }

    public static void enableDeviceInfoTD() {
        TreasureData.sharedInstance().enableAutoAppendUniqId();
        TreasureData.sharedInstance().enableAutoAppendModelInformation();
    }

    public static void startSessionTD(Context context) {
        TreasureData.startSession(context);
    }

    public static void endSessionTD(Context context) {
        TreasureData.endSession(context);

    }

    public static void enableLogging() {
        TreasureData.sharedInstance();
        // sharedInstance is called first so the shared instance is in place before logging is
        // turned on.
        TreasureData.enableLogging();
    }

    /**
     * Reads its settings back from the NordedexAnalytics list, so that list must be stored first.
     * Nothing happens when no TREASUREDATA entry exists. The passed id is used as the encryption
     * key and the first TREASUREDATA entry's id as the API key; with one such entry, they are the
     * same value.
     */
    @Override
    public void init(Context context, String id) {
        // Kept in a static field, so the first-run helpers and the first-launch callback use the
        // context from the latest init.
        this.mContext = context;
        try {
            if (NordedexAnalytics.getInstance().checkIsEnabled("TREASUREDATA")) {
                NLog.v("********* Treasure Data enabled ********");

                // The API key comes from the first TREASUREDATA entry, while the encryption key
                // below comes from the entry being initialized.
                String apiKey = NordedexAnalytics.getInstance().getAnalyticsKey("TREASUREDATA");

                String tdDbName = NordedexAnalytics.getInstance().getTDDatabaseName("TREASUREDATA");
                NLog.e("Treasure Data :: Database Name :: " + tdDbName);

                String tdTableName = NordedexAnalytics.getInstance().getTDTableName("TREASUREDATA");
                NLog.e("Treasure Data :: Table Name :: " + tdTableName);

                TreasureData.initializeApiEndpoint("https://in.treasuredata.com");
                // The endpoint and encryption key are set before the shared instance is created.
                TreasureData.initializeEncryptionKey(id);
                TreasureData.initializeSharedInstance(mContext, apiKey);
                // The default database is the first TREASUREDATA entry's database name, and it is
                // "" when no list is stored.
                TreasureData.sharedInstance().setDefaultDatabase(tdDbName);
                enableLogging();
                enableDeviceInfoTD();
                TreasureData.sharedInstance().enableAutoAppendUniqId();
                TreasureData.sharedInstance().enableAutoAppendModelInformation();
                TreasureData.sharedInstance().enableAutoAppendAppInformation();
                TreasureData.sharedInstance().enableAutoAppendLocaleInformation();

            } else {
                NLog.v("********* Treasure Data not enabled ********");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void logEvent(String dbTable, Map<String, Object> event) {
        // A null map is dropped without a log line; a null table name is passed on to the SDK as
        // it is.
        if (event != null) {
            addEventTD(dbTable, event);
        }
    }

    @Override
    public void logEventWithCallback(String dbTable, Map<String, Object> paramMap, TDCallback callback) {
        if (paramMap != null) {
            addEventCallBackTD(dbTable, paramMap, callback);
        }
    }

    @Override
    public void onStartSession(Activity a, String id, String message) {
    }

    @Override
    public void onEndSession(Activity a, String message) {
        // Each session end pushes whatever events are queued so far; session start does nothing
        // here.
        uploadEventsTD();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void logEvent(String event) {
    }

    @Override
    public void logEvent(Map<String, String> map, String... event) {
    }

    @Override
    public void enableLog(boolean enable) {
    }
}
