// Stand-in for seventynine.sdk.SeventynineConstants: the process-wide settings SeventyNineManager writes.
package seventynine.sdk;

import android.content.Context;

public class SeventynineConstants {
    public static String strPublisherId;
    public static Context appContext;
    public static boolean isLocationON;
    public static String strSkipToAppearAfter;
    public static String strAdToCloseByDeveloper;
    /**
     * flagdebug turns on DisplayAds' log; the others are kept for the caller.
     */
    public static boolean flagdebug, flagerror, flaginfo, flagwarning;
}
