/*
 * Callback for the app-attributes update result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.updateAppAttributes.
 */
public interface UpdateAppObserver extends BaseObserver {
    void onAppAttributesUpdated(boolean success, String response);
}
