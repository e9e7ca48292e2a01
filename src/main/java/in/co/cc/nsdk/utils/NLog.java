/*
 * Routes SDK log messages to logcat under one tag and, when enabled, appends them to a file.
 * setContext fixes the file, enableFileLogging switches appending on and off, and setLogLevel sets
 * the cut-off. All four level methods go through the synchronized log, so file lines from several
 * threads do not interleave.
 */
package in.co.cc.nsdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * SDK logger. A message below the level set by setLogLevel (android.util.Log levels) is dropped
 * for logcat and for the file alike.
 */
public class NLog {

    private static final String TAG = "NSDK";
    /**
     * VERBOSE lets every message through until setLogLevel raises it; a level above ERROR drops
     * the messages of all four methods.
     */
    private static int sLevel = Log.VERBOSE;
    private static boolean sToFile;
    private static File sFile;

    /**
     * Called by NAZARASDK.init: file logging writes to nsdk_log.txt in the app's files dir.
     */
    public static void setContext(Context c) {
        sFile = new File(c.getFilesDir(), "nsdk_log.txt");
    }

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void enableFileLogging(boolean enable) {
        sToFile = enable;
    }

    public static void v(String msg) {
        log(Log.VERBOSE, msg);
    }

    public static void d(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void i(String msg) {
        log(Log.INFO, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, msg);
    }

    private static synchronized void log(int level, String msg) {
        if (level < sLevel) {
            return;
        }
        // String.valueOf turns a null message into "null" for logcat.
        Log.println(level, TAG, String.valueOf(msg));
        if (sToFile && sFile != null) {
            try {
                // Opened in append mode and closed for each message, so nothing stays open between
                // calls. File logging needs both enableFileLogging(true) and setContext.
                FileWriter w = new FileWriter(sFile, true);
                try {
                    // Picks the level letter by its offset from VERBOSE; for example, ERROR is 6 -
                    // 2 = 4, which gives 'E'.
                    w.write(new Date() + " " + "VDIWE".charAt(level - Log.VERBOSE) + "/" + TAG + ": " + msg + "\n");
                } finally {
                    w.close();
                }
            } catch (IOException e) {
                // A write failure is reported to logcat only, and the message is not written
                // again.
                Log.e(TAG, "file logging failed", e);
            }
        }
    }
}
