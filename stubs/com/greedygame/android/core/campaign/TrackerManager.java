package com.greedygame.android.core.campaign;

import com.greedygame.android.core.logger.Logger;

/**
 * Stand-in for the agent's tracker manager. The stand-in campaign JSON names no tracker URL, so starting it only
 * logs that tracking is ready.
 */
public class TrackerManager {

    private static TrackerManager sInstance;

    public static synchronized TrackerManager getInstance() {
        if (sInstance == null) sInstance = new TrackerManager();
        return sInstance;
    }

    public void initialize() {
        Logger.d("GGTracker", "Trackers ready");
    }
}
