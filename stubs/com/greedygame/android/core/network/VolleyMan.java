package com.greedygame.android.core.network;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the agent's request queue: requests run on one worker thread, results are posted to the main looper.
 */
public class VolleyMan {

    private static VolleyMan sInstance;
    private ExecutorService mWorker;
    private Handler mMainHandler;

    public static synchronized VolleyMan getInstance() {
        if (sInstance == null) sInstance = new VolleyMan();
        return sInstance;
    }

    public void initialize(Context context) {
        if (mWorker == null) mWorker = Executors.newSingleThreadExecutor();
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void execute(Runnable request) {
        mWorker.execute(request);
    }

    public void deliver(Runnable result) {
        mMainHandler.post(result);
    }
}
