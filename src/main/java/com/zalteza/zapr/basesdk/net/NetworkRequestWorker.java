/*
 * Performs one HTTP call and turns its outcome into either a GenericHttpResponse or a
 * NetworkError. run opens the connection, applies the time-outs, method, headers and optional
 * body, reads the status, and always disconnects before reporting. The listener is called on
 * whatever thread ran the worker, normally a RequestPoolExecutor thread.
 */
package com.zalteza.zapr.basesdk.net;

import com.zalteza.zapr.basesdk.ErrorCodes;
import com.zalteza.zapr.basesdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * Runs one {@link GenericHttpRequest} with HttpURLConnection and reports the result to its listener.
 * Any HTTP answer is a response; an unreachable host or a time-out is a {@link NetworkError}, as is an
 * error status (400 and up) to a {@link TrackerRequest}.
 */
public class NetworkRequestWorker implements Runnable {

    private static final String TAG = NetworkRequestWorker.class.getSimpleName();
    /**
     * Used both as the connect time-out and as the read time-out.
     */
    private static final int TIMEOUT_MS = 15000;

    private final GenericHttpRequest mRequest;
    private final NetworkRequestListener mListener;

    public NetworkRequestWorker(GenericHttpRequest request, NetworkRequestListener listener) {
        mRequest = request;
        mListener = listener;
    }

    @Override
    public void run() {
        GenericHttpResponse response = null;
        NetworkError error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mRequest.getCompleteRequestUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(mRequest.httpMethod);
            for (Map.Entry<String, String> header : mRequest.requestHeaders.entrySet()) {
                // A header with a null value is left out rather than sent empty.
                if (header.getValue() != null)
                    connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (mRequest.postData != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(mRequest.postData.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only tracker requests treat a status of 400 and up as failure. Any other request
            // gets a response whose body comes from the error stream, so a 500 to an ad request
            // still reaches onNetworkRequestComplete.
            if (status >= 400 && mRequest instanceof TrackerRequest) {
                error = new NetworkError(ErrorCodes.ERROR_IN_TRACKER_REQUEST, "Tracker answered HTTP " + status);
            } else {
                response = new GenericHttpResponse();
                response.contentType = connection.getContentType();
                // Either stream may be null, in which case responseData is null.
                response.responseData = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            }
        } catch (SocketTimeoutException e) {
            // This clause comes before IOException because SocketTimeoutException is a subclass of
            // it.
            error = new NetworkError(ErrorCodes.REQUEST_TIMEOUT, "Request timed out");
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers, for example, a URL whose scheme does not give an
            // HttpURLConnection, so the cast fails.
            error = new NetworkError(ErrorCodes.NETWORK_ERROR, "Network not reachable: " + e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // With no listener, the result is dropped after the connection is closed.
        if (mListener == null)
            return;
        if (error != null) {
            Log.d(TAG, "Request failed: " + error.getErrorDetails());
            // Listener calls sit outside the try, so an exception thrown by a listener is not
            // caught here.
            mListener.onNetworkErrorOccurred(error, mRequest);
        } else {
            mListener.onNetworkRequestComplete(response, mRequest);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null)
            return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks and decodes as UTF-8 whatever charset the Content-Type
            // names; the stream is closed even if reading fails.
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
