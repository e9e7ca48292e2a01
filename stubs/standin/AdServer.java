package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the ad servers: an HTTP server on 127.0.0.1 that serves a VAST ad tag (GET /vast,
 * for the DFP video) and the media file it names (GET /media.mp4). The port is DEFAULT_PORT, which
 * the string resource ad_tag_url names, unless the system property "adserver.port" sets another.
 */
public final class AdServer {

    public static final int DEFAULT_PORT = 18089;

    /**
     * The first bytes of an MP4 file (its ftyp box): enough for a player that does not decode.
     */
    private static final byte[] MEDIA = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private static HttpServer server;

    private AdServer() {
    }

    /**
     * Starts the server unless it runs already; returns its base URL "http://127.0.0.1:port".
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("adserver.port", DEFAULT_PORT)), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            final byte[] vast = vast("http://127.0.0.1:" + server.getAddress().getPort() + "/media.mp4");
            // One createContext per endpoint.
            server.createContext("/vast", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    send(ex, 200, "application/xml", vast);
                }
            });
            server.createContext("/media.mp4", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    send(ex, 200, "video/mp4", MEDIA);
                }
            });
            server.createContext(ZaprAdHandler.PATH, new ZaprAdHandler());
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static byte[] vast(String mediaUrl) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"1\"><InLine>"
                + "<AdSystem>standin</AdSystem><AdTitle>Test video</AdTitle><Creatives><Creative><Linear>"
                + "<Duration>00:00:01</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\""
                + " width=\"16\" height=\"16\"><![CDATA[" + mediaUrl + "]]></MediaFile></MediaFiles>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Answers with the status and body; an empty body is sent without one (e.g. 204).
     */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }
}
