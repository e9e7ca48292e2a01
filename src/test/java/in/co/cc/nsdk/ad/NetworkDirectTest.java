/*
 * Checks each ad network as used directly through NAZARASDK.Mediation, with the config given to
 * AdKit.open in setUp or in the test itself. A test initialises one network with recording proxies
 * from rec(), runs its loads and shows by idling the main looper, and compares the joined log from
 * take(). Each callback call is logged as "method=Action" after its "Ad Network" entry is checked,
 * and take() clears the log, so each assertion covers only what came since the last one. The
 * expected strings fix the exact order of events, including the reload request sent after a show.
 */
package in.co.cc.nsdk.ad;

import static in.co.cc.nsdk.SdkRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import android.widget.VideoView;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NAZARASDK.Mediation;
import in.co.cc.nsdk.ad.admob.AdMobAdsCallback;
import in.co.cc.nsdk.ad.admob.AdMobVideoCallback;
import in.co.cc.nsdk.ad.dfp.DFPErrorListener;
import in.co.cc.nsdk.ad.dfp.DFPVideoCallback;
import in.co.cc.nsdk.ad.dfp.VastVideoActivity;
import in.co.cc.nsdk.ad.ironesrc.IronsrcAdsCallback;
import in.co.cc.nsdk.ad.ironesrc.IronsrcVideoCallback;
import in.co.cc.nsdk.ad.mediation.AdKit;
import in.co.cc.nsdk.ad.mobvista.MobVistaCallback;
import in.co.cc.nsdk.ad.pokkt.PokktAdsCallback;
import in.co.cc.nsdk.ad.seventynine.SeventyNineCallback;
import in.co.cc.nsdk.ad.seventynine.SeventyNineVideoCallback;
import in.co.cc.nsdk.ad.unity.UnityAdsCallback;
import in.co.cc.nsdk.ad.zapr.ZaprAdsCallback;
import in.co.cc.nsdk.ad.zapr.ZaprVideoCallback;
import in.co.cc.nsdk.utils.ViewUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import seventynine.sdk.DisplayAds;

