/*
 * Groups the sign-in settings under o_auth: a google block and a facebook block, each null when
 * its key is absent.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OAuth {
    @Expose
    @SerializedName("google")
    public Google google;

    @Expose
    @SerializedName("facebook")
    public Facebook facebook;
}
