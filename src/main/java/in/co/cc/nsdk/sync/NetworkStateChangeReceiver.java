/*
 * When a connectivity broadcast arrives, starts SyncService only if NetworkUtil reports a
 * connection; otherwise it just logs. SyncService.startService itself skips the start when the
 * service is already running.
 */
package in.co.cc.nsdk.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent intent) {
        NLog.d("Network state change observer");
        if(NetworkUtil.isConnected(c)) {
            NLog.d("Network state change observer positive");
            SyncService.startService(c);
        }else {
            NLog.d("Network state change observer negative");
        }
    }
}
