/*
 * Settings for the between placement; every value is kept as the string received, so sec_delay
 * stays text and needs parsing before any numeric use.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BetweenAd {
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
