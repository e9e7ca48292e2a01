/*
 * Reads and writes two private preference files. nsdk_params holds the SDK params as separate
 * string entries, and nsdk holds records such as the app id. Params are read as a fresh copy and
 * written by merging entries. clearAllParams empties only the params file, leaving the app id and
 * other nsdk records in place. Tokens are not stored here; they are read through TokenManager.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import in.co.cc.nsdk.managers.TokenManager;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK params (own file, one entry per param) and the SDK's other stored records (file "nsdk").
 */
public class PreferenceUtils {

    private static final String APP_ID = "app_id";

    /**
     * The store shared by the managers for the SDK's records.
     */
    public static SharedPreferences getPrefs(Context c) {
        return c.getSharedPreferences("nsdk", Context.MODE_PRIVATE);
    }

    private static SharedPreferences params(Context c) {
        return c.getSharedPreferences("nsdk_params", Context.MODE_PRIVATE);
    }

    /**
     * A fresh map of the stored params, empty when none are stored.
     */
    public static HashMap<String, String> getParams(Context c) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, ?> e : params(c).getAll().entrySet()) {
            // Each value goes through String.valueOf, so a non-string entry comes back as its
            // text. Changing the returned map writes nothing back.
            result.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Stores the given entries over the stored ones; a null value removes its key, a
     * null key is skipped.
     */
    public static void updateParams(Context c, HashMap<String, String> newParams) {
        SharedPreferences.Editor editor = params(c).edit();
        for (Map.Entry<String, String> e : newParams.entrySet()) {
            if (e.getKey() != null) {
                editor.putString(e.getKey(), e.getValue());
            }
        }
        // apply writes to disk later but updates memory at once, so a getParams call right after
        // sees the new entries.
        editor.apply();
    }

    public static void clearAllParams(Context c) {
        params(c).edit().clear().apply();
    }

    /**
     * The server-assigned id of this install, or null before the backend gave one.
     */
    public static String getAppId(Context c) {
        return getPrefs(c).getString(APP_ID, null);
    }

    public static void setAppId(Context c, String appId) {
        getPrefs(c).edit().putString(APP_ID, appId).apply();
    }

    public static String getRefreshToken(Context c) {
        return TokenManager.getsInstance(c).getRefreshToken();
    }
}
