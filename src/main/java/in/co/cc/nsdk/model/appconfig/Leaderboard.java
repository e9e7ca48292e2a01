/*
 * Holds the single leaderboard id string from the leaderboard section.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leaderboard {
    @Expose
    @SerializedName("id")
    public String id;
}
