/*
 * Checks the stored app config through the SDK's AppConfig calls. Right after init nothing is
 * stored, `initialSave` keeps only the first value it gets, and `updateParams` replaces that
 * value. The replacing JSON, and the config parsed from it, are both read back after
 * `SdkRig.restart`.
 */
package in.co.cc.nsdk.managers;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stored settings: the app config, saved once, then replaced by an update.
 */
@RunWith(RobolectricTestRunner.class)
public class SPManagerTest {

    @Rule
    public final SdkRig rig = new SdkRig();

    @Test
    public void configIsSavedOnceThenReplacedByUpdate() throws Exception {
        NAZARASDK.init(app, map());
        assertNull(NAZARASDK.AppConfig.getAppConfig());
        NAZARASDK.AppConfig.initialSave("{\"leaderboard\":{\"id\":\"lb-1\"}}");
        // This second `initialSave` must not overwrite the first, which is why lb-1 is still read
        // on the next line.
        NAZARASDK.AppConfig.initialSave("{\"leaderboard\":{\"id\":\"lb-2\"}}");
        assertEquals("lb-1", NAZARASDK.AppConfig.getAppConfig().leaderboard.id);
        NAZARASDK.AppConfig.updateParams("{\"leaderboard\":{\"id\":\"lb-3\"}}");
        // An empty update must not replace the stored value: after the restart the stored string
        // is still the lb-3 JSON.
        NAZARASDK.AppConfig.updateParams("");
        SdkRig.restart();
        assertEquals("{\"leaderboard\":{\"id\":\"lb-3\"}}", NAZARASDK.AppConfig.getAppConfigString());
        assertEquals("lb-3", NAZARASDK.AppConfig.getAppConfig().leaderboard.id);
        // After this malformed JSON, `getAppConfig` gives null rather than the lb-3 config it
        // parsed before.
        NAZARASDK.AppConfig.updateParams("{not json");
        assertNull(NAZARASDK.AppConfig.getAppConfig());
    }
}
