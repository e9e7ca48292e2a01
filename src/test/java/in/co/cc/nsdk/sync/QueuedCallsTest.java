/*
 * Queues calls through Persist and `NAZARASDK.Event` and checks that they are sent by
 * `SyncService`. The service is started by a connectivity broadcast, or by the queuing itself when
 * online. `runSync` builds that started service with Robolectric and waits until it stops itself,
 * and `queued` counts the rows left in the requests table. Requests received per URL show what
 * each run sent, in which order and how often. `setUp` first opens a session with `apiInit` so
 * queued calls carry a token the server accepts.
 */
package in.co.cc.nsdk.sync;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.idle;
import static in.co.cc.nsdk.SdkRig.server;
import static in.co.cc.nsdk.SdkRig.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NAZARASDK.Persist;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.constants.NordedexConstants.Priority;
import in.co.cc.nsdk.db.MySQLiteHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Queued calls, sent by SyncService. */
@RunWith(RobolectricTestRunner.class)
public class QueuedCallsTest {
    @Rule
    public final SdkRig rig = new SdkRig();

    @Before
    public void setUp() throws Exception {
        SdkRig.restart();
        // A session with the stand-in, so queued calls carry a token it knows.
        boolean[] done = {false};
        // The observer records only whether init succeeded, and `await` waits until it did, so no
        // test begins without a token.
        NAZARASDK.Api.apiInit((ok, r) -> done[0] = ok);
        await(() -> done[0]);
    }

    /** Goes online and broadcasts the connectivity change to the manifest's receivers. */
    private static void connectivityChange() {
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Called before `runSync`, which takes the service start that this broadcast caused.
        idle();
    }

