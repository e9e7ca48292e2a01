package com.greedygame.android.core.network;

import com.greedygame.android.core.helper.DeviceHelper;
import com.greedygame.android.core.helper.SDKHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the agent's request parameters: game_id, advid and sdkv, which every request carries.
 */
public class NetworkUtilities {

    private static final String[] KEYS = {"game_id", "advid", "sdkv"};

    public static String getParams(String key) {
        switch (key) {
            case "game_id":
                return SDKHelper.getInstance().getGameId();
            case "advid":
                return DeviceHelper.getInstance().getAdvertisingId();
            case "sdkv":
                return SDKHelper.getInstance().getSDKVersion();
            default:
                return null;
        }
    }

    /**
     * The parameters as a URL query string.
     */
    public static String getQuery() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (String key : KEYS) {
            String value = getParams(key);
            query.append(query.length() == 0 ? "" : "&").append(key).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        }
        return query.toString();
    }
}
