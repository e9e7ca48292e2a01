/*
 * Callback for the result of posting a notification.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Notification.pushNotification.
 */
public interface PostNotificationObserver extends BaseObserver {
    void onNotificationPosted(boolean success, String response);
}
