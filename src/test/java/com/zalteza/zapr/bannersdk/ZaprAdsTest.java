/*
 * Runs banner and interstitial ads end to end against a local HTTP handler, ZaprAdHandler, whose
 * base URL each test gets from adServer(). setUp points the ad server URL system property at that
 * handler, and the tests then load ads. Because the shadow WebView renders nothing, tests drive
 * its WebViewClient by hand: onPageFinished fires the impression, and shouldOverrideUrlLoading
 * acts as a click. One Events recorder turns every listener callback into a short string in
 * events, so both order and repeats can be checked as a whole list. Loads finish asynchronously,
 * so tests poll with await and drain the main looper with idle or idleFor before they look at
 * dialogs, tracker hits or events.
 */
package com.zalteza.zapr.bannersdk;

import static in.co.cc.nsdk.SdkRig.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zalteza.zapr.basesdk.InAppBrowser;
import com.zalteza.zapr.basesdk.net.RequestPoolExecutor;
import com.zalteza.zapr.basesdk.ui.ZaprWebView;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.zapr.ZaprAdsCallback;
import in.co.cc.nsdk.ad.zapr.ZaprAdsManager;
import in.co.cc.nsdk.ad.zapr.ZaprVideoCallback;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.ZaprAdHandler;

@RunWith(RobolectricTestRunner.class)
public class ZaprAdsTest {

    /**
     * Base URL of the local ad server for the current test. Every expected ad, tracker and landing
     * URL is built from it.
     */
    private String base;
    private Activity activity;
    /**
     * Callbacks are appended here in call order. Tests compare the whole list, so an extra or
     * repeated callback fails them.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * One recorder acts as banner, interstitial and in-app browser listener, so all three feed the
     * same events list.
     */
    private final Events recorder = new Events();

    /** Records every ad and browser event as a short string. */
    private class Events implements ZaprBannerAdEventListener, ZaprInterstitialAdEventListener, InAppBrowserEventListener {
        /**
         * Banner and interstitial loads both record plain "loaded", so a test can tell them apart
         * only by which ad it used.
         */
        public void onBannerAdLoaded() { events.add("loaded"); }
        /**
         * Failures record code and message together. For example, an empty unit id gives
         * failed:1004:Mandatory parameters are missing!
         */
        public void onFailedToLoadBannerAd(int code, String msg) { events.add("failed:" + code + ":" + msg); }
        public void onBannerAdClicked() { events.add("clicked"); }
        public void onInterstitialAdLoaded() { events.add("loaded"); }
        public void onInterstitialAdShown() { events.add("shown"); }
        public void onInterstitialAdClicked() { events.add("clicked"); }
        public void onInterstitialAdClosed() { events.add("closed"); }
        public void onFailedToLoadInterstitialAd(int code, String msg) { events.add("failed:" + code + ":" + msg); }
        public void inAppBrowserClosed() { events.add("browserClosed"); }
        /**
         * Records a URL handed to an outside app, so it stays distinct from an in-app browser
         * open.
         */
        public void openingUrlInnativeBrowser(String url) { events.add("native:" + url); }
    }

    @Before
    public void setUp() {
        base = adServer();
        // Tests rely on counts starting fresh, for example emptyAdUnitIdReports1004WithoutRequest
        // expects 0 hits. The handler is reset before every test so earlier requests do not leak
        // in.
        ZaprAdHandler.reset();
        // Ads that never call setAdServerUrl reach base + AD_PATH through this property, so
        // hits(AD_PATH) counts their requests.
        System.setProperty("zapr.adserver.url", base + ZaprAdHandler.AD_PATH);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this test's endpoint from reaching later tests in the same
        // JVM.
        System.clearProperty("zapr.adserver.url");
    }

