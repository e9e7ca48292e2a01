/*
 * Holds one app record (version, name, created and updated stamps, and a free-form attribute
 * object) and converts it to and from org.json objects. The JSONObject constructor reads each key
 * and toJsonString writes back only the values that are set. setAdditionalAttributesFromHashMap
 * merges string pairs into the attribute object through the private map reader, and existing keys
 * are kept.
 */
package in.co.cc.nsdk.model.app;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppModel {

	@Expose
	@SerializedName("version")
	public String version;

	@Expose
	@SerializedName("name")
	public String name;

	@Expose
	@SerializedName("createdOn")
	public String createdOn;

	@Expose
	@SerializedName("updatedOn")
	public String updatedOn;

	@Expose
	@SerializedName("additionalAttributes")
	public JSONObject additionalAttributes;

	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();

		try {
			// Null or empty strings are left out, so version "1.0" with name "" serializes as
			// {"version":"1.0"}; an exception stops the remaining puts, but the partial object is
			// still returned.
			if (!TextUtils.isEmpty(version))
				jsonObject.put("version", version);

			if (!TextUtils.isEmpty(name))
				jsonObject.put("name", name);

			if (!TextUtils.isEmpty(createdOn))
				jsonObject.put("createdOn", createdOn);

			if (!TextUtils.isEmpty(updatedOn))
				jsonObject.put("updatedOn", updatedOn);

			if (additionalAttributes != null)
				jsonObject.put("additionalAttributes", additionalAttributes);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return jsonObject.toString();
	}

	public AppModel() {

	}

	/**
	 * The argument must be non-null; optString gives an empty string for an absent key before
	 * GeneralUtil sees it, and optJSONObject gives null when the key is missing or not an object.
	 */
	public AppModel(JSONObject jsonObject) {
		version = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("version"));
		name = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("name"));
		createdOn = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("createdOn"));
		updatedOn = GeneralUtil.getNonEmptyOrNullString(jsonObject.optString("updatedOn"));
		additionalAttributes = jsonObject.optJSONObject("additionalAttributes");
	}

	public void setAdditionalAttributesFromHashMap(HashMap<String, String> attributeHashMap) {

		if (attributeHashMap == null || attributeHashMap.size() == 0)
			return;

		HashMap<String, String> existingAttributes = getAdditionalAttributesHashMap();
		if (existingAttributes == null) {
			existingAttributes = new HashMap<String, String>();
		}

		// Existing keys win: attributes {"a":"1"} merged with input {"a":"9","b":"2"} give
		// {"a":"1","b":"2"}.
		for (String key : attributeHashMap.keySet()) {
			if (!existingAttributes.containsKey(key)) {
				existingAttributes.put(key, attributeHashMap.get(key));
			}
		}

		if (existingAttributes.size() > 0) {

			JSONObject additionalAttributesObject = new JSONObject();

			for (String key : existingAttributes.keySet()) {
				try {
					additionalAttributesObject.put(key, existingAttributes.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A new object replaces the field rather than the old one being changed, so a caller
			// still holding the old JSONObject does not see the merge.
			this.additionalAttributes = additionalAttributesObject;
		}
	}

	/**
	 * Returns null when no attribute object is set; values are read with getString, and if reading
	 * fails partway the entries copied so far are returned.
	 */
	private HashMap<String, String> getAdditionalAttributesHashMap() {
		HashMap<String, String> additionalAttributesMap = null;
		if (this.additionalAttributes != null) {
			try {
				JSONObject jsonObject = this.additionalAttributes;
				additionalAttributesMap = new HashMap<String, String>();
				Iterator<String> iter = jsonObject.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = jsonObject.getString(key);
					additionalAttributesMap.put(key, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return additionalAttributesMap;
	}

}
