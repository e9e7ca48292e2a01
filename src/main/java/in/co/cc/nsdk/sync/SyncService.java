/*
 * Background service that runs one sync for each time it is created. onCreate registers the
 * service as SyncTask's observer and starts the sync. When SyncTask reports completion with any
 * status, including ALREADY_SYNCING or INTERNET_CONNECTIVITY_ERROR, the service stops itself.
 * onDestroy cancels outstanding requests through SyncTask.destroy, which also drops the observer.
 */
package in.co.cc.nsdk.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;

public class SyncService extends Service implements SyncObserver{

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler mHandler;


    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread, so this Handler posts completion callbacks back to
        // that thread before stopSelf is called.
        mHandler = new Handler();
        NLog.d("sync service onCreate");
        SyncTask.getInstance(getApplicationContext(), this).initiateSync();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NLog.d("sync service onStartCommand");
        // Not sticky, so a service killed by the system is not recreated; a later connectivity
        // broadcast can start it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        NLog.d("sync service onDestroy");
        SyncTask.getInstance(getApplicationContext(), this).destroy();
        super.onDestroy();
    }

    @Override
    public void syncComplete(final SyncTask.SyncCompleteStatus status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                syncCompleteUIThread(status);
            }
        });
    }

    private void syncCompleteUIThread(SyncTask.SyncCompleteStatus status) {
        NLog.d("syncComplete: "+status);
        stopSelf();
    }

    @Override
    public void syncUpdate(String title, String message) {
        NLog.d("syncUpdate: "+title+", "+message);
    }

    /**
     * Returns true only when a start was actually issued. It returns false for a null context,
     * which throws in debug builds, and when the service is already running.
     */
    public static boolean startService(Context c){
        boolean result = false;
        if(c == null){
            if (NordedexConstants.DEBUG) {
                throw new NullPointerException("Context is null while starting the service");
            }
            NLog.e("Context is null while starting the service");
        }else {
            if (!GeneralUtil.isServiceRunning(c, SyncService.class.getName())) {
                NLog.d("sync service started");
                c.startService(new Intent(c, SyncService.class));
                result = true;
            } else {
                NLog.d("sync service already running");
            }
        }
        return result;
    }
}
