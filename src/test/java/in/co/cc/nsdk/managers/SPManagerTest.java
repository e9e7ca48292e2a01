package in.co.cc.nsdk.managers;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.map;
import static in.co.cc.nsdk.SdkRig.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.constants.NetworkConstants.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stored flags and settings: the app config (saved once, then replaced by an update) and the
 * first-launch flag (set once the first-launch report with the push id is sent).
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
        NAZARASDK.AppConfig.initialSave("{\"leaderboard\":{\"id\":\"lb-2\"}}");
        assertEquals("lb-1", NAZARASDK.AppConfig.getAppConfig().leaderboard.id);
        NAZARASDK.AppConfig.updateParams("{\"leaderboard\":{\"id\":\"lb-3\"}}");
        NAZARASDK.AppConfig.updateParams("");
        SdkRig.restart();
        assertEquals("{\"leaderboard\":{\"id\":\"lb-3\"}}", NAZARASDK.AppConfig.getAppConfigString());
        assertEquals("lb-3", NAZARASDK.AppConfig.getAppConfig().leaderboard.id);
        NAZARASDK.AppConfig.updateParams("{not json");
        assertNull(NAZARASDK.AppConfig.getAppConfig());
    }

    private static int pushIdReports() {
        int n = 0;
        for (String body : server.received(URL.INSTALL_REFERRER)) {
            n += body.contains("\"gcm_id\"") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstLaunchReportIsSentOnceThenFlagged() throws Exception {
        NAZARASDK.init(app, map());
        assertFalse(SPManager.getInstance(app).isFirstLaunchSDK());
        NAZARASDK.Notification.enableGCMNotification("snd-f");
        await(() -> pushIdReports() == 1);
        assertTrue(SPManager.getInstance(app).isFirstLaunchSDK());

        SdkRig.restart();
        NAZARASDK.Notification.enableGCMNotification("snd-f");
        SdkRig.drain();
        assertEquals(1, pushIdReports());
    }
}
