package in.co.cc.nsdk.ad.interstitialads;

import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void reportsTheAdMobInterstitialAndShowsIt() throws Exception {
        Activity a = start(config(net("admob", 0, 0)));
        InterstitialAdManager w = InterstitialAdManager.getInstance();
        w.init(a, null);
        assertFalse(w.isAdAvailable());
        after(ads, 0, "onAdLoaded:AdMob");
        assertTrue(w.isAdAvailable());
        w.show();
        assertEquals(List.of("onShowAd:AdMob", "onAdOpened:AdMob", "onClosed:AdMob"), after(ads, 0, "onClosed:AdMob"));
    }
}
