/*
 * Builds the default headers of SDK requests and cancels the sync's requests on the shared Volley
 * queue. Header values come from the stored params, and cancellation matches requests by the tag
 * VolleyHelper sets on each one.
 */
package in.co.cc.nsdk.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import in.co.cc.nsdk.sync.SyncTask;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkHelper {

    /**
     * Headers every request carries: JSON content and the device id from the params. The access
     * token is added by VolleyHelper when the request is sent.
     */
    public static Map<String, String> getGenericHeader(Context c) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // getParams reads the whole params file into a new map on every call; when "DEVIE_ID" is
        // not stored, the header is left out rather than sent empty.
        String deviceId = PreferenceUtils.getParams(c).get("DEVIE_ID");
        if (deviceId != null) {
            headers.put("X-Device-Id", deviceId);
        }
        return headers;
    }

    /**
     * Cancels the requests in flight that the sync sent (tagged with SyncTask), so the game's own
     * calls keep their callbacks.
     */
    public static void destroyAllRequests(Context c) {
        VolleyHelper.getInstance(c).mQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // VolleyHelper tags each request with its internal observer, so this matches the
                // requests whose internal observer is a SyncTask.
                return request.getTag() instanceof SyncTask;
            }
        });
    }
}
