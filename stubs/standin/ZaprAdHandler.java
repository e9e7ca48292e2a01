// Stand-in for the Zapr banner/interstitial ad server: the endpoint that ZaprBannerAd POSTs its JSON
// ad request to, and the impression tracker, click tracker and landing page that its ads name.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves, under {@link #PATH}: POST ad (the ad request), GET imp and clk (trackers, 204) and GET lp
 * (landing page). An ad unit id that starts with {@link #FILL_PREFIX} gets an ad built from the request
 * (unit id, format, and the base URL from the Host header); any other id gets no fill (nbr 3), and a
 * request without an id or unit id gets nbr 2. Every hit is counted by path and by path with query.
 */
public class ZaprAdHandler implements HttpHandler {

    public static final String PATH = "/zapr/";
    /**
     * The ad request path; point ZaprBannerAd at it with -Dzapr.adserver.url=&lt;server base&gt;/zapr/ad.
     */
    public static final String AD_PATH = PATH + "ad";
    public static final String FILL_PREFIX = "ZAPR_";

    private static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    private static volatile String lastAdRequest;

    /**
     * Hits of a path (e.g. "/zapr/imp") or of a path with its query (e.g. "/zapr/clk?unit=ZAPR_A&adf=banner").
     */
    public static int hits(String path) {
        return HITS.getOrDefault(path, 0);
    }

    /**
     * The body of the last ad request received, or null.
     */
    public static String lastAdRequest() {
        return lastAdRequest;
    }

    public static void reset() {
        HITS.clear();
        lastAdRequest = null;
    }

    private static synchronized void hit(String key) {
        Integer n = HITS.get(key);
        HITS.put(key, n == null ? 1 : n + 1);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        hit(path);
        if (query != null)
            hit(path + "?" + query);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");

        if (path.equals(AD_PATH) && "POST".equals(exchange.getRequestMethod())) {
            send(exchange, 200, "application/json; charset=utf-8", answer(read(exchange.getRequestBody()), base));
        } else if (path.equals(PATH + "imp") || path.equals(PATH + "clk")) {
            send(exchange, 204, "text/plain", "");
        } else if (path.equals(PATH + "lp")) {
            send(exchange, 200, "text/html; charset=utf-8", "<html><body><h1>Landing page</h1></body></html>");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static String answer(String body, String base) throws IOException {
        lastAdRequest = body;
        JSONObject answer = new JSONObject();
        try {
            JSONObject request = new JSONObject(body);
            answer.put("id", request.getString("id"));
            JSONObject ext = request.getJSONObject("ext");
            String unit = ext.getString("adunitid");
            String format = ext.optString("adf", "banner");
            if (!unit.startsWith(FILL_PREFIX)) {
                answer.put("nbr", 3).put("nbrdesc", "No ad for unit " + unit);
            } else {
                String query = "?unit=" + URLEncoder.encode(unit, "UTF-8") + "&adf=" + URLEncoder.encode(format, "UTF-8");
                String html = "<a href=\"" + base + PATH + "lp" + query + "\"><div style=\"padding:40px;background:#1565c0;color:#fff\">Test "
                        + format + " ad</div></a>";
                answer.put("crid", "cr-" + format)
                        .put("adm", URLEncoder.encode(html, "UTF-8"))
                        .put("imptrackers", new JSONArray().put(base + PATH + "imp" + query))
                        .put("clicktrackers", new JSONArray().put(base + PATH + "clk" + query));
            }
            return answer.toString();
        } catch (JSONException e) {
            return "{\"id\":\"0\",\"nbr\":2,\"nbrdesc\":" + JSONObject.quote("Invalid request: " + e.getMessage()) + "}";
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        AdServer.send(exchange, status, type, body.getBytes("UTF-8"));
    }
}
