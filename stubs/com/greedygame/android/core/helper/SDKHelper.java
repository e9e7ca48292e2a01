package com.greedygame.android.core.helper;

import android.content.Context;

/**
 * Stand-in for the agent's SDK facts: the game id, SDK version and build read by name from the string resources
 * greedygame_profile, greedygame_sdk_verison and greedygame_jenkins_build ("" when absent), and the host package.
 */
public class SDKHelper {

    private static SDKHelper sInstance;
    private Context mContext;

    public static synchronized SDKHelper getInstance() {
        if (sInstance == null) sInstance = new SDKHelper();
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return mContext != null;
    }

    public Context getContext() {
        return mContext;
    }

    public String getGameId() {
        return getString("greedygame_profile");
    }

    public String getSDKVersion() {
        return getString("greedygame_sdk_verison");
    }

    public String getBuildNumber() {
        return getString("greedygame_jenkins_build");
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }

    private String getString(String name) {
        int id = mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
        return id == 0 ? "" : mContext.getString(id);
    }
}
