package com.greedygame.android.core.campaign.uii;

import android.content.Context;
import android.content.Intent;

import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.logger.Logger;

/**
 * Stand-in for the agent's UII manager: opens UiiActivity with a unit of the active campaign, full screen.
 */
public class UiiManager {

    private static UiiManager sInstance;
    private Context mContext;

    public static synchronized UiiManager getInstance() {
        if (sInstance == null) sInstance = new UiiManager();
        return sInstance;
    }

    public void initialize(Context context) {
        mContext = context;
    }

    public void show(String unitId) {
        if (CampaignManager.getInstance().getPath(unitId) == null) {
            Logger.e("GGUii", "No uii unit " + unitId + " in the active campaign");
            return;
        }
        mContext.startActivity(new Intent(mContext, UiiActivity.class).putExtra(UiiActivity.UNIT_ID, unitId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
