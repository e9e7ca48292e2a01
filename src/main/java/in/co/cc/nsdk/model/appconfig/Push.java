/*
 * Gson target for one element of the config's push list.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the push list. name is matched upper-cased against NordedexConstants.PushName;
 * for GCM, sender_id is the GCM sender id.
 */
public class Push {
    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("sender_id")
    public String senderId;
}
