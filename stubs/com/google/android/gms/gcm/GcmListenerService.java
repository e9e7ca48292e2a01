// Stand-in for Google Cloud Messaging's listener service: hands a received push intent to onMessageReceived
// on the thread that delivers it, then stops itself.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * @param from the sender, from the intent's "from" extra
     * @param data the intent's other extras
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                Bundle data = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
                String from = data.getString("from");
                data.remove("from");
                // Called on the main thread here, as onStartCommand is; Play services calls
                // onMessageReceived on a background thread.
                onMessageReceived(from, data);
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
