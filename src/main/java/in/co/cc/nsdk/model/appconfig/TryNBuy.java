/*
 * Try-and-buy settings: an enable flag; an integer price, multiplier, free count and purchase
 * window count; a trail type; three id strings; and a nested Messages block holding the prompt
 * texts. The numeric and boolean fields are primitives and read as 0 or false when their keys are
 * missing, while the string and Messages fields stay null.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TryNBuy {
    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("price")
    public int price;

    @Expose
    @SerializedName("multiplier")
    public int multiplier;

    @Expose
    @SerializedName("free_number")
    public int freeNumber;

    @Expose
    @SerializedName("purchasewindowcount")
    public int purchasewindowcount;

    @Expose
    @SerializedName("trail_type")
    public String trailType;

    @Expose
    @SerializedName("content_id")
    public String sourceEvent;

    @Expose
    @SerializedName("cms_id")
    public String contentId;

    @Expose
    @SerializedName("source_event")
    public String cmsId;

    @Expose
    @SerializedName("messages")
    public Messages messages;
}
