/*
 * Callback for the notification fetch result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Notification.getNotification.
 */
public interface GetNotificaitonObserver extends BaseObserver {
    void onNotifications(boolean success, String response);
}
