/*
 * Gson maps one element of the config's analytics list onto this class.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the analytics list: name is FLURRY, TREASUREDATA or ROCQ, key is that service's
 * key; database_name and table_name are TreasureData's.
 */
public class Analytic {
    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("key")
    public String key;

    @Expose
    @SerializedName("database_name")
    public String databaseName;

    @Expose
    @SerializedName("table_name")
    public String tableName;
}