    /** Creates the SyncService that was last asked to start and waits until its run stops it. */
    private static void runSync() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        // Fails if the taken start is not for `SyncService`; when nothing was started, `started`
        // is null and this line throws.
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, started).create();
        // Waiting on the service stopping itself rather than on time means its run has finished
        // before the test asserts.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // `destroy` calls the service's `onDestroy` now that its run is over.
        service.destroy();
    }

    /** Rows in the request queue. */
    private static long queued() {
        // Each queued call is one row here: the nine calls in the first test give nine rows.
        return DatabaseUtils.queryNumEntries(MySQLiteHelper.getInstance(app).getReadableDatabase(), "requests");
    }

    private static JSONObject event(String name) throws Exception {
        return new JSONObject().put("name", name);
    }

    private List<String> eventNames() throws Exception {
        List<String> names = new ArrayList<>();
        // Event bodies in the order the server received them, so send order can be asserted by
        // name.
        for (String body : server.received(URL.EVENT)) {
            names.add(new JSONObject(body).getString("name"));
        }
        return names;
    }

    @Test
    public void offlineCallsStayQueuedUntilAConnectivityChangeStartsTheSync() throws Exception {
        setOnline(false);
        NAZARASDK.User.updateCity("Pune");
        Persist.updateUserDetails(Priority.DEFAULT);
        Persist.updateAppAttributes(Priority.DEFAULT);
        Persist.deleteAppAttributes(Priority.DEFAULT);
        NAZARASDK.Event.event(event("level_up"));
        Persist.Notification.pushNotification(new JSONObject().put("title", "Hi"), Priority.DEFAULT);
        Persist.Notification.enable(Priority.DEFAULT);
        Persist.Notification.disable(Priority.DEFAULT);
        Persist.Notification.subscribeToTopic("news", Priority.DEFAULT);
        Persist.Notification.unSubscribeToTopic("news", Priority.DEFAULT);
        // Nine rows, one for each call: the profile update, two app-attribute calls, the event and
        // five notification calls. `updateCity` only sets the value sent later.
        assertEquals(9, queued());
        // Queuing while offline starts no `SyncService`.
        assertNull(shadowOf(app).getNextStartedService());

        connectivityChange();
        runSync();
        // One run drained every row, and each URL received the payload queued for it, such as the
        // city set before queuing.
        assertEquals(0, queued());
        assertEquals("Pune", new JSONObject(server.received(URL.UPDATE_USER_PROFILE).get(0)).getString("city"));
        assertEquals(1, server.received(URL.UPDATE_APP_ATTRIBUTES).size());
        assertEquals(1, server.received(URL.DELETE_APP_ATTRIBUTES).size());
        assertEquals(Arrays.asList("level_up"), eventNames());
        assertEquals("Hi", new JSONObject(server.received(URL.POST_NOTIFICATION).get(0)).getString("title"));
        assertEquals(1, server.received(URL.ENABLE_PUSH).size());
        assertEquals(1, server.received(URL.DISABLE_PUSH).size());
        assertEquals("news", new JSONObject(server.received(URL.SUBSCRIBE_TOPIC).get(0)).getString("topic"));
        assertEquals("news", new JSONObject(server.received(URL.UNSUBSCRIBE_TOPIC).get(0)).getString("topic"));
    }

    @Test
    public void queueSendsHighestPriorityFirstThenOldest() throws Exception {
        Persist.Event.event(event("low"), Priority.LOW);
        Persist.Event.event(event("default"), Priority.DEFAULT);
        Persist.Event.event(event("high-1"), Priority.HIGH);
        Persist.Event.event(event("high-2"), Priority.HIGH);
        // Online, the queued call itself starts the sync.
        runSync();
        // HIGH rows go first and keep their insertion order between themselves, then DEFAULT, then
        // LOW.
        assertEquals(Arrays.asList("high-1", "high-2", "default", "low"), eventNames());
        assertEquals(0, queued());
    }

    @Test
    public void failedCallStaysForTheNextRunWithoutResendInTheSameRun() throws Exception {
        setOnline(false);
        NAZARASDK.Event.event(event("kept"));
        Persist.Notification.subscribeToTopic("news", Priority.LOW);
        Persist.Notification.enable(Priority.LOW);
        // A 401 that lasts after one refresh fails like any other code.
        server.failWith(URL.EVENT, 401);
        // A 2xx other than 200/201/202 is not a delivery either.
        server.failWith(URL.SUBSCRIBE_TOPIC, 203);
        connectivityChange();
        runSync();
        // The event went out twice: its first 401 led to one refresh and one resend. The resend's
        // 401 was then a failure, with no further resend in this run.
        assertEquals(2, server.received(URL.EVENT).size());
        assertEquals(1, server.received(URL.REFRESH_ACCESS_TOKEN).size());
        // The 203 made subscribe fail after a single request; it was not resent.
        assertEquals(1, server.received(URL.SUBSCRIBE_TOPIC).size());
        assertEquals(1, server.received(URL.ENABLE_PUSH).size());
        // The event and subscribe rows stay for the next run, and the delivered enable row is
        // gone.
        assertEquals(2, queued());
        // Failed rows record their failures in `retry_index`, and the two kept rows sum to 2.
        assertEquals(2, DatabaseUtils.longForQuery(MySQLiteHelper.getInstance(app).getReadableDatabase(),
                "SELECT SUM(retry_index) FROM requests", null));

        // The next run sends them again, across a token refresh.
        server.failWith(URL.EVENT, 0);
        server.failWith(URL.SUBSCRIBE_TOPIC, 0);
        // Expiring the tokens again makes the second run begin with a 401 and a refresh.
        server.expireTokens();
        connectivityChange();
        runSync();
        assertEquals(0, queued());
        // The event appears four times: twice in the first run, then in the second run a 401, one
        // refresh and a resend that was delivered.
        assertEquals(Arrays.asList("kept", "kept", "kept", "kept"), eventNames());
        // One refresh covers the whole second run, since the subscribe request after it already
        // carries the new token.
        assertEquals(2, server.received(URL.REFRESH_ACCESS_TOKEN).size());
        // `enable` is not sent again, because its row was deleted after the first run.
        assertEquals(1, server.received(URL.ENABLE_PUSH).size());
        assertEquals(2, server.received(URL.SUBSCRIBE_TOPIC).size());
    }
}
