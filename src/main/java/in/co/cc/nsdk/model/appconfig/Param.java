/*
 * Optional parameters attached to an Incentive entry. Every field is a boxed type or String set to
 * null, so a key missing from the JSON stays null and callers can tell an unconfigured value from
 * false or 0. Gson fills only the keys present: integrationType and defaultSkipTime as Integers,
 * the skip, caching, incentive and back-button settings as Booleans, and the screen name, user id
 * and two zone ids as strings.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {
    @Expose
    @SerializedName("integrationType")
    public Integer integrationType = null;
    @Expose
    @SerializedName("autoCacheVideo")
    public Boolean autoCacheVideo = null;
    @Expose
    @SerializedName("skipEnabled")
    public Boolean skipEnabled = null;
    @Expose
    @SerializedName("defaultSkipTime")
    public Integer defaultSkipTime = null;
    @Expose
    @SerializedName("incentivised")
    public Boolean incentivised = null;
    @Expose
    @SerializedName("screenName")
    public String screenName = null;
    @Expose
    @SerializedName("backButtonDisabled")
    public Boolean backButtonDisabled = null;
    @Expose
    @SerializedName("thirdPartyUserId")
    public String thirdPartyUserId = null;
    @Expose
    @SerializedName("zoneid_int")
    public String zoneid_int = null;
    @Expose
    @SerializedName("zoneid_vid")
    public String zoneid_vid = null;
}
