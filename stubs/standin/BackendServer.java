package standin;

import com.android.volley.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import in.co.cc.nsdk.constants.NetworkConstants.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeSet;

/**
 * Stand-in for the SDK's backend (the server behind NetworkConstants.BASE_URL): a JDK HTTP server
 * on 127.0.0.1, ephemeral port, answering every NetworkConstants.URL path from in-memory state.
 * Calls other than init, create, token refresh and install referrer need "Authorization: Bearer
 * <access token>"; an expired or unknown token gets 401.
 */
public class BackendServer implements HttpHandler {

    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private HttpServer server;
    private int seq;
    private final Map<URL, List<String>> received = new EnumMap<URL, List<String>>(URL.class);
    private final Map<URL, Integer> failures = new EnumMap<URL, Integer>(URL.class);
    private final Map<String, String> accessTokens = new HashMap<String, String>();
    private final Map<String, String> refreshTokens = new HashMap<String, String>();
    private final Map<String, String> usersByDevice = new HashMap<String, String>();
    private final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
    private final Map<String, TreeSet<String>> topics = new HashMap<String, TreeSet<String>>();
    private final JSONArray notifications = new JSONArray();
    private JSONObject app = new JSONObject();

    /**
     * Starts the server; returns the base URL to pass to NAZARASDK.URL.changeBaseURL.
     */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Not synchronized: HttpServer.stop waits for a request in progress, which may hold the lock.
     */
    public void stop() {
        HttpServer s = server;
        server = null;
        if (s != null) {
            s.stop(0);
        }
    }

    /**
     * Expires every access token issued so far; refresh tokens stay valid.
     */
    public synchronized void expireTokens() {
        accessTokens.clear();
    }

    /**
     * Makes every later call of u answer this status (0 again answers normally).
     */
    public synchronized void failWith(URL u, int status) {
        failures.put(u, status);
    }

    /**
     * What each call of u carried, in order: the JSON body, or the query ("" if none) for GET
     * and DELETE. Failed calls (401, failWith) are included.
     */
    public synchronized List<String> received(URL u) {
        List<String> l = received.get(u);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Scanner s = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = s.hasNext() ? s.next() : "";
        String query = ex.getRequestURI().getRawQuery();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String path = ex.getRequestURI().getPath().substring(1);
        URL u = null;
        for (URL x : URL.values()) {
            if (x.getUrl().equals(path) && METHODS[x.getMethod()].equals(ex.getRequestMethod())) {
                u = x;
            }
        }
        int[] code = {200};
        JSONObject out = new JSONObject();
        try {
            synchronized (this) {
                if (u == null) {
                    code[0] = 404;
                } else {
                    if (!received.containsKey(u)) {
                        received.put(u, new ArrayList<String>());
                    }
                    boolean hasBody = u.getMethod() == Request.Method.POST || u.getMethod() == Request.Method.PUT;
                    received.get(u).add(hasBody ? body : query == null ? "" : query);
                    answer(u, body.isEmpty() ? new JSONObject() : new JSONObject(body), query,
                            auth == null ? null : accessTokens.get(auth.replace("Bearer ", "")), code, out);
                }
            }
        } catch (JSONException e) {
            code[0] = 400;
        }
        byte[] bytes = out.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code[0], bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private void answer(URL u, JSONObject in, String query, String user, int[] code, JSONObject out) throws JSONException {
        Integer failure = failures.get(u);
        if (failure != null && failure != 0) {
            code[0] = failure;
            out.put("error", "failure set by the test");
            return;
        }
        if (user == null && u != URL.INIT && u != URL.CREATE && u != URL.REFRESH_ACCESS_TOKEN && u != URL.INSTALL_REFERRER) {
            code[0] = 401;
            out.put("error", "access token expired or unknown");
            return;
        }
        switch (u) {
            case INIT:
            case CREATE:
                String device = in.optString("device_id");
                user = u == URL.CREATE && in.optBoolean("create") ? null : usersByDevice.get(device);
                if (user == null) {
                    user = "user-" + (++seq);
                    usersByDevice.put(device, user);
                    profiles.put(user, new JSONObject().put("nordedexId", user).put("createdOn", now()));
                    code[0] = 201;
                }
                String refresh = "refresh-" + (++seq);
                refreshTokens.put(refresh, user);
                issueAccessToken(user, out).put("refresh_token", refresh).put("app_id", user);
                break;
            case REFRESH_ACCESS_TOKEN:
                user = refreshTokens.get(in.optString("refresh_token"));
                if (user == null) {
                    code[0] = 401;
                    out.put("error", "refresh token unknown");
                } else {
                    issueAccessToken(user, out);
                }
                break;
            case USER_PROFILE:
                merge(profiles.get(user), null, out);
                break;
            case UPDATE_USER_PROFILE:
                merge(profiles.get(user), in, out);
                break;
            case APP_ATTRIBUTES:
                merge(app, null, out);
                break;
            case UPDATE_APP_ATTRIBUTES:
                if (!app.has("createdOn")) {
                    app.put("createdOn", now());
                }
                merge(app, in, out);
                break;
            case DELETE_APP_ATTRIBUTES:
                app = new JSONObject();
                break;
            case EVENT:
                code[0] = 202;
                break;
            case INSTALL_REFERRER:
                out.put("status", "stored");
                break;
            case GET_NOTIFICATIONS:
                int limit = query != null && query.startsWith("limit=") ? Integer.parseInt(query.substring(6)) : 10;
                JSONArray list = new JSONArray();
                for (int i = Math.max(0, notifications.length() - limit); i < notifications.length(); i++) {
                    list.put(notifications.get(i));
                }
                out.put("notifications", list);
                break;
            case POST_NOTIFICATION:
                notifications.put(in.put("id", "notification-" + (++seq)).put("from", user));
                out.put("id", in.getString("id"));
                code[0] = 201;
                break;
            case ENABLE_PUSH:
            case DISABLE_PUSH:
                profiles.get(user).put("push", u == URL.ENABLE_PUSH).put("gcm_id", in.opt("gcm_id"));
                out.put("push", u == URL.ENABLE_PUSH);
                break;
            default:
                if (!topics.containsKey(user)) {
                    topics.put(user, new TreeSet<String>());
                }
                if (u == URL.SUBSCRIBE_TOPIC) {
                    topics.get(user).add(in.getString("topic"));
                } else {
                    topics.get(user).remove(in.getString("topic"));
                }
                out.put("topics", new JSONArray(topics.get(user)));
        }
    }

    private JSONObject issueAccessToken(String user, JSONObject out) throws JSONException {
        String access = "access-" + (++seq);
        accessTokens.put(access, user);
        return out.put("access_token", access);
    }

    /**
     * Copies update (if any) into record, stamps updatedOn on a change, then copies record into out.
     */
    private static void merge(JSONObject record, JSONObject update, JSONObject out) throws JSONException {
        if (update != null) {
            for (Iterator<String> k = update.keys(); k.hasNext(); ) {
                String key = k.next();
                record.put(key, update.get(key));
            }
            record.put("updatedOn", now());
        }
        for (Iterator<String> k = record.keys(); k.hasNext(); ) {
            String key = k.next();
            out.put(key, record.get(key));
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
