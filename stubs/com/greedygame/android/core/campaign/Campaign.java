package com.greedygame.android.core.campaign;

import com.greedygame.android.core.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the agent's campaign, built from the init JSON:
 * {"campaign_id":"c-1","units":[{"id":"unit-1","path":"/files/unit-1.png"}]}
 * (a relative path is taken under the app's files dir). An empty or unreadable JSON, or one without
 * campaign_id, makes no campaign.
 */
public class Campaign {

    private String mId;
    final Map<String, String> mPaths = new LinkedHashMap<>();

    public Campaign(String initResponse) {
        try {
            JSONObject json = new JSONObject(initResponse);
            JSONArray units = json.optJSONArray("units");
            for (int i = 0; units != null && i < units.length(); i++) {
                mPaths.put(units.getJSONObject(i).getString("id"), units.getJSONObject(i).getString("path"));
            }
            mId = json.optString("campaign_id");
        } catch (JSONException e) {
            Logger.e("GGCampaign", "No campaign in the init response: " + e.getMessage());
        }
    }

    public String getId() {
        return mId;
    }
}
