/*
 * One incentive entry of the ad section, holding priority numbers, flags, up to two key strings
 * and a nested Param block. The int and boolean fields are primitives, so a missing key reads as 0
 * or false and can't be told apart from an explicit value.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Incentive {
    @Expose
    @SerializedName("priority")
    public int priority;

    @Expose
    @SerializedName("ads_priority")
    public int ads_priority;

    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("test_ads")
    public boolean test_ads;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("key2")
    public String key2;

    @Expose
    @SerializedName("param")
    public Param param;

    @Expose
    @SerializedName("interstitial")
    public boolean interstitial;
}
