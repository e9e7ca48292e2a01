/*
 * Looks up a resource id by name and type in the app's own package, for example name "icon" with
 * type "drawable".
 */
package in.co.cc.nsdk.utils;

import android.content.Context;

public class ViewUtil {

    /**
     * The id of the app's resource of this name and type, or 0 when there is none.
     */
    public static int getResId(Context c, String name, String type) {
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }
}
