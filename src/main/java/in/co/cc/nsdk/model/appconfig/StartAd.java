/*
 * Settings for the start placement with the same keys as the end, between and incentive video
 * placements, every value held as a string.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartAd {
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
