package com.greedygame.android.core.helper;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the agent's device facts: a per-install advertising id, kept under "advid" in SharedPrefHelper.
 */
public class DeviceHelper {

    private static DeviceHelper sInstance;
    private String mAdvertisingId;

    public static synchronized DeviceHelper getInstance() {
        if (sInstance == null) sInstance = new DeviceHelper();
        return sInstance;
    }

    public void initialize(Context context) {
        SharedPrefHelper prefs = SharedPrefHelper.with(context);
        mAdvertisingId = prefs.getPrefs("advid", null);
        if (mAdvertisingId == null) {
            mAdvertisingId = UUID.randomUUID().toString();
            prefs.add("advid", mAdvertisingId);
        }
    }

    public String getAdvertisingId() {
        return mAdvertisingId;
    }
}
