/*
 * Collects the event name and the attributes in two separate objects and joins them only in build.
 * build returns a fresh copy, so later calls on the builder do not change an event already built.
 */
package in.co.cc.nsdk.model.event;

import in.co.cc.nsdk.utils.NLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the event JSON for NAZARASDK.Event.event:
 * {"name": ..., "attributes": {key: value, ...}, "createdOn": millis at build time}.
 */
public class EventBuilder {

    private final JSONObject mEvent = new JSONObject();
    private final JSONObject mAttributes = new JSONObject();

    public static EventBuilder getNewInstance() {
        return new EventBuilder();
    }

    public EventBuilder setEventName(String name) {
        return put(mEvent, "name", name);
    }

    public EventBuilder addAttribute(String key, String value) {
        return put(mAttributes, key, value);
    }

    /**
     * A failed put, such as one with a null key, is logged and the builder carries on; a null
     * value removes the key.
     */
    private EventBuilder put(JSONObject j, String key, String value) {
        try {
            j.put(key, value);
        } catch (JSONException e) {
            NLog.e("EventBuilder: " + e);
        }
        return this;
    }

    public JSONObject build() {
        // The time is written into the builder itself, so each call to build restamps createdOn.
        put(mEvent, "createdOn", String.valueOf(System.currentTimeMillis()));
        try {
            return new JSONObject(mEvent.toString()).put("attributes", new JSONObject(mAttributes.toString()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
