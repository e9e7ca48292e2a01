package in.co.cc.nsdk.gcm;

import android.os.Bundle;

/**
 * The game's push callback, called on the main thread.
 */
public interface GCMListener {

    /**
     * @param type     the push service name (NordedexConstants.PushName, e.g. "GCM")
     * @param senderId the sender the push came from
     * @param b        the push's data
     */
    void onNotificationRecieved(String type, String senderId, Bundle b);
}
