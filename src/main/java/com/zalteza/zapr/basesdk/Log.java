package com.zalteza.zapr.basesdk;

/**
 * One process-wide level filters all SDK logging and stack-trace printing.
 */
public class Log {
    /**
     * Used to indicate default log level of SDK, currently set to level : error
     */
    private static LOG_LEVEL logLevel = LOG_LEVEL.error;

    public enum LOG_LEVEL {
        /**
         * Declared from most to least verbose. A message prints when its level is at or after
         * logLevel in this order, and none suppresses everything.
         */
        verbose, debug, info, warn, error, none
    }

    /**
     * Set log level of SDK runtime logs.
     * It activates logging of SDK at a given level, once set only logs equal to or above the given log level is
     * printed
     *
     * @param level . Possible values are verbose , debug, info ,warn,error, none .By default its error.
     */
    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
    }

    /**
     * Returns current stored log level
     *
     */
    public static LOG_LEVEL getLogLevel() {
        return logLevel;
    }

    /**
     * send a verbose log message to logcat if log level is equal to verbose.
     *
     * @param tag     Tag value of log,
     * @param message String message to be logged
     */
    public static void v(String tag, String message) {
        logMessage(LOG_LEVEL.verbose, tag, message);
    }

    /**
     * send a debug log message to logcat if log level is equal to verbose or debug
     *
     * @param tag     Tag value of log,
     * @param message String message to be logged
     */
    public static void d(String tag, String message) {
        logMessage(LOG_LEVEL.debug, tag, message);
    }

    /**
     * send a info log message to logcat if log level is equal to verbose or debug or info.
     *
     * @param tag     Tag value of log,
     * @param message String message to be logged
     */
    public static void i(String tag, String message) {
        logMessage(LOG_LEVEL.info, tag, message);
    }

    /**
     * send a warn log message to logcat if log level is equal to verbose or debug or info or warn.
     *
     * @param tag     Tag value of log,
     * @param message String message to be logged
     */
    public static void w(String tag, String message) {
        logMessage(LOG_LEVEL.warn, tag, message);
    }

    /**
     * send a error log message to logcat if log level is equal to verbose or debug or info or warn or error
     *
     * @param tag     Tag value of log,
     * @param message String message to be logged
     */
    public static void e(String tag, String message) {
        logMessage(LOG_LEVEL.error, tag, message);
    }

    private static void logMessage(LOG_LEVEL level, String tag, String message) {

        // none returns before the switch, so none of the cases below has to handle it.
        if (logLevel == LOG_LEVEL.none) {
            return;
        }

        // Each case lists its enabled levels explicitly rather than comparing ordinals. Adding a
        // level means updating every case.
        switch (level) {
            case verbose:

                if (logLevel == LOG_LEVEL.verbose) {
                    android.util.Log.v(tag, message);
                }

                break;

            case debug:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug) {
                    android.util.Log.d(tag, message);
                }

                break;

            case info:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info) {
                    android.util.Log.i(tag, message);
                }

                break;

            case warn:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info || logLevel == LOG_LEVEL.warn) {
                    android.util.Log.w(tag, message);
                }

                break;

            case error:
                if (logLevel == LOG_LEVEL.verbose || logLevel == LOG_LEVEL.debug || logLevel == LOG_LEVEL.info || logLevel == LOG_LEVEL.warn || logLevel == LOG_LEVEL.error) {
                    android.util.Log.e(tag, message);
                }

                break;
            // Reached only with none as the message level, which prints nothing. The public
            // methods never pass none.
            default:
                break;
        }
    }

    /**
     * Goes to standard error rather than through a tag. It is suppressed only by none, so at the
     * default error level traces still print.
     */
    public static void printStackTrace(Exception e) {
        if (logLevel != LOG_LEVEL.none) {
            e.printStackTrace();
        }
    }
}
