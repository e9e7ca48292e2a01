/*
 * Builds app config JSON for the ad tests, resets the SDK and every ad manager singleton through
 * SdkRig, and records each mediation callback as "method:network" in one of two static lists.
 * Tests call open or start first, which rebuild the SDK from scratch. after then waits on the
 * lists and filters them, and vast and player reach the video activity the SDK launched. The lists
 * are static and shared, so an index taken with size() marks where a later phase of a test begins.
 */
package in.co.cc.nsdk.ad.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.ad.admob.AdMobAdsManager;
import in.co.cc.nsdk.ad.dfp.DFPManager;
import in.co.cc.nsdk.ad.dfp.VastVideoActivity;
import in.co.cc.nsdk.ad.interstitialads.InterstitialAdManager;
import in.co.cc.nsdk.ad.ironesrc.IronsrcManager;
import in.co.cc.nsdk.ad.mobvista.MobVistaManager;
import in.co.cc.nsdk.ad.pokkt.PokktAdsManager;
import in.co.cc.nsdk.ad.seventynine.SeventyNineManager;
import in.co.cc.nsdk.ad.unity.UnityAdsManager;
import in.co.cc.nsdk.ad.videoad.VideoAdManager;
import in.co.cc.nsdk.ad.zapr.ZaprAdsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import standin.ZaprAdHandler;

/**
 * Test kit of the ad tests: a fresh SDK with an app config applied and mediation initialised on a
 * new Activity; the game's callbacks are recorded as "method:Ad Network". Shared parts: SdkRig.
 */
public final class AdKit {

