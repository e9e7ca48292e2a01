/*
 * A single enable flag, boxed so that a missing key can be told apart from an explicit false.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NordedexRewards {
    @Expose
    @SerializedName("enable")
    public Boolean enable;
}
