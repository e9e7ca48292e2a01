/*
 * Wraps single shared-preference keys for the SDK's own state: a run flag, the first operator
 * line, the app config JSON, the notification decoration, and the GCM id together with the
 * versionCode it was saved under. Each setter is one apply on its own key, and each getter reads
 * straight from preferences, so the instance caches nothing. The config has two writers:
 * saveAppConfig keeps the first value, and updateAppConfig overwrites it.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import in.co.cc.nsdk.model.appconfig.SDKAppConfig;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

/**
 * The SDK's stored flags and settings.
 */
public class SPManager {

    private static final String FIRST_CALL = "first_call_sdk";
    private static final String MCC_MNC = "mcc_mnc";
    private static final String APP_CONFIG = "app_config";
    private static final String DECORATION = "notification_decoration";
    private static final String GCM_ID = "gcm_id";
    private static final String GCM_APP_VERSION = "gcm_app_version";

    private static SPManager sInstance;
    private final Context mContext;

    private SPManager(Context c) {
        mContext = c;
    }

    public static synchronized SPManager getInstance(Context c) {
        if (sInstance == null) {
            sInstance = new SPManager(c.getApplicationContext());
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getPrefs(mContext);
    }

    /**
     * The flag written by firstCallSDK, false until then: true means the SDK ran before.
     */
    public boolean isFirstLaunchSDK() {
        return prefs().getBoolean(FIRST_CALL, false);
    }

    public void firstCallSDK(boolean called) {
        // Passing false resets the flag, so isFirstLaunchSDK reads false again.
        prefs().edit().putBoolean(FIRST_CALL, called).apply();
    }

    /**
     * Keeps the first non-null operator line; later ones are ignored.
     */
    public void initialSaveMCCMNC(String line) {
        // contains checks whether the key exists, not its value, so once any line is stored this
        // never writes again.
        if (line != null && !prefs().contains(MCC_MNC)) {
            prefs().edit().putString(MCC_MNC, line).apply();
        }
    }

    /**
     * Stores the config only when none is stored yet; updateAppConfig replaces it.
     */
    public void saveAppConfig(String json) {
        if (!prefs().contains(APP_CONFIG)) {
            // An empty string stored here still counts as present and blocks later saves, while
            // getAppConfig treats it as no config.
            updateAppConfig(json);
        }
    }

    public void updateAppConfig(String json) {
        prefs().edit().putString(APP_CONFIG, json).apply();
    }

    public String getAppConfigString() {
        return prefs().getString(APP_CONFIG, null);
    }

    /**
     * The stored config parsed (fields marked @Expose only), or null when none is stored or it
     * cannot be read.
     */
    public SDKAppConfig getAppConfig() {
        String json = getAppConfigString();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson is built on every call. Malformed text throws JsonSyntaxException, a
            // RuntimeException, so it ends up in the catch.
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, SDKAppConfig.class);
        } catch (RuntimeException e) {
            NLog.e("getAppConfig: " + e);
            return null;
        }
    }

    public void saveNotificationDecoration(NotificationDecoration dec) {
        // A null decoration stores null, which SharedPreferences treats as removing the key;
        // getNotificationDecoration then returns null.
        prefs().edit().putString(DECORATION, dec == null ? null : dec.toJson().toString()).apply();
    }

    public NotificationDecoration getNotificationDecoration() {
        // When nothing is stored, fromJson receives null, fails to parse it and returns null.
        return NotificationDecoration.fromJson(prefs().getString(DECORATION, null));
    }

    public String getGCMId() {
        return prefs().getString(GCM_ID, null);
    }

    public void setGCMId(String id) {
        prefs().edit().putString(GCM_ID, id).apply();
    }

    public void deleteGCMId() {
        // Removing the id leaves the stored versionCode in place.
        prefs().edit().remove(GCM_ID).apply();
    }

    /**
     * The versionCode stored with the GCM id.
     */
    public int getAppVersion() {
        // Returns 0 when nothing is stored.
        return prefs().getInt(GCM_APP_VERSION, 0);
    }

    public void setAppVersion(int versionCode) {
        prefs().edit().putInt(GCM_APP_VERSION, versionCode).apply();
    }
}