    /**
     * Filled by the VideoCallback proxy from start and cleared only by start, so indexes into it
     * stay valid for the rest of a test.
     */
    public static final List<String> video = new ArrayList<>();
    public static final List<String> ads = new ArrayList<>();
    /**
     * JSON key fragments per network name, spliced by net into the network's object; dfp has no
     * entry because its key is the ad tag URL.
     */
    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        KEYS.put("pokkt", "\"key\":\"POKKT_APP_ID\",\"key2\":\"POKKT_SEC_KEY\"");
        KEYS.put("zaprads", "\"key\":\"ZAPR_INTERSTITIAL_UNIT\",\"key2\":\"ZAPR_VIDEO_UNIT\"");
        KEYS.put("seventynine", "\"key\":\"79_PUBLISHER_ID\",\"param\":{\"zoneid_int\":\"79_INT_ZONE\",\"zoneid_vid\":\"79_VID_ZONE\"}");
        KEYS.put("ironsrc", "\"key\":\"IRONSRC_APP_KEY\"");
        KEYS.put("unityads", "\"key\":\"UNITY_GAME_ID\"");
        KEYS.put("mobvista", "\"key\":\"MV_APP_ID\",\"key2\":\"MV_APP_KEY\",\"param\":{\"zoneid_int\":\"MV_UNIT_ID\"}");
        KEYS.put("admob", "\"key\":\"ADMOB_INTERSTITIAL_UNIT\",\"key2\":\"ADMOB_REWARDED_UNIT\"");
    }

    /** The stand-in's VAST ad tag. */
    public static String vast() {
        // Rebuilt from SdkRig.adServer() on every call, so it always follows the server of the
        // current test.
        return SdkRig.adServer() + "/vast";
    }

    /** One enabled network of the app config; a negative ads priority means no interstitial. */
    public static String net(String name, int priority, int adsPriority) {
        String keys = name.equals("dfp") ? "\"key\":\"" + vast() + "\"" : KEYS.get(name);
        // The interstitial flag is derived from adsPriority: net("dfp", 6, -1) yields
        // "interstitial":false, while net("admob", 5, 4) yields true.
        return "{\"name\":\"" + name + "\",\"enable\":true,\"test_ads\":true," + keys + ",\"priority\":" + priority
                + ",\"ads_priority\":" + adsPriority + ",\"interstitial\":" + (adsPriority >= 0) + "}";
    }

    public static String config(String... nets) {
        // Every network goes under ad.incentive, with empty analytics and push arrays so no other
        // part of the config is enabled.
        return "{\"ad\":{\"incentive\":[" + String.join(",", nets) + "]},\"analytics\":[],\"push\":[]}";
    }

    /** The example config of the notes: every network, distinct priorities from 0. */
    public static String example() {
        // Pokkt, unityads and dfp get negative ads priorities, so they have no interstitial;
        // mobvista has video priority -1 and ads priority 3.
        return config(net("pokkt", 0, -1), net("zaprads", 1, 0), net("seventynine", 2, 1), net("ironsrc", 3, 2),
                net("unityads", 4, -10), net("mobvista", -1, 3), net("admob", 5, 4), net("dfp", 6, -1));
    }

    /**
     * Forgets the SDK and the ad managers, then inits the SDK (its backend: the ad server stand-in)
     * and applies the config; returns a new Activity.
     */
    public static Activity open(String config) throws Exception {
        String base = SdkRig.adServer();
        // Points the zapr ad requests at the same server as the backend, before the SDK is
        // rebuilt.
        System.setProperty("zapr.adserver.url", base + ZaprAdHandler.AD_PATH);
        NAZARASDK.URL.changeBaseURL(base + "/backend/");
        // Clearing the sInstance fields makes each getInstance build a new manager, so no loaded
        // ad or listener carries over from an earlier test.
        SdkRig.clear("sInstance", MediationManager.class, AdMobAdsManager.class, PokktAdsManager.class,
                ZaprAdsManager.class, SeventyNineManager.class, UnityAdsManager.class, MobVistaManager.class,
                IronsrcManager.class, DFPManager.class, VideoAdManager.class, InterstitialAdManager.class);
        SdkRig.clear("mContext", AdMobAdsManager.class);
        SdkRig.clear("pokktConfig", PokktAdsManager.class);
        // restart comes after the clears, so the new SDK starts with empty singletons; the config
        // is applied only once it is up.
        SdkRig.restart();
        NAZARASDK.AppConfig.updateParams(config);
        NAZARASDK.AppConfig.reflectFromAppConfig();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** open, then mediation initialised on the Activity. */
    public static Activity start(String config) throws Exception {
        Activity a = open(config);
        video.clear();
        ads.clear();
        // Both proxies record every callback method, so the lists hold request, load, show and
        // close events in the order they fired.
        NAZARASDK.Mediation.init(a, record(VideoCallback.class, video), record(InterstitialCallback.class, ads));
        return a;
    }

    private static <T> T record(Class<T> type, List<String> log) {
        // The handler gets the method name and a map of arguments, and logs the "Ad Network"
        // entry; for example onClosed with "AdMob" becomes "onClosed:AdMob".
        return SdkRig.proxy(type, (m, a) -> log.add(m + ":" + a.get("Ad Network")));
    }

    /**
     * Idles until the log holds every event after index from, then returns what came after it,
     * requests and loads left out.
     */
    public static List<String> after(List<String> log, int from, String... events) throws InterruptedException {
        // containsAll makes the wait independent of the order of the awaited events, and the size
        // check keeps subList from throwing while the log is still shorter than from.
        SdkRig.await(() -> log.size() >= from && log.subList(from, log.size()).containsAll(List.of(events)), video, ads);
        List<String> shown = new ArrayList<>();
        for (String e : log.subList(from, log.size())) {
            // Request and load events are dropped, so the returned list holds only what happened
            // at show time, in firing order.
            if (!e.matches("on(AdRequestSend|DownloadCompleted|AdLoaded):.*")) {
                shown.add(e);
            }
        }
        return shown;
    }

    /** Builds the VastVideoActivity that the given Activity started and waits for its media URI. */
    public static ActivityController<VastVideoActivity> vast(Activity from) throws InterruptedException {
        ActivityController<VastVideoActivity> c =
                Robolectric.buildActivity(VastVideoActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // The URI is set only after the activity has resolved the ad tag, so this waits for that
        // before returning.
        SdkRig.await(() -> player(c.get()).getVideoURIString() != null, video, ads);
        return c;
    }

    public static ShadowVideoView player(Activity vast) {
        // Expects the VideoView to be the first child of the content view; any other first child
        // fails the cast.
        return shadowOf((VideoView) ((ViewGroup) vast.findViewById(android.R.id.content)).getChildAt(0));
    }
}
