package com.greedygame.android.core.campaign;

/**
 * Stand-in for the agent's lifecycle helper: the name of the activity the agent was started from.
 */
public class LifecycleHelper {

    private static LifecycleHelper sInstance;
    private String mActivityName;

    public static synchronized LifecycleHelper getInstance() {
        if (sInstance == null) sInstance = new LifecycleHelper();
        return sInstance;
    }

    public void setActivityName(String activityName) {
        mActivityName = activityName;
    }

    public String getActivityName() {
        return mActivityName;
    }
}
