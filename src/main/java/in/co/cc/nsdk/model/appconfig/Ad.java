/*
 * Gson model for the ad section, holding Incentive entries in a list that starts empty when the
 * key is absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Ad {
    @Expose
    @SerializedName("incentive")
    public List<Incentive> incentive;

    public Ad(){
        incentive = new ArrayList<Incentive>();
    }
}
