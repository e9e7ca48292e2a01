/*
 * Gson model for the achievement section: a list of Id entries, created empty so an absent key
 * still leaves a usable list.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Achievement {
    @Expose
    @SerializedName("ids")
    public List<Id> ids;

    public Achievement() {
        ids = new ArrayList<Id>();
    }

}
