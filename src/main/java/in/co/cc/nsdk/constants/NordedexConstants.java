/*
 * Holds process-wide SDK settings and small constant sets: the debug switch, a shared empty
 * parameter map, request priorities and push service names.
 */
package in.co.cc.nsdk.constants;

import java.util.HashMap;

public class NordedexConstants {

    /**
     * When true, misuse (a call before init, null arguments) throws instead of being logged.
     * False in the shipped code.
     */
    public static boolean DEBUG = false;

    /**
     * Returned by NAZARASDK.getAllParams() before init.
     */
    public static final HashMap<String, String> EMPTY_HASHMAP = new HashMap<String, String>();

    /**
     * Priority of a queued request: the queue sends higher values first.
     */
    public static class Priority {
        /**
         * MySQLiteHelper orders by priority DESC, so HIGH rows go before DEFAULT, and DEFAULT
         * before LOW; rows of equal priority go oldest first.
         */
        public static final int LOW = 0;
        public static final int DEFAULT = 1;
        public static final int HIGH = 2;
    }

    /**
     * Push services named in the app config.
     */
    public enum PushName {
        GCM;

        /**
         * Returns the constant with exactly this name, or null for an unknown name.
         */
        public static PushName getEnum(String name) {
            // Matching is exact and case-sensitive, so "gcm" or null returns null.
            for (PushName p : values()) {
                if (p.name().equals(name)) {
                    return p;
                }
            }
            return null;
        }
    }
}
