/*
 * Checks InterstitialAdManager as a singleton view of the mediation interstitial path. In the
 * first test, isAdAvailable turns true once the configured network's load event arrives, and show
 * plays that ad. The first test calls start, so events go to AdKit's recorded
 * InterstitialCallback. The second calls open, where mediation is not initialised, and watches the
 * callback passed to init.
 */
package in.co.cc.nsdk.ad.interstitialads;

import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.idle;
import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void reportsTheAdMobInterstitialAndShowsIt() throws Exception {
        Activity a = start(config(net("admob", 0, 0)));
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // A null callback is accepted here; events still reach the recording callback that start
        // registered with mediation.
        manager.init(a, null);
        assertFalse(manager.isAdAvailable());
        after(ads, 0, "onAdLoaded:AdMob");
        assertTrue(manager.isAdAvailable());
        manager.show();
        assertEquals(List.of("onShowAd:AdMob", "onAdOpened:AdMob", "onClosed:AdMob"), after(ads, 0, "onClosed:AdMob"));
    }

    @Test
    public void initHandsItsCallbackTheInterstitialEvents() throws Exception {
        // open rather than start, so the only listener seeing events is the callback given to init
        // below.
        Activity a = open(config(net("admob", 0, 0)));
        List<String> events = new ArrayList<>();
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.init(a, new InterstitialAdCallBack() {
            public void onClosed() { events.add("closed"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onErrorReceived() { events.add("error"); }
        });
        // Loading is asynchronous, so show is only called once the manager reports an ad.
        await(manager::isAdAvailable);
        manager.show();
        idle();
        // idle lets the work that follows the close run; the expected order is load, close, then a
        // second load after the shown ad closed.
        assertEquals(List.of("loaded", "closed", "loaded"), events);
    }
}