/**
 * Each ad network used directly through NAZARASDK.Mediation.&lt;Net&gt;, switched on by an
 * app config, reports load, show, reward and close to its own callbacks ("method=Action").
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDirectTest {

    /**
     * Single quotes keep the literal readable, and setUp turns them into double quotes. unityads
     * pairs test_ads with ads_priority -10, which runs its test mode, and pokkt's ads_priority -1
     * makes it report the reward from its gratified event. zaprads has no interstitial flag, so
     * only its video is on.
     */
    private static final String CONFIG = "{'ad':{'incentive':["
            + "{'name':'admob','enable':true,'key':'ADMOB_INT','key2':'ADMOB_VID','priority':5,'ads_priority':4,'interstitial':true},"
            + "{'name':'ironsrc','enable':true,'key':'IRON_KEY','priority':3,'ads_priority':2,'interstitial':true},"
            + "{'name':'zaprads','enable':true,'key':'ZAPR_INT','key2':'ZAPR_VID','priority':1,'ads_priority':0},"
            + "{'name':'unityads','enable':true,'test_ads':true,'key':'UNITY_GAME','priority':4,'ads_priority':-10},"
            + "{'name':'dfp','enable':true,'key':'DFP_TAG','priority':6},"
            + "{'name':'mobvista','enable':true,'key':'MV_APP','key2':'MV_KEY','ads_priority':3,'interstitial':true,"
            + "'param':{'zoneid_int':'MV_UNIT'}},"
            + "{'name':'seventynine','enable':true,'key':'79_PUB','priority':2,'ads_priority':1,'interstitial':true,"
            + "'param':{'zoneid_int':'79_INT','zoneid_vid':'79_VID'}},"
            + "{'name':'pokkt','enable':true,'key':'POKKT_ID','key2':'POKKT_SEC','priority':0,'ads_priority':-1,'param':{}}]}}";

    /**
     * Filled by the rec() proxies and emptied by take(). Networks with one callback log to
     * whichever list the test passes: MobVista to adEvents, Unity to videoEvents.
     */
    private final List<String> videoEvents = new ArrayList<>(), adEvents = new ArrayList<>();
    /**
     * Replaced by tests that reopen AdKit with a config of their own.
     */
    private Activity a;

    @Before
    public void setUp() throws Exception {
        // The DFP key is replaced by AdKit.vast(), the tag the DFP test plays from the ad server.
        a = AdKit.open(CONFIG.replace('\'', '"').replace("DFP_TAG", AdKit.vast()));
    }

    @Test
    public void adMob() {
        // isEnabled reads the config given to AdKit.open.
        assertTrue(Mediation.AdMob.isEnabled());
        // init returns true here; with a null Activity it returns false, as
        // showBeforeInitIsRefused checks.
        assertTrue(Mediation.AdMob.init(a, rec(AdMobVideoCallback.class, videoEvents, "AdMob"), rec(AdMobAdsCallback.class, adEvents, "AdMob")));
        // Runs the load callbacks queued by init.
        idle();
        assertTrue(Mediation.AdMob.isVideoAvailable() && Mediation.AdMob.isAdReady());
        Mediation.AdMob.showVideo();
        idle();
        // After the reward a new video is requested, and its load arrives after the close.
        assertEquals("onRewardedVideoRequestSend=Requested, onRewardedVideoAdLoaded=Loaded, onShowRewardedVideo=ShowVideo, "
                + "onRewardedVideoStarted=Started, onRewarded=Gratified, onRewardedVideoRequestSend=Requested, "
                + "onRewardedVideoAdClosed=Closed, onRewardedVideoAdLoaded=Loaded", take(videoEvents));
        Mediation.AdMob.showAd();
        idle();
        Mediation.AdMob.showMIDAd(a, "ADMOB_INT");
        idle();
        // Logged once for showAd and once for showMIDAd; only showAd adds onShowAd first.
        String shown = ", onAdOpened=Opened, onAdRequestSend=Requested, onAdClosed=Closed, onAdLoaded=Loaded";
        assertEquals("onAdRequestSend=Requested, onAdLoaded=Loaded, onShowAd=ShowAd" + shown + shown, take(adEvents));
    }

    @Test
    public void ironsrc() {
        assertTrue(Mediation.IronsrcAds.isEnabled());
        assertTrue(Mediation.IronsrcAds.init(a, rec(IronsrcVideoCallback.class, videoEvents, "IronSource"),
                rec(IronsrcAdsCallback.class, adEvents, "IronSource")));
        idle();
        // The interstitial and the video both report ready after one idle.
        assertTrue(Mediation.IronsrcAds.isVideoAvailable() && Mediation.IronsrcAds.isAdReadyToShow(a, "zone", 0)
                && Mediation.IronsrcAds.isAdReady());
        Mediation.IronsrcAds.showVideo();
        idle();
        Mediation.IronsrcAds.showMIDAd(a, "zone");
        idle();
        // Played twice: showVideo and showMIDAd each run a full video cycle, reload included.
        String play = ", onShowRewardedVideo=ShowVideo, onVideoStart=Started, onVideoEnd=Completed, "
                + "onRewardedVideoAdRewarded=Gratified, onRewardedVideoAdClosed=Closed, onRewardedVideoRequestSend=Requested, "
                + "onVideoAvailabilityChanged=Loaded";
        assertEquals("onRewardedVideoRequestSend=Requested, onVideoAvailabilityChanged=Loaded" + play + play, take(videoEvents));
        Mediation.IronsrcAds.showAd();
        idle();
        // Interstitial events go only to the ads callback, ending with its own reload.
        assertEquals("onInterstitialRequestSend=Requested, onInterstitialReady=Loaded, onInterstitialShowAd=ShowAd, "
                + "onInterstitialOpen=Open, onInterstitialClose=Closed, onInterstitialRequestSend=Requested, "
                + "onInterstitialReady=Loaded", take(adEvents));
    }

    /**
     * An AdMob initialised while its interstitial was off and switched on later has no
     * interstitial: a show reports ShowAd and shows nothing.
     */
    @Test
    public void adMobInterstitialSwitchedOnAfterInitShowsNothing() throws Exception {
        // Between this config and the update below, only net's third argument changes, from -1 to
        // 0.
        a = AdKit.open(AdKit.config(AdKit.net("admob", 0, -1)));
        // A null video callback: only the ads callback is under test.
        assertTrue(Mediation.AdMob.init(a, null, rec(AdMobAdsCallback.class, adEvents, "AdMob")));
        NAZARASDK.AppConfig.updateParams(AdKit.config(AdKit.net("admob", 0, 0)));
        NAZARASDK.AppConfig.reflectFromAppConfig();
        Mediation.AdMob.showAd();
        Mediation.AdMob.showMIDAd(a, "ADMOB_INT");
        idle();
        // No request or load is ever logged, so nothing became ready.
        assertFalse(Mediation.AdMob.isAdReady());
        assertEquals("onShowAd=ShowAd", take(adEvents));
    }

    /** The video only: the interstitial is off in the config (ZaprAdsTest loads it from the ad server). */
    @Test
    public void zapr() {
        assertTrue(Mediation.ZaprAds.isEnabled());
        assertTrue(Mediation.ZaprAds.init(a, rec(ZaprVideoCallback.class, videoEvents, "Zapr"), rec(ZaprAdsCallback.class, adEvents, "Zapr")));
        idle();
        assertTrue(Mediation.ZaprAds.isVideoAvailable() && Mediation.ZaprAds.isAdReadyToShow(a, "zone", 0));
        // isAdReady stays false because the interstitial is off in CONFIG, as the empty adEvents
        // below shows.
        assertFalse(Mediation.ZaprAds.isAdReady());
        Mediation.ZaprAds.showVideo();
        idle();
        Mediation.ZaprAds.showMIDAd(a, "zone");
        idle();
        String play = ", onShowVideo=ShowVideo, onVideoAdStarted=Started, onVideoPlayerCompleted=Complete, "
                + "onVideoAdFinished=Gratified, onVideoAdRequestSend=Requested, onAdReady=Loaded";
        // Both shows run the same cycle; Zapr's reward comes from onVideoAdFinished.
        assertEquals("onVideoAdRequestSend=Requested, onAdReady=Loaded" + play + play, take(videoEvents));
        assertEquals("", take(adEvents));
    }

    /** A video that fails to load is requested again 5 s later. */
    @Test
    public void zaprVideoThatFailsToLoadIsRequestedAgain() throws Exception {
        // Unlike the zaprads entry in CONFIG, this one has no key2.
        a = AdKit.open(AdKit.config("{\"name\":\"zaprads\",\"enable\":true,\"key\":\"ZAPR_INT\",\"priority\":0}"));
        assertTrue(Mediation.ZaprAds.init(a, rec(ZaprVideoCallback.class, videoEvents, "Zapr"), null));
        // The load fails on the first idle.
        idle();
        String failed = "onVideoAdRequestSend=Requested, onVideoAdError=Fail to Load";
        assertEquals(failed, take(videoEvents));
        // Nothing happens by 4900 ms; the next 100 ms reaches 5000 ms, when the same
        // request-and-fail pair repeats.
        shadowMainLooper().idleFor(Duration.ofMillis(4900));
        assertEquals("", take(videoEvents));
        shadowMainLooper().idleFor(Duration.ofMillis(100));
        assertEquals(failed, take(videoEvents));
    }

    @Test
    public void unity() throws Exception {
        assertTrue(Mediation.UnityAd.isEnabled());
        // UnityAd takes one callback, so all its events, video and close alike, go to videoEvents.
        assertTrue(Mediation.UnityAd.init(a, rec(UnityAdsCallback.class, videoEvents, "UnityAds")));
        idle();
        assertTrue(Mediation.UnityAd.isVideoAvailable());
        Mediation.UnityAd.showVideo();
        idle();
        assertEquals("onUnityAdsRequestSend=Requested, onUnityAdsReady=Loaded, onUnityAdsShow=ShowVideo, "
                + "onUnityAdsStart=Started, onUnityAdsFinish=Gratified, onUnityAdsClosed=Closed, "
                + "onUnityAdsRequestSend=Requested, onUnityAdsReady=Loaded", take(videoEvents));

        // Test ads with an ads_priority other than -10 still start the SDK, only not in its test mode.
        a = AdKit.open(AdKit.config(AdKit.net("unityads", 0, 0)));
        assertTrue(Mediation.UnityAd.init(a, null));
        idle();
        assertTrue(Mediation.UnityAd.isVideoAvailable());
    }

    /** Plays the ad tag's media in VastVideoActivity; a second show before the next load fails to the listener. */
    @Test
    public void dfp() throws Exception {
        assertTrue(Mediation.DFPVideo.isEnabled());
        assertTrue(Mediation.DFPVideo.init(a, rec(DFPVideoCallback.class, videoEvents, "DFP")));
        // The tag is loaded over HTTP, so the load is awaited instead of idled once.
        await(Mediation.DFPVideo::isVideoAvailable);
        DFPErrorListener error = () -> videoEvents.add("error");
        // The first show succeeds; the second, before any reload, returns false, logs Fail to Show
        // and then calls the error listener, which is why "error" follows it in the log.
        assertTrue(Mediation.DFPVideo.showVideo(error));
        assertFalse(Mediation.DFPVideo.showVideo(error));
        // The intent that showVideo started; building the activity with it runs the player.
        Activity player = Robolectric.buildActivity(VastVideoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        VideoView video = find(player.getWindow().getDecorView(), VideoView.class);
        // The video URI appears asynchronously, so it is awaited too.
        await(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(adServer() + "/media.mp4", shadowOf(video).getVideoURIString());
        // Completion is simulated through the shadow's listener; it finishes the player, logs the
        // reward and the close, and starts the next load.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        await(Mediation.DFPVideo::isVideoAvailable);
        assertEquals("onDFPVideoRequestSend=Requested, onDFPVideoLoaded=Loaded, onShowDFPVideo=ShowVideo, "
                + "onDFPVideoErrorReceived=Fail to Show, error, onDFPVideoRewarded=Gratified, onDFPVideoClosed=Closed, "
                + "onDFPVideoRequestSend=Requested, onDFPVideoLoaded=Loaded", take(videoEvents));
    }

    @Test
    public void mobVista() {
        assertTrue(Mediation.MobVistaAd.isEnabled());
        assertTrue(Mediation.MobVistaAd.init(a, rec(MobVistaCallback.class, adEvents, "MobVista")));
        idle();
        assertTrue(Mediation.MobVistaAd.isAdReady());
        Mediation.MobVistaAd.showAd();
        // MobVista shows its ad as a Dialog, not an Activity.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The text carries zoneid_int from the config's param, MV_UNIT.
        assertEquals("App MV_UNIT", ((TextView) d.findViewById(ViewUtil.getResId(a, "tv_cname", "id"))).getText().toString());
        // Not ready while the ad is on screen; ready again once the close triggers the reload.
        assertFalse(Mediation.MobVistaAd.isAdReady());
        d.findViewById(ViewUtil.getResId(a, "button_close", "id")).performClick();
        idle();
        assertFalse(d.isShowing());
        assertTrue(Mediation.MobVistaAd.isAdReady());
        assertEquals("onAdRequestSend=Requested, onAdLoaded=Loaded, onShowAd=ShowAd, onAdClosed=Closed, "
                + "onAdRequestSend=Requested, onAdLoaded=Loaded", take(adEvents));
    }

    /** The ad screen (DisplayAds) plays the zone of each format; 79 reports no "Loaded". */
    @Test
    public void seventyNine() {
        assertTrue(Mediation.SeventyNineAd.isEnabled());
        // A video callback and an ads callback, with the zones 79_VID and 79_INT taken from param.
        assertTrue(Mediation.SeventyNineAd.init(a, rec(SeventyNineVideoCallback.class, videoEvents, "SeventyNine"),
                rec(SeventyNineCallback.class, adEvents, "SeventyNine")));
        idle();
        assertTrue(Mediation.SeventyNineAd.isVideoAvailable() && Mediation.SeventyNineAd.isAdReady());
        Mediation.SeventyNineAd.showVideo();
        // Each show starts a DisplayAds activity; building it with that intent plays the ad
        // through to its close.
        Robolectric.buildActivity(DisplayAds.class, shadowOf(a).getNextStartedActivity()).setup();
        Mediation.SeventyNineAd.showAd();
        Robolectric.buildActivity(DisplayAds.class, shadowOf(a).getNextStartedActivity()).setup();
        // No Loaded event: the reload after the close logs only its request.
        assertEquals("onAdRequestSend=Requested, onShowVideo=ShowVideo, onAdStarted=Started, onAdFinished=Gratified, "
                + "onClose=Closed, onAdRequestSend=Requested", take(videoEvents));
        // The interstitial reports its start as Opened and logs no reward.
        assertEquals("onAdRequestSend=Requested, onShowAd=ShowAd, onAdStarted=Opened, onClose=Closed, "
                + "onAdRequestSend=Requested", take(adEvents));
    }

    /** ads_priority -1 in the config makes Pokkt report the reward from its gratified event. */
    @Test
    public void pokkt() {
        assertTrue(Mediation.PokktAd.isEnabled());
        // PokktAd takes a single callback, here on videoEvents.
        assertTrue(Mediation.PokktAd.init(a, rec(PokktAdsCallback.class, videoEvents, "Pokkt")));
        idle();
        assertTrue(Mediation.PokktAd.isVideoAvailable());
        Mediation.PokktAd.showVideo();
        idle();
        // Both onAdCompleted and onAdGratified are logged; Gratified comes from the latter.
        assertEquals("onPokktVideoRequestSend=Requested, onAdCachingCompleted=Loaded, onPokktShowVideo=ShowVideo, "
                + "onAdDisplayed=Started, onAdCompleted=Completed, onAdGratified=Gratified, onAdClosed=Closed, "
                + "onPokktVideoRequestSend=Requested, onAdCachingCompleted=Loaded", take(videoEvents));
    }

    /**
     * Enabled but not initialised (or initialised without an Activity): nothing is ready, every show
     * is a no-op, and DFP tells its error listener so that mediation can fall back.
     */
    @Test
    public void showBeforeInitIsRefused() {
        // The || chain stops at the first true, so the assertion fails if any init accepts a null
        // Activity.
        assertFalse(Mediation.AdMob.init(null, null, null) || Mediation.IronsrcAds.init(null, null, null)
                || Mediation.ZaprAds.init(null, null, null) || Mediation.UnityAd.init(null, null)
                || Mediation.DFPVideo.init(null, null) || Mediation.MobVistaAd.init(null, null)
                || Mediation.SeventyNineAd.init(null, null, null) || Mediation.PokktAd.init(null, null));
        Mediation.AdMob.showVideo();
        Mediation.AdMob.showAd();
        Mediation.ZaprAds.showVideo();
        Mediation.UnityAd.showVideo();
        Mediation.SeventyNineAd.showVideo();
        Mediation.SeventyNineAd.showAd();
        Mediation.PokktAd.showVideo();
        // Only DFP reports the refused show, through its listener; the other shows log nothing and
        // start nothing.
        assertFalse(Mediation.DFPVideo.showVideo(() -> videoEvents.add("error")));
        idle();
        assertEquals("error", take(videoEvents));
        assertFalse(Mediation.AdMob.isVideoAvailable() || Mediation.AdMob.isAdReady() || Mediation.IronsrcAds.isVideoAvailable()
                || Mediation.IronsrcAds.isAdReady() || Mediation.ZaprAds.isVideoAvailable() || Mediation.UnityAd.isVideoAvailable()
                || Mediation.DFPVideo.isVideoAvailable() || Mediation.MobVistaAd.isAdReady()
                || Mediation.SeventyNineAd.isVideoAvailable() || Mediation.PokktAd.isVideoAvailable());
        // No activity was started and no dialog was shown.
        assertTrue(shadowOf(a).getNextStartedActivity() == null && ShadowDialog.getLatestDialog() == null);
    }

    /** A callback that checks each event's network and records "method=Action". */
    private static <T> T rec(Class<T> type, List<String> log, String network) {
        return proxy(type, (m, map) -> {
            // Each event must name this network under "Ad Network"; its "Action" value is what
            // gets logged.
            assertEquals(network, map.get("Ad Network"));
            log.add(m + "=" + map.get("Action"));
        });
    }

    private static String take(List<String> log) {
        // Joined with ", "; an empty log gives "", as the zapr test expects for adEvents.
        String s = String.join(", ", log);
        log.clear();
        return s;
    }
}
