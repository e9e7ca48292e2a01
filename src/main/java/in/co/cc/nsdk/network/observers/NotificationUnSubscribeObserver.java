/*
 * Callback for a topic unsubscription's result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Notification.unSubscribeToTopic.
 */
public interface NotificationUnSubscribeObserver extends BaseObserver {
    void onUnSubscribed(boolean success, String response);
}
