/*
 * Checks the SDK's install tracking end to end: a referrer broadcast, or none, is parsed into utm
 * values, stored, passed to the listener, reported to the local backend and logged as a
 * FlurryAgent event. launch() runs NAZARASDK.init and registers told::add, so told keeps every map
 * the listener gets. Report counts are read only after await or drain(), because HTTP answers
 * arrive on other threads.
 */
package in.co.cc.nsdk.acquisition;

import static in.co.cc.nsdk.SdkRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import com.flurry.android.FlurryAgent;
import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    @Rule
    public final SdkRig rig = new SdkRig();
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<HashMap<String, String>> told = new ArrayList<>();

    private void referrer(String value) {
        // The broadcast is addressed to this app's package with the referrer extra; receivers run
        // when the main looper idles.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", value));
    }

    private void launch() {
        NAZARASDK.init(app, map());
        NAZARASDK.Acquisition.NordedexInstallTacking.init(told::add);
    }

    /** A referrer broadcast arriving as the game starts is stored, told, sent and logged. */
    @Test
    public void referrerIsStoredToldSentAndLogged() throws Exception {
        // Sent before launch(), so the referrer is already waiting when the SDK starts.
        referrer("utm_source=google&utm_medium=cpc&utm_campaign=spring");
        launch();
        NAZARASDK.AppConfig.updateParams("{\"analytics\":[{\"enable\":true,\"name\":\"FLURRY\",\"key\":\"fk\"}]}");
        NAZARASDK.AppConfig.reflectFromAppConfig();
        // Turns the source flag back on after forget() left it off; the report is awaited only
        // after this.
        NAZARASDK.Acquisition.setSource(true);
        await(() -> server.received(URL.INSTALL_REFERRER).size() > 0);

        HashMap<String, String> utm = map("utm_source", "google", "utm_medium", "cpc", "utm_campaign", "spring");
        assertEquals(utm, NAZARASDK.Acquisition.getInstallData());
        assertEquals(1, told.size());
        assertEquals(utm, told.get(0));
        JSONObject sent = reports().get(0);
        assertEquals("google", sent.getString("utm_source"));
        assertEquals("spring", sent.getString("utm_campaign"));
        // app_name INSTALL_REFERRER marks a report from a real referrer; with no referrer it ends
        // in UNKNOWN.
        assertEquals("INSTALL_REFERRER", sent.getString("app_name"));
        assertEquals(app.getPackageName(), sent.getString("package_name"));

        // Runs 7 s of delayed main-looper tasks before reading the events FlurryAgent recorded.
        shadowMainLooper().idleFor(Duration.ofMillis(7000));
        Map<String, String> logged = null;
        for (Map.Entry<String, Map<String, String>> e : FlurryAgent.getEvents()) {
            if (e.getKey().equals("sdk_install_referrer")) {
                logged = e.getValue();
            }
        }
        assertNotNull(logged);
        assertEquals("cpc", logged.get("utm_medium"));
        assertEquals("INSTALL_REFERRER", logged.get("app_name"));
    }

    /** The referrer's pairs are decoded; only utm_* entries count. */
    @Test
    public void referrerParsing() throws Exception {
        launch();
        // Neither referrer has a utm_ key, and the second is empty: install data stays null and
        // the listener is never told.
        referrer("gclid=abc&source=x");
        referrer("");
        idle();
        assertNull(NAZARASDK.Acquisition.getInstallData());
        assertTrue(told.isEmpty());

        // a+b%26c decodes to "a b&c" (plus is a space, %26 an ampersand), and utm_x=1=2 splits at
        // the first '=' only, giving "1=2".
        referrer("utm_source=mail&utm_term=a+b%26c&utm_x=1=2");
        idle();
        HashMap<String, String> second = map("utm_source", "mail", "utm_term", "a b&c", "utm_x", "1=2");
        assertEquals(second, told.get(0));
        assertEquals(second, NAZARASDK.Acquisition.getInstallData());
        assertFalse(NAZARASDK.Util.checkAppSubscription());
    }

    /**
     * With no referrer: the first launch sends the UNKNOWN reports once (the push path turns
     * the source flag on); a referrer that arrives later is sent and logged with its utm values.
     */
    @Test
    public void firstLaunchReportsUnknownOnceThenTheLateReferrer() throws Exception {
        launch();
        // GCM push with a sender_id, plus Flurry; the push path turns on the source flag, which
        // sends the two UNKNOWN reports.
        NAZARASDK.AppConfig.updateParams("{\"push\":[{\"enable\":true,\"name\":\"GCM\",\"sender_id\":\"4242\"}],"
                + "\"analytics\":[{\"enable\":true,\"name\":\"FLURRY\",\"key\":\"fk\"}]}");
        NAZARASDK.AppConfig.reflectFromAppConfig();
        await(() -> server.received(URL.INSTALL_REFERRER).size() == 2);
        // A second launch in the same test; drain() then shows it sent no new reports, so the
        // count stays at 2.
        launch();
        drain();
        assertEquals(2, reports().size());
        for (JSONObject sent : reports()) {
            assertTrue(sent.getString("app_name").endsWith("UNKNOWN"));
            assertEquals("UNKNOWN", sent.getString("utm_campaign"));
        }

        referrer("utm_source=whatsapp&utm_medium=share&utm_campaign=invite_42");
        // Waits for a body that mentions the late referrer's source.
        await(() -> server.received(URL.INSTALL_REFERRER).toString().contains("whatsapp"));
        drain();
        assertEquals(map("utm_source", "whatsapp", "utm_medium", "share", "utm_campaign", "invite_42"), told.get(0));
        // Three: the two UNKNOWN reports plus the referrer's.
        assertEquals(3, reports().size());
        JSONObject sent = null;
        // The referrer's report is the one whose app_name is exactly INSTALL_REFERRER.
        for (JSONObject r : reports()) {
            if (r.getString("app_name").equals("INSTALL_REFERRER")) {
                sent = r;
            }
        }
        assertEquals("whatsapp", sent.getString("utm_source"));
        assertEquals("share", sent.getString("utm_medium"));
        assertEquals("invite_42", sent.getString("utm_campaign"));
        assertEquals("1.0", sent.getString("app_version"));
        shadowMainLooper().idleFor(Duration.ofMillis(7000));
        List<Map<String, String>> logged = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : FlurryAgent.getEvents()) {
            // Filtered by source, so events from the UNKNOWN reports aren't counted; the late
            // referrer is logged exactly once.
            if (e.getKey().equals("sdk_install_referrer") && "whatsapp".equals(e.getValue().get("utm_source"))) {
                logged.add(e.getValue());
            }
        }
        assertEquals(1, logged.size());
        assertEquals("invite_42", logged.get(0).get("utm_campaign"));
    }
}
