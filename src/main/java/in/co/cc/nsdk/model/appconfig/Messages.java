/*
 * Text strings for purchase prompts: one set for a plain purchase (text, title, button) and one
 * for a choice between watching an ad and buying, which has separate ad and purchase button
 * labels. A missing key leaves its string null.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Messages {
    @Expose
    @SerializedName("purchaseText")
    public String purchaseText;

    @Expose
    @SerializedName("purchaseTitle")
    public String purchaseTitle;

    @Expose
    @SerializedName("purchaseButton")
    public String purchaseButton;


    @Expose
    @SerializedName("purchaseOrAdText")
    public String purchaseOrAdText;

    @Expose
    @SerializedName("purchaseOrAdTitle")
    public String purchaseOrAdTitle;

    @Expose
    @SerializedName("purchaseOrAdButtonAd")
    public String purchaseOrAdButtonAd;

    @Expose
    @SerializedName("purchaseOrAdButtonPurchase")
    public String purchaseOrAdButtonPurchase;
}
