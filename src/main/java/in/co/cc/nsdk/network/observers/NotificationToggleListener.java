/*
 * Callback for the result of turning push notifications on or off.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Notification.enable and Notification.disable.
 */
public interface NotificationToggleListener extends BaseObserver {
    void onPushToggled(boolean success, String response);
}
