// Stand-in for com.mobvista.msdk.MobVistaSDK: keeps the app id and key that MvNativeHandler.load needs.
package com.mobvista.msdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobVistaSDK {
    private Map<String, String> config;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context) {
        // Only the map is kept; the context, which the public SDK initialises with, is ignored.
        this.config = config;
    }

    /**
     * True once init got a non-empty app id and app key.
     */
    public boolean isInited() {
        return config != null && !TextUtils.isEmpty(config.get("appId")) && !TextUtils.isEmpty(config.get("appKey"));
    }

    public void preload(Map<String, Object> request) {
        Log.d("MobVista", "preload " + request);
    }
}
