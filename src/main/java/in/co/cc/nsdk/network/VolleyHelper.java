/*
 * Sends every SDK request through one process-wide Volley queue and turns each outcome into a call
 * on the request's internal NetworkObserver. A CommonRequest supplies the method, URL, headers,
 * JSON body, api index and both observers, and networkCall wraps them in an anonymous string
 * request. The observer can answer onTokenExpired by refreshing and passing the same CommonRequest
 * back to networkCall. Its tokenRefreshed flag keeps that cycle to one round.
 */
package in.co.cc.nsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.network.observers.NetworkObserver;
import in.co.cc.nsdk.utils.NetworkUtil;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the single Volley queue. Every outcome is delivered on the main looper.
 */
public class VolleyHelper {

    /**
     * Timeout of a request, read when the request is built.
     */
    public static int DEFAULT_TIMEOUT_MS = 10000;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static VolleyHelper sInstance;
    private final Context mContext;
    final RequestQueue mQueue;

    /**
     * The queue has no cache and one network over HurlStack. Starting it here means requests added
     * later run without further setup.
     */
    private VolleyHelper(Context c) {
        mContext = c;
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    public static synchronized VolleyHelper getInstance(Context c) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold an activity.
            sInstance = new VolleyHelper(c.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Sends the request and reports onApiResponse(success, HTTP status, body, apiIndex, external
     * observer) to its internal observer; a request's first 401 goes to onTokenExpired instead,
     * except for the refresh call itself. Without a network the request fails with status 0. The current access
     * token is added at send time, so a resent request carries the newest one.
     */
    public void networkCall(final CommonRequest cr) {
        final NetworkObserver observer = cr.getInternalObserver();
        if (!NetworkUtil.isConnected(mContext)) {
            // Posted rather than called, so the offline failure also arrives after networkCall has
            // returned, like a real answer, and nothing is queued.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onApiResponse(false, 0, "No network", cr.getApiIndex(), cr.getExternalObserver());
                }
            });
            return;
        }
        Request<String> request = new Request<String>(cr.getRequestType(), cr.getUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse nr = error.networkResponse;
                // Timeouts and connection failures carry no networkResponse, so they report code 0
                // and the error's text as the body, like the offline path.
                int code = nr == null ? 0 : nr.statusCode;
                // The flag is set before onTokenExpired. When the same CommonRequest is resent and
                // answers 401 again, it falls to onApiResponse instead of starting another
                // refresh. The refresh call itself is excluded by its api index.
                if (code == HttpURLConnection.HTTP_UNAUTHORIZED
                        && !NetworkConstants.URL.REFRESH_ACCESS_TOKEN.getId().equals(cr.getApiIndex())
                        && !cr.tokenRefreshed) {
                    cr.tokenRefreshed = true;
                    observer.onTokenExpired(cr);
                } else {
                    observer.onApiResponse(false, code, nr == null ? String.valueOf(error) : new String(nr.data, UTF8),
                            cr.getApiIndex(), cr.getExternalObserver());
                }
            }
        }) {
            // Set on a Volley worker thread in parseNetworkResponse and read later in
            // deliverResponse; it is how the status code reaches the success callback.
            private int status;

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                status = response.statusCode;
                // A null cache entry keeps the parsed answer out of any cache. The body is always
                // decoded as UTF-8, whatever charset the server names.
                return Response.success(new String(response.data, UTF8), null);
            }

            @Override
            protected void deliverResponse(String response) {
                observer.onApiResponse(true, status, response, cr.getApiIndex(), cr.getExternalObserver());
            }

            @Override
            public Map<String, String> getHeaders() {
                // Copies the request's headers, so adding Authorization never changes the
                // CommonRequest's own map; a null token leaves the header out.
                Map<String, String> headers = new HashMap<String, String>(cr.getHeaders());
                String token = TokenManager.getsInstance(mContext).getAccessToken();
                if (token != null) {
                    headers.put("Authorization", "Bearer " + token);
                }
                return headers;
            }

            @Override
            public byte[] getBody() {
                // A null JSON payload sends no body at all.
                return cr.getJsonData() == null ? null : cr.getJsonData().toString().getBytes(UTF8);
            }
        };
        // Zero retries means a single attempt, so a timeout goes straight to the error listener
        // with code 0. DEFAULT_TIMEOUT_MS is read here, so changing it affects only requests built
        // afterwards.
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        // The tag lets NetworkHelper.destroyAllRequests pick out the sync's requests.
        request.setTag(observer);
        mQueue.add(request);
    }
}
