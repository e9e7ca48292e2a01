/*
 * Callback for a topic subscription's result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Notification.subscribeToTopic.
 */
public interface NotificationSubscribeObserver extends BaseObserver {
    void onSubscribed(boolean success, String response);
}
