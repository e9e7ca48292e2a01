/*
 * Groups the settings for four ad placements (end, incentive video, start and between), each
 * mapped from its snake_case key; a placement whose key is absent stays null.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Attributes {
    @Expose
    @SerializedName("end_ad")
    public EndAd endAd;

    @Expose
    @SerializedName("incentive_video")
    public IncentVideoAd incentVideoAd;

    @Expose
    @SerializedName("start_ad")
    public StartAd startAd;

    @Expose
    @SerializedName("between_ad")
    public BetweenAd betweenAd;
}
