/*
 * One product entry in the in-app purchase list, holding only its key string.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductId  {
    @Expose
    @SerializedName("key")
    public String key;
}
