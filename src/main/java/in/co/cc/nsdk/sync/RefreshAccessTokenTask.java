/*
 * Refreshes the access token on behalf of a request that was rejected for an expired token, then
 * replays that request. refreshAccessToken creates a task holding the context and the pending
 * request, and execute posts the stored refresh token. The task is the refresh request's internal
 * observer, so the result comes back to onApiResponse. On success the tokens are stored and the
 * pending request is resent. On failure the failure is handed to the pending request's own
 * internal observer, as if that request had failed.
 */
package in.co.cc.nsdk.sync;

import android.content.Context;

import com.android.volley.Request;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.network.CommonRequest;
import in.co.cc.nsdk.network.NetworkHelper;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshAccessTokenTask implements NetworkObserver{
    Context context;
    final CommonRequest pendingRequest;
    private RefreshAccessTokenTask(Context context, CommonRequest pendingRequest) {
        this.context =  context;
        this.pendingRequest = pendingRequest;
    }

    public void execute(){
        // The refresh request uses the endpoint's id as both its id and its api index. When no
        // refresh token is stored, the body is sent as an empty JSON object rather than being
        // skipped.
        String url = NetworkConstants.BASE_URL +
                NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getUrl();
        CommonRequest request = new CommonRequest();
        request.setUrl(url);
        request.setHeaders(NetworkHelper.getGenericHeader(context));
        request.setId(NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getId());
        request.setApiIndex(NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getId());
        request.setRequestType(Request.Method.POST);
        String refreshToken = PreferenceUtils.getRefreshToken(context);
        JSONObject object = new JSONObject();
        if (refreshToken != null) {
            try {
                object.put("refresh_token", refreshToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        request.setJsonData(object);
        request.setInternalObserver(this);
        VolleyHelper.getInstance(context).networkCall(request);
    }

    @Override
    public void onApiResponse(boolean success, int responseCode, String response, String requestCode, BaseObserver externalObserver) {
        // The new tokens are stored, then the pending request is resent (VolleyHelper adds the new
        // access token) with its original observers attached, so its result reaches them directly.
        if(success){
            ApiManager.getsInstance(context).storeTokens(response);
            VolleyHelper.getInstance(context).networkCall(pendingRequest);
        }else{
            // The failure carries the pending request's api index and external observer, so the
            // original handler, for example SyncTask, records it against that request's stored
            // entry. A non-null observer that is not a NetworkObserver throws in debug builds and
            // is only logged in release builds.
            if(pendingRequest.getInternalObserver() instanceof NetworkObserver){
                ((NetworkObserver)pendingRequest.getInternalObserver()).onApiResponse(false,
                        responseCode, response, pendingRequest.getApiIndex(),
                        pendingRequest.getExternalObserver());
            }else{
                if(pendingRequest.getInternalObserver() != null) {
                    if (NordedexConstants.DEBUG) {
                        throw new ClassCastException("Observer is not NetworkObserver");
                    }
                    NLog.e("Observer is not NetworkObserver");
                }else{
                    NLog.e("Observer is null");
                }
            }
        }
    }

    /**
     * Left empty, so an expired-token report for the refresh call itself starts no further
     * refresh.
     */
    @Override
    public void onTokenExpired(CommonRequest pendingRequest) {

    }

    public static void refreshAccessToken(Context c, CommonRequest pendingRequest) {
        new RefreshAccessTokenTask(c, pendingRequest).execute();
    }
}
