/*
 * Keeps the access and refresh tokens under their own shared-preference keys and reads them fresh
 * on every get. updateTokens writes both through one editor and one apply, so a reader never sees
 * one token changed without the other.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.content.SharedPreferences;

import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

/**
 * The stored access and refresh tokens.
 */
public class TokenManager {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";

    private static TokenManager sInstance;
    private final Context mContext;

    private TokenManager(Context c) {
        mContext = c;
    }

    public static synchronized TokenManager getsInstance(Context c) {
        if (sInstance == null) {
            sInstance = new TokenManager(c.getApplicationContext());
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getPrefs(mContext);
    }

    public void clearTokens() {
        // Both removals go in one apply, and afterwards both getters return null.
        prefs().edit().remove(ACCESS_TOKEN).remove(REFRESH_TOKEN).apply();
    }

    /**
     * Stores the "access_token" and "refresh_token" entries of the map; a token whose key is
     * absent stays as it is.
     */
    public void updateTokens(HashMap<String, String> tokens) {
        if (tokens == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : new String[]{ACCESS_TOKEN, REFRESH_TOKEN}) {
            // A key that is present with a null value stores null, which removes that token:
            // {"access_token": null} clears the access token and leaves the refresh token
            // untouched.
            if (tokens.containsKey(key)) {
                editor.putString(key, tokens.get(key));
            }
        }
        editor.apply();
    }

    public String getAccessToken() {
        return prefs().getString(ACCESS_TOKEN, null);
    }

    public String getRefreshToken() {
        return prefs().getString(REFRESH_TOKEN, null);
    }
}
