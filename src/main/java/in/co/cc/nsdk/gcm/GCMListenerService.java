/*
 * Entry point for pushes from the GCM library: each message and its sender are passed unchanged to
 * GCMManager with the application context.
 */
package in.co.cc.nsdk.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * Receives pushes and hands each one to GCMManager.
 */
public class GCMListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        GCMManager.getInstance().onMessageReceived(getApplicationContext(), from, data);
    }
}
