/*
 * Checks how mediation picks networks by priority, using configs built with AdKit. init requests
 * and loads every enabled network, and showVideo and showAd take the ready network with the lowest
 * priority. A failing DFP video falls through to the next ready one, and onPause and onResume
 * reach every manager. Each test waits with after for the load events before showing anything,
 * since an earlier show would find no ready network.
 */
package in.co.cc.nsdk.ad.mediation;

import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nordedex.mightyrajurun.R;

import in.co.cc.nsdk.NAZARASDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {

    /** Zapr with no video ad unit: its video never loads. */
    private static final String ZAPR_NO_VIDEO =
            "{\"name\":\"zaprads\",\"enable\":true,\"key\":\"ZAPR_INTERSTITIAL_UNIT\",\"priority\":%d,\"ads_priority\":-1}";

    @Test
    public void initLoadsEveryNetworkAndShowsThePriorityZeroOnes() throws Exception {
        start(example());
        List<String> videoEvents = new ArrayList<>(), adEvents = new ArrayList<>();
        // The expected video events are built per network: a request for each, and a download for
        // every network except SeventyNine.
        for (String n : new String[]{"Pokkt", "Zapr", "SeventyNine", "IronSource", "UnityAds", "AdMob", "DFP"}) {
            videoEvents.add("onAdRequestSend:" + n);
            // SeventyNine's SDK has no load event; its readiness is polled.
            if (!n.equals("SeventyNine")) videoEvents.add("onDownloadCompleted:" + n);
        }
        // Only networks with a non-negative ads priority in example() take part in interstitials,
        // so Pokkt, UnityAds and DFP are absent here.
        for (String n : new String[]{"Zapr", "SeventyNine", "IronSource", "MobVista", "AdMob"}) {
            adEvents.add("onAdRequestSend:" + n);
            if (!n.equals("SeventyNine")) adEvents.add("onAdLoaded:" + n);
        }
        after(video, 0, videoEvents.toArray(new String[0]));
        after(ads, 0, adEvents.toArray(new String[0]));
        // SeventyNine reports ready even though it logged no load event, which is the polled
        // readiness noted above.
        assertTrue(NAZARASDK.Mediation.SeventyNineAd.isVideoAvailable());
        assertTrue(NAZARASDK.Mediation.isVideoAvailable() && NAZARASDK.Mediation.isAdReady());

        int from = video.size();
        // Pokkt has video priority 0 in example(), so it is shown, and its full run ends in
        // onClosed.
        NAZARASDK.Mediation.showVideo();
        assertEquals(List.of("onShowVideo:Pokkt", "onAdStarted:Pokkt", "onAdCompleted:Pokkt", "onAdFinished:Pokkt",
                "onClosed:Pokkt"), after(video, from, "onClosed:Pokkt"));
        from = ads.size();
        NAZARASDK.Mediation.showAd();
        // Zapr has ads priority 0, so it is shown first; the only event expected for it at show
        // time is onShowAd.
        assertEquals(List.of("onShowAd:Zapr"), after(ads, from, "onShowAd:Zapr"));
    }

    @Test
    public void firstReadyNetworkByPriorityIsShownWhateverTheConfigOrder() throws Exception {
        // The config order differs from the priority order on purpose; Zapr is priority 0 for
        // video but cannot load one.
        start(config(String.format(ZAPR_NO_VIDEO, 0), net("ironsrc", 2, 2), net("admob", 1, 1), net("mobvista", -1, 0)));
        // Zapr's error is awaited before showVideo, so priority 0 has already failed; AdMob at 1
        // then wins over IronSource at 2.
        after(video, 0, "onErrorReceived:Zapr", "onDownloadCompleted:AdMob", "onDownloadCompleted:IronSource");
        after(ads, 0, "onAdLoaded:MobVista", "onAdLoaded:AdMob", "onAdLoaded:IronSource");

        NAZARASDK.Mediation.showVideo();
        assertEquals(List.of("onErrorReceived:Zapr", "onShowVideo:AdMob", "onAdStarted:AdMob", "onAdFinished:AdMob",
                "onClosed:AdMob"), after(video, 0, "onClosed:AdMob"));

        // MobVista (0) opens its dialog with the campaign of its unit; while it is open MobVista
        // has no ad, so the next showAd takes AdMob (1), not IronSource (2).
        NAZARASDK.Mediation.showAd();
        assertEquals(List.of("onShowAd:MobVista"), after(ads, 0, "onShowAd:MobVista"));
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.tv_cname);
        // The dialog shows "App " followed by the zoneid_int unit id from mobvista's params.
        assertEquals("App MV_UNIT_ID", name.getText().toString());
        int from = ads.size();
        NAZARASDK.Mediation.showAd();
        assertEquals(List.of("onShowAd:AdMob", "onAdOpened:AdMob", "onClosed:AdMob"), after(ads, from, "onClosed:AdMob"));
    }

    @Test
    public void prioritiesAboveTheNetworkCountAreTriedToo() throws Exception {
        // A single network whose priorities 4 and 7 exceed the count of one must still be found by
        // both showVideo and showAd.
        start(config(net("ironsrc", 4, 7)));
        after(video, 0, "onDownloadCompleted:IronSource");
        after(ads, 0, "onAdLoaded:IronSource");
        NAZARASDK.Mediation.showVideo();
        after(video, 0, "onClosed:IronSource");
        NAZARASDK.Mediation.showAd();
        after(ads, 0, "onClosed:IronSource");
    }

    /** The fallback also reaches a network whose priority is above the network count. */
    @Test
    public void dfpVideoThatFailsToPlayFallsBackToTheNextReadyNetwork() throws Exception {
        // DFP is priority 0, Zapr at 1 has no video, and IronSource sits at 5, above the count of
        // three; the fallback has to skip Zapr and reach IronSource.
        Activity a = start(config(net("dfp", 0, -1), String.format(ZAPR_NO_VIDEO, 1), net("ironsrc", 5, -1)));
        after(video, 0, "onDownloadCompleted:DFP", "onDownloadCompleted:IronSource", "onErrorReceived:Zapr");
        int from = video.size();
        NAZARASDK.Mediation.showVideo();
        Activity vast = vast(a).get();
        // Reporting an error from the player makes DFP report onErrorReceived, and the next ready
        // network is shown in the same call.
        player(vast).getOnErrorListener().onError(null, 1, 0);
        assertEquals(List.of("onShowVideo:DFP", "onErrorReceived:DFP", "onShowVideo:IronSource", "onAdStarted:IronSource",
                "onAdCompleted:IronSource", "onAdFinished:IronSource", "onClosed:IronSource"),
                after(video, from, "onClosed:IronSource"));
        // The failed VAST activity is finished, so it does not stay on screen behind the fallback
        // ad.
        assertTrue(vast.isFinishing());
    }

    @Test
    public void pauseAndResumeReachEveryManager() throws Exception {
        Activity a = start(example());
        // The log is cleared so that only what these two calls write is compared.
        ShadowLog.clear();
        NAZARASDK.onPause(a);
        NAZARASDK.onResume(a);
        // The "Supersonic" tag logs each relayed call with the Activity's local class name, once
        // for pause and once for resume.
        assertEquals(List.of("onPause " + a.getLocalClassName(), "onResume " + a.getLocalClassName()),
                ShadowLog.getLogsForTag("Supersonic").stream().map(l -> l.msg).collect(Collectors.toList()));

        // With every network switched off, each manager logs that it is not initialised.
        NAZARASDK.AppConfig.updateParams(config("{\"name\":\"admob\",\"enable\":false}"));
        NAZARASDK.AppConfig.reflectFromAppConfig();
        // The same set of tags is checked for pause (k = 0) and for resume (k = 1), with the log
        // cleared before each.
        for (int k = 0; k < 2; k++) {
            ShadowLog.clear();
            if (k == 0) NAZARASDK.onPause(a);
            else NAZARASDK.onResume(a);
            assertEquals(Set.of("AdMob", "PokktAdManager", "Zapr", "SeventyNineManager", "UnityAdsManager", "MobVista",
                    "Ironsrc", "DFP"), ShadowLog.getLogs().stream().filter(l -> l.msg.contains("not initialised"))
                    .map(l -> l.tag).collect(Collectors.toSet()));
        }
    }
}
