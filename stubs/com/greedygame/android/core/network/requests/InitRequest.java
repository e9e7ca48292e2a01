package com.greedygame.android.core.network.requests;

import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.helper.SharedPrefHelper;
import com.greedygame.android.core.network.NetworkUtilities;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.external.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the agent's init request: GET {api_path}/init with game_id, advid and sdkv as query, where api_path
 * is the API base that the set_api_base broadcast command stores. A 2xx body goes to onSuccess, anything else to
 * onError.
 */
public class InitRequest {

    private final InitListener mListener;

    public InitRequest(InitListener listener) {
        mListener = listener;
    }

    public void submit() {
        final VolleyMan volley = VolleyMan.getInstance();
        volley.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = get(SharedPrefHelper.with(SDKHelper.getInstance().getContext())
                            .getPrefs("api_path", "http://api.sample-ads.example/v1.6") + "/init?" + NetworkUtilities.getQuery());
                    volley.deliver(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onSuccess(body);
                        }
                    });
                } catch (final IOException e) {
                    volley.deliver(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onError(new VolleyError(e.toString()));
                        }
                    });
                }
            }
        });
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " from " + url);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
