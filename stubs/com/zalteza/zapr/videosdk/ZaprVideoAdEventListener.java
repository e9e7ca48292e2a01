// Stand-in for com.zalteza.zapr.videosdk.ZaprVideoAdEventListener, as ZaprAdsManager implements it.
package com.zalteza.zapr.videosdk;

import com.zalteza.zapr.videosdk.net.VideoAdResponse;

public interface ZaprVideoAdEventListener {
    void onVideoAdError(int errorCode, String errorMessage);

    void onAdReady(VideoAdResponse response, String adUnitId);

    void onVideoPlayerClosed();

    void onVideoAdStarted();

    void onVideoAdClicked();

    void onVideoAdFinished();
}
