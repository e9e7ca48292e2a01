package com.greedygame.android.core.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the agent's preference store: strings in the SharedPreferences file "greedygame".
 */
public class SharedPrefHelper {

    private final SharedPreferences mPrefs;

    private SharedPrefHelper(Context context) {
        mPrefs = context.getSharedPreferences("greedygame", Context.MODE_PRIVATE);
    }

    public static SharedPrefHelper with(Context context) {
        return new SharedPrefHelper(context);
    }

    public String getPrefs(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void add(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
