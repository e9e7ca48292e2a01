// Stand-in for the fused location provider's request settings. Only the number of updates counts here: the
// update is the last known fix, delivered at once, whatever the priority, expiry or wait time.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int mNumUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setExpirationDuration(long millis) {
        return this;
    }

    public LocationRequest setMaxWaitTime(long millis) {
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        mNumUpdates = numUpdates;
        return this;
    }
}
