/*
 * Settings for the incentive video placement, using the same five string-valued keys as the start,
 * between and end placements, with sec_delay kept as text.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncentVideoAd {
    @Expose
    @SerializedName("sec_delay")
    public String secDelay;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("did_failed_cache")
    public String didFailedToCache;

    @Expose
    @SerializedName("par_id")
    public String parID;

    @Expose
    @SerializedName("id")
    public String id;
}
