/*
 * A single enable flag, boxed so that an absent key stays null instead of reading false.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Branch {
    @Expose
    @SerializedName("enable")
    public Boolean enable;
}
