/*
 * Callback for the app-attributes delete result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.deleteAppAttributes.
 */
public interface DeleteAppObserver extends BaseObserver {
    void onAppAttributesDeleted(boolean success, String response);
}
