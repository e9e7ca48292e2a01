// Stand-in for the RocQ analytics SDK's event properties.
package com.dq.rocq.models;

import org.json.JSONObject;

public class ActionProperties {

    private final JSONObject mProperties;

    public ActionProperties(JSONObject properties) {
        mProperties = properties == null ? new JSONObject() : properties;
    }

    public JSONObject getProperties() {
        return mProperties;
    }
}
