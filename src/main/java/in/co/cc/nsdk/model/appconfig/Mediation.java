/*
 * One mediation entry with priority, enable flag, name and per-placement Attributes; a missing
 * priority or enable reads as 0 or false.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mediation {
    @Expose
    @SerializedName("priority")
    public int priority;

    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("attributes")
    public Attributes attributes;
}
