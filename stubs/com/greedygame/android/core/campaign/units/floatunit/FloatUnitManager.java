package com.greedygame.android.core.campaign.units.floatunit;

import android.app.Activity;
import android.view.ViewGroup;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.helper.DisplayHelper;
import com.greedygame.android.core.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the agent's float unit manager: at most one FloatUnitLayout per unit id, added to an activity's
 * content or to a ViewGroup, and removed from it.
 */
public class FloatUnitManager {

    private static final int SIZE_DP = 96;
    private static FloatUnitManager sInstance;
    private final Map<String, FloatUnitLayout> mShown = new HashMap<>();
    private int mSizePx = ViewGroup.LayoutParams.WRAP_CONTENT;

    public static synchronized FloatUnitManager getInstance() {
        if (sInstance == null) sInstance = new FloatUnitManager();
        return sInstance;
    }

    public void initialize() {
        mSizePx = DisplayHelper.dpToPx(SIZE_DP);
    }

    public FloatUnitLayout show(Activity activity, String unitId) {
        return show((ViewGroup) activity.findViewById(android.R.id.content), unitId);
    }

    /**
     * Returns null, showing nothing, when the active campaign has no such unit.
     */
    public FloatUnitLayout show(ViewGroup parent, String unitId) {
        String path = CampaignManager.getInstance().getPath(unitId);
        if (path == null) {
            Logger.e("GGFloat", "No float unit " + unitId + " in the active campaign");
            return null;
        }
        remove(unitId);
        FloatUnitLayout layout = new FloatUnitLayout(parent.getContext(), path);
        parent.addView(layout, new ViewGroup.LayoutParams(mSizePx, mSizePx));
        mShown.put(unitId, layout);
        return layout;
    }

    public void remove(String unitId) {
        FloatUnitLayout layout = mShown.remove(unitId);
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
    }

    public void removeAll() {
        for (String unitId : new ArrayList<>(mShown.keySet())) remove(unitId);
    }
}
