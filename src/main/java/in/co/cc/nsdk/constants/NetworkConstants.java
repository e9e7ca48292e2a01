/*
 * Holds the backend root and the table of backend calls that ApiManager.send turns into requests:
 * the full URL is BASE_URL, then the constant's path, then any query.
 */
package in.co.cc.nsdk.constants;

import com.android.volley.Request;

public class NetworkConstants {

    /**
     * Server root that every request URL starts with; NAZARASDK.URL.changeBaseURL replaces it.
     */
    public static String BASE_URL = "https://api.sdk-backend.example/";

    /**
     * One constant per backend call: the path appended to BASE_URL, the HTTP method (a Volley
     * Request.Method) and the id that names the call (request id and apiIndex).
     */
    public enum URL {
        INIT("v1/init", Request.Method.POST),
        CREATE("v1/users", Request.Method.POST),
        REFRESH_ACCESS_TOKEN("v1/token/refresh", Request.Method.POST),
        /**
         * USER_PROFILE and UPDATE_USER_PROFILE share a path and differ only by method; the three
         * app constants and the two notification constants do the same. So a call is told apart by
         * its id, not by its URL.
         */
        USER_PROFILE("v1/user", Request.Method.GET),
        UPDATE_USER_PROFILE("v1/user", Request.Method.PUT),
        APP_ATTRIBUTES("v1/app", Request.Method.GET),
        UPDATE_APP_ATTRIBUTES("v1/app", Request.Method.PUT),
        DELETE_APP_ATTRIBUTES("v1/app", Request.Method.DELETE),
        EVENT("v1/events", Request.Method.POST),
        INSTALL_REFERRER("v1/install-referrer", Request.Method.POST),
        GET_NOTIFICATIONS("v1/notifications", Request.Method.GET),
        POST_NOTIFICATION("v1/notifications", Request.Method.POST),
        ENABLE_PUSH("v1/push/enable", Request.Method.POST),
        DISABLE_PUSH("v1/push/disable", Request.Method.POST),
        SUBSCRIBE_TOPIC("v1/push/topics/subscribe", Request.Method.POST),
        UNSUBSCRIBE_TOPIC("v1/push/topics/unsubscribe", Request.Method.POST);

        private final String url;
        private final int method;

        URL(String url, int method) {
            this.url = url;
            this.method = method;
        }

        public String getUrl() {
            return url;
        }

        public int getMethod() {
            return method;
        }

        /**
         * The id is the constant's name, so ApiManager.onApiResponse maps it back with
         * URL.valueOf; renaming a constant changes the id carried by the request.
         */
        public String getId() {
            return name();
        }
    }
}
