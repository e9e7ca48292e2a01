/*
 * Keeps one app record in shared preferences as a JSON string under the key "app", and turns it
 * back into a fresh AppModel on every getApp call. Local setters share one pattern: read a copy,
 * change a field, then write it back through save, which stamps the times. updateFromJson merges
 * the backend's fields and writes through store, which leaves the times as the backend sent them.
 * The constructor seeds an empty record so reads always find one. The writers are synchronized on
 * the single instance, so two read-modify-write cycles cannot lose each other's change.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.model.app.AppModel;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local app record (AppModel), stored as its JSON. NAZARASDK.Api.updateAppAttributes sends it.
 */
public class AppManager {

    private static final String APP = "app";

    private static AppManager sInstance;
    private final Context mContext;

    /**
     * Seeding happens once per install: after the first write the key exists, so a later process
     * keeps the stored createdOn.
     */
    private AppManager(Context c) {
        mContext = c;
        if (!PreferenceUtils.getPrefs(c).contains(APP)) {
            save(new AppModel());
        }
    }

    public static synchronized AppManager getsInstance(Context c) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold on to an
            // activity.
            sInstance = new AppManager(c.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A copy of the stored record.
     */
    public AppModel getApp() {
        try {
            // If the stored text cannot be parsed, this returns a blank AppModel instead of
            // throwing.
            return new AppModel(new JSONObject(PreferenceUtils.getPrefs(mContext).getString(APP, "{}")));
        } catch (JSONException e) {
            return new AppModel();
        }
    }

    private void store(AppModel app) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getApp right after this already sees the change.
        PreferenceUtils.getPrefs(mContext).edit().putString(APP, app.toJsonString()).apply();
    }

    /**
     * Stores a local change, setting updatedOn (and createdOn when missing).
     */
    private void save(AppModel app) {
        // Both times are epoch milliseconds as decimal strings; on the first save createdOn equals
        // updatedOn.
        app.updatedOn = String.valueOf(System.currentTimeMillis());
        if (app.createdOn == null) {
            app.createdOn = app.updatedOn;
        }
        store(app);
    }

    /**
     * Stores the fields of a record the backend returned over the local ones.
     */
    public synchronized void updateFromJson(JSONObject record) {
        if (record == null) {
            return;
        }
        try {
            // The merge starts from the local record, so keys the backend left out keep their
            // local values; a key sent as JSON null is put as null, and put removes that key.
            JSONObject app = new JSONObject(getApp().toJsonString());
            for (Iterator<String> it = record.keys(); it.hasNext(); ) {
                String key = it.next();
                app.put(key, record.isNull(key) ? null : record.get(key));
            }
            // This uses store, not save, so a createdOn and updatedOn sent by the backend are kept
            // exactly as sent.
            store(new AppModel(app));
        } catch (JSONException e) {
            NLog.e("updateFromJson: " + e);
        }
    }

    public synchronized void updateVersion(String version) {
        AppModel app = getApp();
        app.version = version;
        save(app);
    }

    public String getAppVersion() {
        return getApp().version;
    }

    public synchronized void updateAppName(String name) {
        AppModel app = getApp();
        app.name = name;
        save(app);
    }

    public String getAppName() {
        return getApp().name;
    }

    public String getCreatedOnTime() {
        return getApp().createdOn;
    }

    public String getUpdatedOnTime() {
        return getApp().updatedOn;
    }

    public synchronized void clearAdditionalParam() {
        AppModel app = getApp();
        // Clearing also goes through save, so it moves updatedOn.
        app.additionalAttributes = null;
        save(app);
    }

    /**
     * Adds the entries as AppModel does: a key already stored keeps its value.
     */
    public synchronized void updateAdditionalParams(HashMap<String, String> params) {
        AppModel app = getApp();
        app.setAdditionalAttributesFromHashMap(params);
        save(app);
    }
}
