package com.greedygame.android.core.campaign.beacons;

import com.greedygame.android.core.logger.Logger;

/**
 * Stand-in for the agent's beacon manager. The stand-in campaign JSON names no beacon, so starting it only logs
 * that beacons are ready.
 */
public class BeaconManager {

    private static BeaconManager sInstance;

    public static synchronized BeaconManager getInstance() {
        if (sInstance == null) sInstance = new BeaconManager();
        return sInstance;
    }

    public void initialize() {
        Logger.d("GGBeacon", "Beacons ready");
    }
}
