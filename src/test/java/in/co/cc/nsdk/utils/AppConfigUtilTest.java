/*
 * Applies two app configs with `updateParams` then `reflectFromAppConfig` and reads back which
 * Mediation networks and analytics types are on. In the first config, only entries that are both
 * enabled and keyed switch on. Lower-case config names are matched by `checkEnabled`'s upper-case
 * names, and an enabled flurry entry makes `FlurryLogEvent` reach `FlurryAgent`. The second config
 * switches off what it omits.
 */
package in.co.cc.nsdk.utils;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.flurry.android.FlurryAgent;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App-config keys: the enabled entries with a key switch their ad network and analytics type on,
 * and applying a later config switches off what it leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigUtilTest {

    @Rule
    public final SdkRig rig = new SdkRig();

    @Test
    public void configKeysSwitchNetworksAndAnalyticsOnAndOff() {
        NAZARASDK.init(app, map());
        NAZARASDK.AppConfig.updateParams("{\"ad\":{\"incentive\":["
                + "{\"name\":\"AdMob\",\"enable\":true,\"key\":\"am-c\"},"
                + "{\"name\":\"unityads\",\"enable\":false,\"key\":\"un-c\"},"
                + "{\"name\":\"zaprads\",\"enable\":true}]},"
                + "\"analytics\":[{\"name\":\"flurry\",\"enable\":true,\"key\":\"fk-c\"},"
                + "{\"name\":\"ROCQ\",\"enable\":false}]}");
        NAZARASDK.AppConfig.reflectFromAppConfig();
        assertTrue(NAZARASDK.Mediation.AdMob.isEnabled());
        // unityads has a key but enable false, so it stays off.
        assertFalse(NAZARASDK.Mediation.UnityAd.isEnabled());
        // zaprads is enabled but has no key, so it stays off too.
        assertFalse(NAZARASDK.Mediation.ZaprAds.isEnabled());
        assertTrue(NAZARASDK.Analytics.checkEnabled("FLURRY"));
        assertFalse(NAZARASDK.Analytics.checkEnabled("ROCQ"));
        NAZARASDK.Analytics.FlurryLogEvent("test_cfg");
        // The newest event `FlurryAgent` recorded is the one just logged, so the enabled Flurry
        // entry passed the event on.
        assertEquals("test_cfg", FlurryAgent.getEvents().get(FlurryAgent.getEvents().size() - 1).getKey());

        NAZARASDK.AppConfig.updateParams("{\"ad\":{\"incentive\":[{\"name\":\"unityads\",\"enable\":true,\"key\":\"un-c\"}]},"
                + "\"analytics\":[]}");
        NAZARASDK.AppConfig.reflectFromAppConfig();
        // AdMob is left out of the second config, so applying it switches AdMob off, even though
        // the first config turned it on.
        assertFalse(NAZARASDK.Mediation.AdMob.isEnabled());
        assertTrue(NAZARASDK.Mediation.UnityAd.isEnabled());
        // An empty analytics list leaves no analytics type on, so the overall `isEnabled` is
        // false.
        assertFalse(NAZARASDK.Analytics.isEnabled());
    }
}
