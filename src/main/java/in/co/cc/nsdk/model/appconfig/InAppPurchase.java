/*
 * In-app purchase settings: an enable flag, a secret key string, and lists of product id and price
 * point entries. Both lists are created empty, so absent keys never leave them null, while the
 * primitive enable reads false when missing.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class InAppPurchase {
    @Expose
    @SerializedName("enable")
    public boolean enable;

    @Expose
    @SerializedName("secret_key")
    public String secretKey;

    @Expose
    @SerializedName("product_ids")
    public List<ProductId> productIds;

    @Expose
    @SerializedName("price_points")
    public List<PricePoint> pricePoints;

    public InAppPurchase() {
        productIds = new ArrayList<ProductId>();
        pricePoints = new ArrayList<PricePoint>();
    }
}
