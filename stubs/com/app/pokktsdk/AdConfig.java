// Stand-in for com.app.pokktsdk.AdConfig: one ad request (screen and reward kind) for cacheAd and showAd.
package com.app.pokktsdk;

public class AdConfig {
    final String screenName;
    private final boolean rewarded;
    boolean allowSkip, backButtonDisabled;
    int skipTime;

    public AdConfig(String screenName, boolean isRewarded) {
        this.screenName = screenName;
        this.rewarded = isRewarded;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setShouldAllowSkip(boolean allowSkip) {
        this.allowSkip = allowSkip;
    }

    public void setDefaultSkipTime(int seconds) {
        this.skipTime = seconds;
    }

    public void setBackButtonDisabled(boolean disabled) {
        this.backButtonDisabled = disabled;
    }

    @Override
    public String toString() {
        return screenName + (rewarded ? " rewarded" : "") + (allowSkip ? " skip after " + skipTime + "s" : " no skip")
                + (backButtonDisabled ? " no back" : "");
    }
}
