/*
 * Sends queued requests from the local database one at a time and reports a single completion
 * status to its observer. initiateSync checks connectivity and the isSyncing flag, whitelists all
 * stored requests on a background thread, then calls continueSync on the main thread. Each
 * response deletes its entry on success or increments its retry index on failure, then calls
 * continueSync for the next top request. The chain ends when getTopRequest returns null. The
 * instance is shared, so callbacks go to the latest non-null observer passed to getInstance.
 */
package in.co.cc.nsdk.sync;

import android.content.Context;
import android.os.AsyncTask;

import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncTask implements NetworkObserver {

    private Context mApplicationContext;
    private boolean isSyncing = false;
    private static SyncTask sInstance;
    private AtomicInteger mResponseCount;
    /**
     * Reset to true when a sync starts and set to false by any response that does not count as a
     * success. It chooses SUCCESS or FINISHED_WITH_FAILURE when the queue runs empty.
     */
    private boolean allRequestSucceeded;
    private SyncObserver mSyncObserver;
    private boolean uptoDate = true;
    public static String SYNC_COMPLETE_STATUS = "sync_complete_status";

    private SyncTask(Context applicationContext) {
        mApplicationContext = applicationContext;
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived singleton does not
     * hold on to an activity. A null observer leaves the current observer in place.
     */
    public synchronized static SyncTask getInstance(Context context, SyncObserver so) {
        if(sInstance == null) {
            NLog.d("SyncTask singletonCreated");
            sInstance = new SyncTask(context.getApplicationContext());
        }
        if(so != null)
            sInstance.updateObserver(so);
        return sInstance;
    }

    private void updateObserver(SyncObserver so) {
        mSyncObserver = so;
    }

    public boolean isSyncing() {
        return isSyncing;
    }

    public enum SyncCompleteStatus{
        SUCCESS,
        FINISHED_WITH_FAILURE,
        ALREADY_SYNCING,
        INTERNET_CONNECTIVITY_ERROR,
        DESTROY,
        UPTO_DATE,
        ACCOUNT_DELETE,
        UNKNOWN
    }
    @Override
    public void onApiResponse(final boolean success, final int responseCode, final String response, final String apiIndex, BaseObserver baseObserver) {
        onAPIResponseThread(success, response, responseCode, apiIndex);
    }

    @Override
    public void onTokenExpired(CommonRequest pendingRequest) {
        // The expired request still has this task as its internal observer, so its replayed
        // result, or the refresh failure, comes back through onApiResponse.
        RefreshAccessTokenTask.refreshAccessToken(mApplicationContext, pendingRequest);
    }

    private void onAPIResponseThread(boolean success, String response,
                                     int responseCode, final String apiIndex) {
        NLog.d("Request status, success: "+success+" responseCode: "+responseCode+
                " apiIndex: "+apiIndex+" response: "+response);
        mResponseCount.decrementAndGet();
        boolean isResponseSuccess = false;
        // A response counts as a success only when it reports success and has code 200, 201 or
        // 202. For example, a successful 204 is counted as a failure and the entry's retry index
        // is incremented.
        if(success){
            if(responseCode == HttpURLConnection.HTTP_ACCEPTED || responseCode == HttpURLConnection.HTTP_OK ||
                    responseCode == HttpURLConnection.HTTP_CREATED ) {
                isResponseSuccess = true;
            }
        }
        if(!isResponseSuccess){
            allRequestSucceeded = false;
        }
        if(isResponseSuccess){
            MySQLiteHelper.getInstance(mApplicationContext).deleteEntry(apiIndex);
        }else{
            MySQLiteHelper.getInstance(mApplicationContext).incrementRetryIndex(apiIndex);
        }
        continueSync();
    }

    //all request response up till now success or failure have been obtained
    private void allNetWorkOperationsCompleted() {
        NLog.i("allNetWorkOperationsCompletedLook");
        isSyncing = false;
        if(!allRequestSucceeded) {
            notifySyncComplete(SyncCompleteStatus.FINISHED_WITH_FAILURE);
        }else{
            if(uptoDate){
                notifySyncComplete(SyncCompleteStatus.UPTO_DATE);
            }else{
                notifySyncComplete(SyncCompleteStatus.SUCCESS);
            }
        }
    }

    /**
     * Unlike killSync, sends no status and clears the observer whether or not a sync is running,
     * so responses that arrive later are not reported.
     */
    public void destroy() {
        NetworkHelper.destroyAllRequests(mApplicationContext);
        mSyncObserver = null;
        isSyncing = false;
    }

    /**
     * Cancels all requests. Only when a sync is running does it report ACCOUNT_DELETE and drop the
     * observer.
     */
    public void killSync(){
        NetworkHelper.destroyAllRequests(mApplicationContext);
        if(isSyncing){
            isSyncing = false;
            if(mSyncObserver != null)
                notifySyncComplete(SyncCompleteStatus.ACCOUNT_DELETE);
            mSyncObserver = null;
        }
    }

    //entry point
    public void initiateSync() {
        NLog.d("initiateSync called");
        if(!NetworkUtil.isConnected(mApplicationContext)){
            isSyncing = false;
            notifySyncComplete(SyncCompleteStatus.INTERNET_CONNECTIVITY_ERROR);
        }else {
            if (isSyncing) {
                notifySyncComplete(SyncCompleteStatus.ALREADY_SYNCING);
            } else {
                isSyncing = true;
                uptoDate = true;
                mResponseCount = new AtomicInteger(0);
                allRequestSucceeded = true;

                // whiteListAllRequests runs off the main thread, and onPostExecute runs on the
                // main thread, so the first request is sent only after the whitelisting has
                // finished.
                new AsyncTask<Void, Void, Void>(){
                    @Override
                    protected Void doInBackground(Void... params) {
                        MySQLiteHelper.getInstance(mApplicationContext).whiteListAllRequests();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        NLog.d("Sync task started");
                        continueSync();
                    }
                }.execute();
            }
        }
    }

    private void continueSync() {

        CommonRequest cr = MySQLiteHelper.getInstance(mApplicationContext).getTopRequest();
        if (cr == null) {
            // When the queue is already empty on the first call, the status is SUCCESS, because
            // allRequestSucceeded is still true.
            if (allRequestSucceeded)
                notifySyncComplete(SyncCompleteStatus.SUCCESS);
            else
                notifySyncComplete(SyncCompleteStatus.FINISHED_WITH_FAILURE);
        } else {
            // Clearing the external observer sends the response only to this task. The stored id
            // becomes the api index used to delete or retry the entry.
            cr.setExternalObserver(null);
            cr.setInternalObserver(this);
            cr.setApiIndex(cr.getId());
            mResponseCount.incrementAndGet();
            NLog.d("Currently requesting " + cr.toString());
            VolleyHelper.getInstance(mApplicationContext).networkCall(cr);
        }
    }

    private void notifySyncComplete(SyncCompleteStatus scs){
        if(mSyncObserver != null){
            mSyncObserver.syncComplete(scs);
        }
    }

}
