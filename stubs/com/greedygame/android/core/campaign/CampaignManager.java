package com.greedygame.android.core.campaign;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the agent's campaign holder: the active campaign, its unit paths, and the state and progress
 * listeners, told when a campaign is set (progress once per unit, then the state).
 */
public class CampaignManager {

    private static CampaignManager sInstance;
    private final List<CampaignStateListener> mStateListeners = new ArrayList<>();
    private final List<CampaignProgressListener> mProgressListeners = new ArrayList<>();
    private Campaign mCampaign;
    private Context mContext;

    public static synchronized CampaignManager getInstance() {
        if (sInstance == null) sInstance = new CampaignManager();
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setCampaign(Campaign campaign) {
        mCampaign = campaign;
        if (hasCampaign()) {
            int units = campaign.mPaths.size();
            for (int done = 1; done <= units; done++) {
                for (CampaignProgressListener listener : new ArrayList<>(mProgressListeners)) {
                    listener.onProgress(done * 100 / units);
                }
            }
        }
        for (CampaignStateListener listener : new ArrayList<>(mStateListeners)) {
            if (hasCampaign()) listener.onAvailable(campaign.getId());
            else listener.onUnavailable();
        }
    }

    public boolean hasCampaign() {
        return mCampaign != null && !TextUtils.isEmpty(mCampaign.getId());
    }

    public String getActiveCampaignId() {
        return hasCampaign() ? mCampaign.getId() : null;
    }

    /**
     * The unit's local asset path, or null when the active campaign has no such unit.
     */
    public String getPath(String unitId) {
        String path = hasCampaign() ? mCampaign.mPaths.get(unitId) : null;
        return path == null || path.startsWith("/") || mContext == null ? path : new File(mContext.getFilesDir(), path).getPath();
    }

    public void addStateChangeListener(CampaignStateListener listener) {
        if (listener != null) mStateListeners.add(listener);
    }

    public void removeStateChangeListener(CampaignStateListener listener) {
        mStateListeners.remove(listener);
    }

    public void addProgressListener(CampaignProgressListener listener) {
        if (listener != null) mProgressListeners.add(listener);
    }

    public void removeProgressListener(CampaignProgressListener listener) {
        mProgressListeners.remove(listener);
    }
}
