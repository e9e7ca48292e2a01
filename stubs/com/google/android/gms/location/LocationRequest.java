// Stand-in for the fused location provider's request settings.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    long mExpirationDuration = Long.MAX_VALUE;
    long mMaxWaitTime;
    int mNumUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        mExpirationDuration = millis;
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        mMaxWaitTime = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }
}
