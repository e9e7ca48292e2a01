package com.greedygame.android.core.logger;

import android.util.Log;

/**
 * Stand-in for the agent's logger: android.util.Log under the caller's tag; debug lines only while DEBUG is on
 * (on when the tag "GreedyGame" is loggable at DEBUG).
 */
public class Logger {

    private static final String TAG = "GreedyGame";
    public static boolean DEBUG;

    public static void checkDebug(String gameId) {
        DEBUG = Log.isLoggable(TAG, Log.DEBUG);
        i(TAG, "Debug log " + (DEBUG ? "on" : "off") + " for game " + gameId);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
