/*
 * Holds the user profile as a single JSON string under the key "user" in shared preferences and
 * parses it into a fresh JSONObject on every read. Each field getter goes through get, and each
 * setter goes through update. update reads the whole profile, changes one key, and writes it back
 * through store with the times stamped. updateFromJson merges the backend's fields and stores them
 * without stamping. Writers are synchronized on the single instance, so one read-modify-write
 * cannot interleave with another.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;

import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local user profile, stored as one JSON object. The update methods change the local copy
 * only (NAZARASDK.Api.updateUserDetails sends it); a null value removes the field.
 */
public class UserManager {

    private static final String USER = "user";

    private static UserManager sInstance;
    private final Context mContext;

    private UserManager(Context c) {
        mContext = c;
        // The empty profile is seeded through store with touch, so it has createdOn and updatedOn
        // from the first run.
        if (!PreferenceUtils.getPrefs(c).contains(USER)) {
            store(new JSONObject(), true);
        }
    }

    public static synchronized UserManager getsInstance(Context c) {
        if (sInstance == null) {
            sInstance = new UserManager(c.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * A copy of the stored profile.
     */
    public JSONObject toJson() {
        try {
            // If the stored text cannot be parsed, this returns an empty object instead of
            // throwing.
            return new JSONObject(PreferenceUtils.getPrefs(mContext).getString(USER, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Stores the fields of a profile the backend returned over the local ones.
     */
    public synchronized void updateFromJson(JSONObject profile) {
        if (profile == null) {
            return;
        }
        JSONObject user = toJson();
        try {
            for (Iterator<String> it = profile.keys(); it.hasNext(); ) {
                String key = it.next();
                // Keys that are sent replace the local ones. A key sent as JSON null is removed,
                // because put with null removes it. Keys the backend left out keep their local
                // values.
                user.put(key, profile.isNull(key) ? null : profile.get(key));
            }
        } catch (JSONException e) {
            NLog.e("updateFromJson: " + e);
        }
        // The profile is stored even when a put failed, so keys merged before the failure are
        // kept; the times change only if the backend sent them.
        store(user, false);
    }

    /**
     * Writes the profile; a local change also sets updatedOn (and createdOn when missing).
     */
    private void store(JSONObject user, boolean touch) {
        try {
            if (touch) {
                // The time is epoch milliseconds as a decimal string; on the first stamped write
                // createdOn equals updatedOn.
                String now = String.valueOf(System.currentTimeMillis());
                user.put("updatedOn", now);
                if (!user.has("createdOn")) {
                    user.put("createdOn", now);
                }
            }
        } catch (JSONException e) {
            NLog.e("UserManager: " + e);
        }
        PreferenceUtils.getPrefs(mContext).edit().putString(USER, user.toString()).apply();
    }

    private String get(String key) {
        // optString turns a non-string value into its text, so a stored number or object comes
        // back as a string; a missing key gives null.
        return toJson().optString(key, null);
    }

    private synchronized void update(String key, Object value) {
        JSONObject user = toJson();
        try {
            // A null value removes the key, so each updateX(null) deletes that field.
            user.put(key, value);
        } catch (JSONException e) {
            NLog.e("UserManager: " + e);
        }
        // The profile is stored even if the put failed, so updatedOn still moves.
        store(user, true);
    }

    public String getFirstName() { return get("firstName"); }
    public void updateFirstName(String v) { update("firstName", v); }
    public String getLastName() { return get("lastName"); }
    public void updateLastName(String v) { update("lastName", v); }
    public String getEmail() { return get("email"); }
    public void updateEmail(String v) { update("email", v); }
    public String getAge() { return get("age"); }
    public void updateAge(String v) { update("age", v); }
    public String getGender() { return get("gender"); }
    public void updateGender(String v) { update("gender", v); }
    public String getCity() { return get("city"); }
    public void updateCity(String v) { update("city", v); }
    public String getAddress() { return get("address"); }
    public void updateAddress(String v) { update("address", v); }
    public String getPhone() { return get("phone"); }
    public void updatePhone(String v) { update("phone", v); }
    public String getProfilePic() { return get("profilePic"); }
    public void updateProfilePic(String v) { update("profilePic", v); }
    public String getGameInterests() { return get("gameInterests"); }
    public void updateGameInterests(String v) { update("gameInterests", v); }

    /**
     * The user id the backend assigned, null before it did.
     */
    public String getNordedexId() { return get("nordedexId"); }
    public String getCreatedOnTime() { return get("createdOn"); }
    public String getUpdatedOnTime() { return get("updatedOn"); }

    public void clearAdditionalParam() {
        // Removes the whole attributes object and stamps updatedOn.
        update("additionalAttributes", null);
    }

    /**
     * Adds the entries to the additional attributes; a given key replaces its old value.
     */
    public synchronized void updateAdditionalParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        // optJSONObject returns null when the key is missing or holds something other than an
        // object. The merge then starts from an empty object, and the old value is replaced.
        JSONObject attributes = toJson().optJSONObject("additionalAttributes");
        if (attributes == null) {
            attributes = new JSONObject();
        }
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value removes that key from the attributes.
                attributes.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            NLog.e("updateAdditionalParams: " + e);
        }
        // update is synchronized on the same instance; Java locks are reentrant, so calling it
        // while holding the lock does not block.
        update("additionalAttributes", attributes);
    }
}