    @Test
    public void interstitialLoadsShowsCreativeFiresImpressionAndReportsClose() throws Exception {
        ZaprInterstitialAd ad = interstitial("ZAPR_INT");
        // Loading only fetches the ad. The recorder must see exactly "loaded", and no dialog may
        // exist yet.
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        assertEquals(asList("loaded"), events);
        // The request body is JSON. ext carries the unit id and the ad format (adf), and
        // imp[0].instl == 1 marks an interstitial, whereas the banner test expects instl to be
        // absent.
        JSONObject request = new JSONObject(ZaprAdHandler.lastAdRequest());
        assertEquals("ZAPR_INT", request.getJSONObject("ext").getString("adunitid"));
        assertEquals("interstitial", request.getJSONObject("ext").getString("adf"));
        assertEquals(1, request.getJSONArray("imp").getJSONObject(0).getInt("instl"));
        assertNull("loading alone shows nothing", ShadowDialog.getLatestDialog());

        ad.showInterstitialAd();
        // Draining the looper lets the show complete before the dialog is looked up.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // find walks the dialog's view tree to the ZaprWebView that holds the creative.
        WebView web = find(dialog.getWindow().getDecorView(), ZaprWebView.class);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("Test interstitial ad"));
        // The creative is loaded with the ad endpoint as its base URL, so relative links in it
        // resolve against the ad server.
        assertEquals(base + ZaprAdHandler.AD_PATH, page.baseUrl);

