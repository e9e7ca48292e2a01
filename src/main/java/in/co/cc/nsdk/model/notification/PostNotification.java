/*
 * Gathers the three fields in one JSON object. build returns a copy made by serialising and
 * re-parsing it, so later changes to the builder do not affect what was already built.
 */
package in.co.cc.nsdk.model.notification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the notification JSON for NAZARASDK.Notification.pushNotification: keys title,
 * message and topic.
 */
public class PostNotification {

    private final JSONObject mJson = new JSONObject();

    public static PostNotification newInstance() {
        return new PostNotification();
    }

    public PostNotification setTitle(String title) {
        return put("title", title);
    }

    public PostNotification setMessage(String message) {
        return put("message", message);
    }

    public PostNotification setTopic(String topic) {
        return put("topic", topic);
    }

    /**
     * A null value removes the key, so setTitle(null) leaves title out of the built object.
     */
    private PostNotification put(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject build() {
        try {
            return new JSONObject(mJson.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
