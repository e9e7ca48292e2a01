/*
 * Root of the app configuration tree that Gson fills from JSON, with each snake_case key mapped to
 * one section object, such as ads, purchases, try-and-buy, sign-in, the leaderboard and several
 * enable flags. Only the push and analytics lists are created in the constructor, so they are
 * empty rather than null when absent; every other section stays null unless its key is present.
 */
package in.co.cc.nsdk.model.appconfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SDKAppConfig {

    @Expose
    @SerializedName("achievement")
    public Achievement achievement;

    @Expose
    @SerializedName("in_app_purchase")
    public InAppPurchase inAppPurchase;

    @Expose
    @SerializedName("ad")
    public Ad ad;

    @Expose
    @SerializedName("try_n_buy")
    public TryNBuy tryNBuy;

    @Expose
    @SerializedName("push")
    public List<Push> push;

    @Expose
    @SerializedName("analytics")
    public List<Analytic> analytics;

    @Expose
    @SerializedName("o_auth")
    public OAuth oAuth;

    /**
     * Typed as Object, so Gson fills it with generic maps, lists, strings, numbers or booleans
     * rather than a model class.
     */
    @Expose
    @SerializedName("game")
    public Object game;

    @Expose
    @SerializedName("leaderboard")
    public Leaderboard leaderboard;

    @Expose
    @SerializedName("nordedex_lottery")
    public NordedexLottery nordedexLottery;

    @Expose
    @SerializedName("branch")
    public Branch branch;

    @Expose
    @SerializedName("nordedex_shop")
    public NordedexShop nordedexShop;

    @Expose
    @SerializedName("nordedex_rewards")
    public NordedexRewards nordedexRewards;

    public SDKAppConfig() {
        push = new ArrayList<Push>();
        analytics = new ArrayList<Analytic>();
    }
}
