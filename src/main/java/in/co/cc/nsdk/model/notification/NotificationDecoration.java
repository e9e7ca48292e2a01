/*
 * Mutable settings object with chained setters. SPManager saves it as the JSON from toJson and
 * reads it back through fromJson. Fields never set stay 0 and null, and a round trip keeps all
 * three values.
 */
package in.co.cc.nsdk.model.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How a push is shown while the app is not running: small icon (drawable id), title and colour.
 */
public class NotificationDecoration {

    private int mSmallIcon;
    private String mTitle;
    private int mColor;

    public static NotificationDecoration newInstance() {
        return new NotificationDecoration();
    }

    public NotificationDecoration setSmallIcon(int drawableResId) {
        mSmallIcon = drawableResId;
        return this;
    }

    public NotificationDecoration setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NotificationDecoration setColor(int argb) {
        mColor = argb;
        return this;
    }

    public int getSmallIcon() {
        return mSmallIcon;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getColor() {
        return mColor;
    }

    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            // A null title removes the key, so title is absent from the saved text.
            j.put("smallIcon", mSmallIcon).put("title", mTitle).put("color", mColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * The decoration saved by toJson(), or null for null or unreadable text.
     */
    public static NotificationDecoration fromJson(String json) {
        try {
            // new JSONObject(null) throws, and the catch turns that into null. A missing smallIcon
            // or color reads as 0, and a missing title reads as null.
            JSONObject j = new JSONObject(json);
            return newInstance().setSmallIcon(j.optInt("smallIcon")).setTitle(j.optString("title", null))
                    .setColor(j.optInt("color"));
        } catch (Exception e) {
            return null;
        }
    }
}
