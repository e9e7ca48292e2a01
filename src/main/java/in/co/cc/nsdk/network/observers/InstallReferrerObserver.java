/*
 * Callback for the result of sending the install referrer.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.sendInstallReferrer.
 */
public interface InstallReferrerObserver extends BaseObserver {
    void onInstallReferrerSend(boolean success, String response);
}
