/*
 * Simple video ad events that VideoAdManager raises from IronSource rewarded video callbacks.
 */
package in.co.cc.nsdk.ad.videoad;

public interface VideoAdCallBack {
    void onDownloadCompleted();
    void onErrorReceived();
    void onAdFinished();
    void onClosed();
}
