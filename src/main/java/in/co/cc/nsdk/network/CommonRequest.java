/*
 * Plain mutable holder for one request: address, headers, body, HTTP method, two observers and two
 * identifying strings, with no logic beyond toString. Fields start as null, 0 and false, and
 * nothing here checks that they are set before the request is used.
 */
package in.co.cc.nsdk.network;

import in.co.cc.nsdk.network.observers.BaseObserver;
import in.co.cc.nsdk.network.observers.NetworkObserver;

import org.json.JSONObject;

import java.util.Map;

/**
 * One backend call as VolleyHelper sends it and MySQLiteHelper stores it. For a queued row the
 * id is the row key.
 */
public class CommonRequest {
    private String url;
    private Map<String, String> headers;
    /**
     * Null until setId is called.
     */
    private String id;
    private String apiIndex;
    private int requestType;
    private JSONObject jsonData;
    /**
     * Both observers are only held here; this class never calls either one.
     */
    private NetworkObserver internalObserver;
    private BaseObserver externalObserver;
    /**
     * Set when the request goes to onTokenExpired, so a 401 after the refresh is a failure.
     */
    boolean tokenRefreshed;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiIndex() {
        return apiIndex;
    }

    public void setApiIndex(String apiIndex) {
        this.apiIndex = apiIndex;
    }

    /**
     * A com.android.volley Request.Method value.
     */
    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public NetworkObserver getInternalObserver() {
        return internalObserver;
    }

    public void setInternalObserver(NetworkObserver internalObserver) {
        this.internalObserver = internalObserver;
    }

    public BaseObserver getExternalObserver() {
        return externalObserver;
    }

    public void setExternalObserver(BaseObserver externalObserver) {
        this.externalObserver = externalObserver;
    }

    @Override
    public String toString() {
        // Headers and observers are left out; the body is printed in full as its JSON text, or as
        // null.
        return "CommonRequest{id=" + id + ", apiIndex=" + apiIndex + ", method=" + requestType
                + ", url=" + url + ", body=" + jsonData + "}";
    }
}
