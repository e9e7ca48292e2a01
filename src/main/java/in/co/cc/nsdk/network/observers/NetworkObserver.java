package in.co.cc.nsdk.network.observers;

import in.co.cc.nsdk.network.CommonRequest;

/**
 * Internal observer of a request: gets its outcome from VolleyHelper.
 */
public interface NetworkObserver {
    /**
     * success is true for a 2xx answer; responseCode is the HTTP status (0 when no answer came).
     */
    void onApiResponse(boolean success, int responseCode, String response, String apiIndex, BaseObserver externalObserver);

    /**
     * The backend answered 401: the access token expired; pendingRequest is to be resent after a refresh.
     */
    void onTokenExpired(CommonRequest pendingRequest);
}
