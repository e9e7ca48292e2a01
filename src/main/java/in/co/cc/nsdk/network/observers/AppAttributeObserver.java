/*
 * Callback the caller implements to get the app-attributes fetch result and response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.getAppAttributes (the app record is already stored locally on success).
 */
public interface AppAttributeObserver extends BaseObserver {
    void onAppAttributes(boolean success, String response);
}
