/*
 * Gson target for the config's google object; only fields annotated @Expose are read.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Either field is null when its key is missing from the google object.
 */
public class Google {
    @Expose
    @SerializedName("app_id")
    public String appId;

    @Expose
    @SerializedName("scope")
    public String scope;
}
