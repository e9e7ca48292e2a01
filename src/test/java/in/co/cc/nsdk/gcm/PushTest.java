/*
 * Tests the GCM push path. A RECEIVE intent delivered to GCMListenerService goes either to a
 * registered listener or to a posted notification. The app config's push entry makes the SDK
 * fetch, cache and report a registration id. The SdkRig rule supplies app and server, and restart
 * in setUp gives each test a fresh SDK. The id tests wait with await because registration is
 * asynchronous, and read the reports the server received.
 */
package in.co.cc.nsdk.gcm;

import static in.co.cc.nsdk.SdkRig.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.utils.GeneralUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The sender_id given here is the one the token comparisons below use.
     */
    private static final String CONFIG = "{\"push\":[{\"enable\":true,\"name\":\"GCM\",\"sender_id\":\"4242\"}]}";

    @Rule
    public final SdkRig rig = new SdkRig();

    @Before
    public void setUp() throws Exception {
        restart();
    }

    private void push(String from, String message) {
        // The extra "level" value checks that extras other than the message reach the listener
        // unchanged.
        Intent i = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", from)
                .putExtra("message", message).putExtra("level", "7");
        // startCommand hands the intent to the service, and idle runs whatever the service posted
        // before the caller checks the result.
        Robolectric.buildService(GCMListenerService.class, i).create().startCommand(0, 1);
        idle();
    }

    private List<Notification> notifications() {
        // The shadow NotificationManager lists everything posted, so tests can read titles, text,
        // icon and color.
        return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** A push reaches the registered listener with its type, sender and data, and no notification. */
    @Test
    public void pushReachesRegisteredListener() {
        final List<Object[]> got = new ArrayList<>();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.Notification.registerGCMListener(a, (type, sender, b) -> got.add(new Object[] {type, sender, b}));
        push("1234", "hello");

        // Exactly one delivery is expected: the push is passed on once, with type "GCM" and the
        // sender from the intent.
        assertEquals(1, got.size());
        assertEquals("GCM", got.get(0)[0]);
        assertEquals("1234", got.get(0)[1]);
        Bundle b = (Bundle) got.get(0)[2];
        assertEquals("hello", b.getString("message"));
        assertEquals("7", b.getString("level"));
        // With a listener registered, the push must not also be posted as a notification.
        assertTrue(notifications().isEmpty());
    }

    /** Without a listener a push becomes a notification decorated as saved (app label before). */
    @Test
    public void pushWithoutListenerShowsSavedDecoration() {
        push("1234", "first");
        CharSequence label = app.getPackageManager().getApplicationLabel(app.getApplicationInfo());
        // With no decoration saved, the notification title is the app label.
        assertEquals(label.toString(), notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();

        // The decoration is saved and applied to later pushes that arrive with no listener.
        NAZARASDK.Notification.customizeNotificationWhenAppNotRunning(NAZARASDK.Notification.getNotificationDecorationBuilder()
                .setSmallIcon(android.R.drawable.star_on).setTitle("Sale").setColor(0xFF112233));
        push("1234", "50% off");

        // cancelAll above removed the first notification, so only the decorated one should be
        // listed.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50% off", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(android.R.drawable.star_on, n.getSmallIcon().getResId());
        // The color set on the builder is carried to the notification unchanged.
        assertEquals(0xFF112233, n.color);
    }

    /**
     * The push entry of the app config makes enableGCMNotification obtain and cache the
     * registration id and send the first-launch report with it; the next launch registers again
     * but sends no report.
     */
    @Test
    public void enableGCMNotificationCachesIdAndReportsFirstLaunchOnce() throws Exception {
        NAZARASDK.AppConfig.updateParams(CONFIG);
        NAZARASDK.AppConfig.reflectFromAppConfig();
        // Applying the config starts registration in the background, so the test waits until an id
        // is stored.
        await(() -> SPManager.getInstance(app).getGCMId() != null);
        // The expected id is a token for the same sender and scope; the test expects the SDK to
        // have cached that same value.
        String id = InstanceID.getInstance(app).getToken("4242", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(id, SPManager.getInstance(app).getGCMId());
        final String[] cached = {null};
        NAZARASDK.Push.getGCMId("4242", (ok, regId) -> cached[0] = regId);
        // This is checked right after the call, so with an id already cached the callback has run
        // by the time getGCMId returns.
        assertEquals(id, cached[0]);
        // The first-launch report goes to the install referrer URL and must carry the gcm_id
        // field.
        await(() -> server.received(URL.INSTALL_REFERRER).toString().contains("gcm_id"));

        // restart stands for a second launch; the stored id survives it, and registration runs
        // again.
        restart();
        await(() -> SPManager.getInstance(app).getGCMId() != null);
        // drain collects everything the second launch sent before the reports are counted.
        drain();
        List<JSONObject> withId = new ArrayList<>();
        for (JSONObject r : reports()) {
            if (r.has("gcm_id")) {
                withId.add(r);
            }
        }
        // Across both launches exactly one report carries gcm_id, so the second launch sent no new
        // first-launch report.
        assertEquals(1, withId.size());
        assertEquals(id, withId.get(0).getString("gcm_id"));
        // With no referrer data available, app_name and utm_source are sent as "UNKNOWN".
        assertEquals("UNKNOWN", withId.get(0).getString("app_name"));
        assertEquals("UNKNOWN", withId.get(0).getString("utm_source"));
    }

    /** A cached id whose app version differs from the installed one is replaced by a new registration. */
    @Test
    public void cachedIdIsReplacedAfterAppUpdate() throws Exception {
        SPManager sp = SPManager.getInstance(app);
        int version = GeneralUtil.getAppVersion(app);
        sp.setGCMId("old-id");
        // Storing a version one above the installed one makes the cached id look stale to
        // getGCMId.
        sp.setAppVersion(version + 1);
        final String[] got = {null};
        NAZARASDK.Push.getGCMId("77", (ok, regId) -> got[0] = regId);
        // The stale id is not returned; the callback fires only after a new registration
        // completes.
        await(() -> got[0] != null);
        assertEquals(InstanceID.getInstance(app).getToken("77", GoogleCloudMessaging.INSTANCE_ID_SCOPE, null), got[0]);
        assertEquals(got[0], sp.getGCMId());
        // The stored app version is reset to the installed one along with the new id.
        assertEquals(version, sp.getAppVersion());
    }
}
