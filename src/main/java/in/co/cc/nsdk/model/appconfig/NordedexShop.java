/*
 * A single enable flag, boxed so that it stays null when the key is absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NordedexShop {
    @Expose
    @SerializedName("enable")
    public Boolean enable;
}