        // Calling onPageFinished by hand stands in for rendering. It is what fires the impression
        // tracker and the "shown" event.
        shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
        // The tracker URL carries the unit and the format, so one hit with these query values
        // shows that this ad's tracker fired, and fired once.
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "imp?unit=ZAPR_INT&adf=interstitial") == 1);
        assertEquals(asList("loaded", "shown"), events);

        // Dismissing the dialog is what produces "closed".
        dialog.dismiss();
        idle();
        assertEquals(asList("loaded", "shown", "closed"), events);
    }

    @Test
    public void emptyAdUnitIdReports1004WithoutRequest() {
        // An empty unit id fails synchronously: the event is already present without await, and
        // the server counts no request.
        interstitial("").loadInterstitialAd();
        assertEquals(asList("failed:1004:Mandatory parameters are missing!"), events);
        assertEquals(0, ZaprAdHandler.hits(ZaprAdHandler.AD_PATH));
    }

    @Test
    public void noFillReportsNoFillErrorWithServerText() throws Exception {
        // The handler has no ad for OTHER_UNIT. Its no-fill text reaches the listener unchanged
        // under code 1001.
        interstitial("OTHER_UNIT").loadInterstitialAd();
        await(() -> !events.isEmpty());
        assertEquals(asList("failed:1001:No ad for unit OTHER_UNIT"), events);
    }

    @Test
    public void unreachableServerReportsNetworkError() throws Exception {
        ZaprInterstitialAd ad = interstitial("ZAPR_NET");
        // The URL points at a loopback port with no listener, so the connection is refused and a
        // 1002 error follows. Only the prefix is checked because the message text comes from the
        // failure itself.
        ad.setAdServerUrl(closedPortUrl());
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failed:1002:"));
    }

    @Test
    public void bannerDisplaysCreativeAndReportsLoaded() throws Exception {
        ZaprBannerAd banner = new ZaprBannerAd(activity);
        // loadBanner already checks that no event fired during the load. "loaded" for a banner
        // comes only once the page finishes.
        WebView web = loadBanner(banner, "ZAPR_BAN");
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        // The creative is wrapped in a centered div whose link is the handler's landing page for
        // this unit.
        assertTrue(page.data.contains("<div align=\"center\"><a href=\"" + landingPage("ZAPR_BAN") + "\">"));
        assertTrue(page.data.contains("Test banner ad"));
        JSONObject request = new JSONObject(ZaprAdHandler.lastAdRequest());
        assertEquals("banner", request.getJSONObject("ext").getString("adf"));
        // Banners send no instl field at all, unlike interstitials.
        assertFalse(request.getJSONArray("imp").getJSONObject(0).has("instl"));

        shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
        // "loaded" is recorded synchronously inside onPageFinished. The impression hit reaches the
        // server later, hence the await that follows.
        assertEquals(asList("loaded"), events);
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "imp?unit=ZAPR_BAN&adf=banner") == 1);
    }

    @Test
    public void clickOpensInAppBrowserAndHitsClickTracker() throws Exception {
        ZaprBannerAd banner = new ZaprBannerAd(activity);
        // The recorder also listens to the in-app browser, so closing the browser appears in
        // events too.
        banner.setInAppBrowserListener(recorder);
        WebView web = loadBanner(banner, "ZAPR_CLK");
        String landing = landingPage("ZAPR_CLK");

        // Returning true means the banner took over the navigation instead of letting its own
        // WebView follow the link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landing));
        idle();
        Dialog browser = ShadowDialog.getLatestDialog();
        // With the in-app browser left at its default, the landing page opens in an InAppBrowser
        // dialog whose WebView loads exactly that URL.
        assertTrue(browser instanceof InAppBrowser);
        assertTrue(browser.isShowing());
        WebView page = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(landing, shadowOf(page).getLastLoadedUrl());
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "clk?unit=ZAPR_CLK&adf=banner") == 1);
        assertEquals(asList("clicked"), events);

        // Dismissing the browser reports inAppBrowserClosed after the earlier click.
        browser.dismiss();
        idle();
        assertEquals(asList("clicked", "browserClosed"), events);
    }

    @Test
    public void zaprAdsManagerGetsInterstitialFromStandInThroughMediation() throws Exception {
        // The sInstance fields of both classes are cleared first, so this test starts from fresh
        // instances rather than ones left by other tests.
        clear("sInstance", NAZARASDK.class, ZaprAdsManager.class);
        NAZARASDK.init(activity.getApplication(), new HashMap<>());
        // The config enables zaprads under incentive with interstitial true. Its key, ZAPR_MED, is
        // the unit that later appears in the ad request.
        NAZARASDK.AppConfig.initialSave("{\"ad\":{\"incentive\":[{\"name\":\"zaprads\",\"enable\":true,\"key\":\"ZAPR_MED\","
                + "\"key2\":\"ZAPR_VID\",\"priority\":0,\"ads_priority\":0,\"interstitial\":true}]}}");
        NAZARASDK.AppConfig.reflectFromAppConfig();
        // proxy builds each callback from a lambda. The ads callback records the method name with
        // the Action entry of its argument, for example onInterstitialAdLoaded:Loaded.
        assertTrue(NAZARASDK.Mediation.ZaprAds.init(activity, proxy(ZaprVideoCallback.class, (m, a) -> { }),
                proxy(ZaprAdsCallback.class, (m, a) -> events.add(m + ":" + a.get("Action")))));

        // No load call is made here: mediation requests the first interstitial on its own after
        // init.
        await(NAZARASDK.Mediation.ZaprAds::isAdReady);
        assertEquals(asList("onInterstitialAdRequestSend:Requested", "onInterstitialAdLoaded:Loaded"), events);
        assertEquals("ZAPR_MED", new JSONObject(ZaprAdHandler.lastAdRequest()).getJSONObject("ext").getString("adunitid"));

        NAZARASDK.Mediation.ZaprAds.showAd();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = find(dialog.getWindow().getDecorView(), ZaprWebView.class);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains("unit=ZAPR_MED&adf=interstitial"));
        shadowOf(web).getWebViewClient().onPageFinished(web, page.baseUrl);
        // Once shown, the ad is spent, so isAdReady turns false immediately.
        assertFalse(NAZARASDK.Mediation.ZaprAds.isAdReady());
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "imp?unit=ZAPR_MED&adf=interstitial") == 1);

        // Closing requests the next interstitial.
        dialog.dismiss();
        // Waits for both the second ad request and the new ad to be ready, so the full callback
        // sequence is complete before it is compared.
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.AD_PATH) == 2 && NAZARASDK.Mediation.ZaprAds.isAdReady());
        assertEquals(asList("onInterstitialAdRequestSend:Requested", "onInterstitialAdLoaded:Loaded",
                "onShowInterstitialAd:ShowAd", "onInterstitialAdShown:Opened", "onInterstitialAdClosed:Closed",
                "onInterstitialAdRequestSend:Requested", "onInterstitialAdLoaded:Loaded"), events);
    }

    // ---- rules the cases above rest on ----

    @Test
    public void nonJsonAnswerReports1005() throws Exception {
        ZaprInterstitialAd ad = interstitial("ZAPR_CT");
        // Pointing the ad endpoint at the landing-page path returns an answer that is not JSON,
        // and that is reported as 1005.
        ad.setAdServerUrl(base + ZaprAdHandler.PATH + "lp");
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        assertEquals(asList("failed:1005:Invalid response received"), events);
    }

    @Test
    public void interstitialShowsOncePerLoadAndLoadAndShowShowsAtOnce() throws Exception {
        ZaprInterstitialAd ad = interstitial("ZAPR_ONCE");
        // A show before any load opens nothing and records nothing.
        ad.showInterstitialAd();
        idle();
        assertNull("nothing loaded yet", ShadowDialog.getLatestDialog());
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        ad.showInterstitialAd();
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        // A second show of the same load must not open another dialog, so the latest dialog stays
        // the first one, still showing.
        ad.showInterstitialAd();
        idle();
        assertTrue("a second show of the same load opens no new dialog", first == ShadowDialog.getLatestDialog() && first.isShowing());

        first.dismiss();
        idle();
        // loadAndShowInterstitalAd loads and then shows without a separate call. The events end
        // with a second "loaded" but no "shown", because onPageFinished is never called in this
        // test.
        ad.loadAndShowInterstitalAd();
        await(() -> ShadowDialog.getLatestDialog() != first);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asList("loaded", "closed", "loaded"), events);
    }

    @Test
    public void networkErrorIsRetriedAfterFiveSecondsWhenAutoRetryIsOn() throws Exception {
        ZaprInterstitialAd ad = interstitial("ZAPR_RETRY");
        // Auto retry is switched on before the failing load, so the network error schedules a
        // retry.
        ad.enableAutoRetryOnError(true);
        ad.setAdServerUrl(closedPortUrl());
        ad.loadInterstitialAd();
        await(() -> !events.isEmpty());
        // The endpoint is switched back to the working server before the retry falls due, so the
        // retry succeeds.
        ad.setAdServerUrl(base + ZaprAdHandler.AD_PATH);
        // After 4000 ms of looper time there is still no request. After another 1100 ms, 5100 ms
        // in all, there is one, which places the retry delay after 4000 ms and by 5100 ms.
        shadowMainLooper().idleFor(Duration.ofMillis(4000));
        assertEquals(0, ZaprAdHandler.hits(ZaprAdHandler.AD_PATH));
        shadowMainLooper().idleFor(Duration.ofMillis(1100));
        await(() -> events.size() == 2);
        // Event 0 is the network failure and event 1 is the successful retry.
        assertEquals("loaded", events.get(1));
    }

    /** A refresh that falls due while a parent is hidden loads once the banner is shown again. */
    @Test
    public void refreshDueWhileAParentIsHiddenLoadsWhenShown() throws Exception {
        // Robolectric keeps the Activity's window hidden until it is told that the app is visible.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // The banner sits inside a parent that the activity displays, so hiding the parent changes
        // the banner's visibility through a real view tree.
        ZaprBannerAd banner = new ZaprBannerAd(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(banner);
        activity.setContentView(parent);
        // Sets a refresh time of 10. The looper is later advanced 11 s, so a refresh falls due.
        banner.setAdRefreshTime(10);
        WebView web = loadBanner(banner, "ZAPR_REFRESH");
        // The parent is hidden before onPageFinished, so the refresh falls due while the banner
        // cannot be seen.
        parent.setVisibility(View.GONE);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        shadowMainLooper().idleFor(Duration.ofSeconds(11));
        // Still only the first request: a refresh that falls due while a parent is hidden does not
        // load.
        assertEquals(1, ZaprAdHandler.hits(ZaprAdHandler.AD_PATH));
        parent.setVisibility(View.VISIBLE);
        // Making the parent visible again sends the refresh that was held back.
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.AD_PATH) == 2);
    }

    @Test
    public void trackersFireOncePerResponseWhileClicksKeepReporting() throws Exception {
        ZaprBannerAd banner = new ZaprBannerAd(activity);
        WebView web = loadBanner(banner, "ZAPR_TWICE");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        // Finishing the page twice reports "loaded" twice, but the impression tracker may fire
        // only once per response.
        client.onPageFinished(web, page);
        client.onPageFinished(web, page);
        // A link click and a direct performClick both report "clicked", yet the click tracker
        // fires only once.
        client.shouldOverrideUrlLoading(web, landingPage("ZAPR_TWICE"));
        banner.performClick();
        ScheduledThreadPoolExecutor pool = RequestPoolExecutor.getExecutor();
        // Waiting until the request pool has completed every task it was given means a late
        // duplicate tracker hit would already be counted before the asserts run.
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "clk") > 0 && pool.getCompletedTaskCount() == pool.getTaskCount());
        assertEquals(1, ZaprAdHandler.hits(ZaprAdHandler.PATH + "imp"));
        assertEquals(1, ZaprAdHandler.hits(ZaprAdHandler.PATH + "clk"));
        assertEquals(asList("loaded", "loaded", "clicked", "clicked"), events);
    }

    @Test
    public void linkGoesToAnOutsideAppWhenInAppBrowserIsOff() throws Exception {
        ZaprBannerAd banner = new ZaprBannerAd(activity);
        banner.setUseInAppBrowser(false);
        WebView web = loadBanner(banner, "ZAPR_EXT");
        String landing = landingPage("ZAPR_EXT");
        // Registers an activity that resolves ACTION_VIEW for the landing URL, so the outgoing
        // intent has a target.
        ResolveInfo browserApp = new ResolveInfo();
        browserApp.activityInfo = new android.content.pm.ActivityInfo();
        browserApp.activityInfo.packageName = "test.browser";
        browserApp.activityInfo.name = "test.browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(landing)), browserApp);

        // With the in-app browser off, the click starts an ACTION_VIEW activity for the landing
        // URL and opens no dialog, but still hits the click tracker.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, landing));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(landing, started.getDataString());
        assertNull("no in-app browser", ShadowDialog.getLatestDialog());
        await(() -> ZaprAdHandler.hits(ZaprAdHandler.PATH + "clk?unit=ZAPR_EXT&adf=banner") == 1);
        assertEquals(asList("clicked"), events);
    }

    // ---- helpers ----

    private ZaprInterstitialAd interstitial(String unit) {
        // The shared recorder is attached first. Any unit id is accepted here, including empty, so
        // the 1004 case can be built.
        ZaprInterstitialAd ad = new ZaprInterstitialAd(activity);
        ad.setInterstitialAdEventListener(recorder);
        ad.setAdUnitId(unit);
        return ad;
    }

    /** Loads a banner from the stand-in and returns the WebView its creative went into. */
    private WebView loadBanner(ZaprBannerAd banner, String unit) throws Exception {
        banner.setBannerAdEventListener(recorder);
        banner.setAdUnitId(unit);
        banner.loadAd();
        // Stops waiting when either the creative WebView is added or an event arrives. The
        // following assert then turns a failed load into a clear failure instead of a cast error.
        await(() -> banner.getChildCount() > 0 || !events.isEmpty());
        assertEquals(asList(), events);
        // The creative's WebView is the banner's first child.
        return (WebView) banner.getChildAt(0);
    }

    private String landingPage(String unit) {
        // Builds the landing URL the handler puts into banner creatives. It carries adf=banner, so
        // it fits banner units only.
        return base + ZaprAdHandler.PATH + "lp?unit=" + unit + "&adf=banner";
    }

    private static String closedPortUrl() throws Exception {
        // Binds a free loopback port and closes it on leaving the try, so the returned URL points
        // at a port with no listener.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + ZaprAdHandler.AD_PATH;
        }
    }
}
