// Stand-in for com.app.pokktsdk.delegates.AdCampaignDelegate, as PokktAdsManager implements it.
package com.app.pokktsdk.delegates;

import com.app.pokktsdk.AdConfig;

public interface AdCampaignDelegate {
    void onPokktInitialised(boolean isSuccess);

    void onAdCachingCompleted(AdConfig adConfig, float reward);

    void onAdCachingFailed(AdConfig adConfig, String errorMsg);

    void onAdClosed(AdConfig adConfig, boolean isSuccess);

    void onAdCompleted(AdConfig adConfig);

    void onAdDisplayed(AdConfig adConfig);

    void onAdGratified(AdConfig adConfig, float reward);

    void onAdSkipped(AdConfig adConfig);

    void onAdAvailabilityStatus(AdConfig adConfig, boolean available);
}
