package com.greedygame.android.core.campaign;

/**
 * Stand-in for the agent's campaign progress callback: the percentage of the campaign's units made ready.
 */
public interface CampaignProgressListener {
    void onProgress(int percent);
}
