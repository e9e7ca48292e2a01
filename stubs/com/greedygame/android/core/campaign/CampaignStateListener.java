package com.greedygame.android.core.campaign;

/**
 * Stand-in for the agent's campaign state callback, told each time a campaign is set.
 */
public interface CampaignStateListener {
    void onAvailable(String campaignId);

    void onUnavailable();
}
