/*
 * Callback for the user-profile fetch result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.getUserProfile (the profile is already stored locally on success).
 */
public interface UserProfileObserver extends BaseObserver {
    void onUserProfile(boolean success, String response);
}
