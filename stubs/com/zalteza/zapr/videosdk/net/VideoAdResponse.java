// Stand-in for com.zalteza.zapr.videosdk.net.VideoAdResponse: the answer to a video ad request (errorCode 0: none).
package com.zalteza.zapr.videosdk.net;

public class VideoAdResponse {
    public final int errorCode;

    public VideoAdResponse(int errorCode) {
        this.errorCode = errorCode;
    }
}
