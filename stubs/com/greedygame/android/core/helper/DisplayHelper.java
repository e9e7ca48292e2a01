package com.greedygame.android.core.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the agent's display helper: the host activity's display metrics, for sizing units.
 */
public class DisplayHelper {

    private static DisplayMetrics sMetrics;

    public static void saveMetrics(Activity activity) {
        sMetrics = activity.getResources().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * sMetrics.density);
    }
}
