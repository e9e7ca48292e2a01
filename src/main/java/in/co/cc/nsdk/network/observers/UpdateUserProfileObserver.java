/*
 * Callback for the user-profile update result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.updateUserDetails.
 */
public interface UpdateUserProfileObserver extends BaseObserver {
    void onUserProfileUpdated(boolean success, String response);
}
