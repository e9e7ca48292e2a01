/*
 * One key entry in the achievement list; the key is private and can only be read through getKey.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Id {
    @Expose
    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
