/*
 * Plain holder that DeviceManager fills; toJson flattens it into one JSON object, with the
 * attributes object nested under additionalAttributes.
 */
package in.co.cc.nsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device record built by DeviceManager. Null fields are left out of toJson().
 */
public class DeviceModel {
    public String model;
    public String manufacturer;
    public String os;
    public String mcc;
    public String mnc;
    public String imei;
    public String imsi;
    public String advertisingId;
    public String createdOn;
    public String updatedOn;
    /**
     * It starts as an empty object, so toJson writes {} under additionalAttributes unless the
     * field is set to null.
     */
    public JSONObject additionalAttributes = new JSONObject();

    public JSONObject toJson() {
        JSONObject j = new JSONObject();
        try {
            // Each put with a null value removes the key, which is how unset fields drop out.
            j.put("model", model).put("manufacturer", manufacturer).put("os", os)
                    .put("mcc", mcc).put("mnc", mnc).put("imei", imei).put("imsi", imsi)
                    .put("advertisingId", advertisingId).put("createdOn", createdOn)
                    .put("updatedOn", updatedOn).put("additionalAttributes", additionalAttributes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }
}
