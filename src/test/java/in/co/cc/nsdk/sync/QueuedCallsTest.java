package in.co.cc.nsdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NAZARASDK.Persist;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.constants.NordedexConstants.Priority;
import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.network.StandInFixture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: queued calls, sent by SyncService. */
@RunWith(RobolectricTestRunner.class)
public class QueuedCallsTest {
    private StandInFixture fx;

    @Before
    public void setUp() throws Exception {
        fx = new StandInFixture();
        // A session with the stand-in, so queued calls carry a token it knows.
        boolean[] done = {false};
        NAZARASDK.Api.apiInit((ok, r) -> done[0] = ok);
        StandInFixture.await(() -> done[0]);
    }

    @After
    public void tearDown() {
        fx.server.stop();
    }

    private static JSONObject event(String name) throws Exception {
        return new JSONObject().put("name", name);
    }

    private List<String> eventNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (String body : fx.server.received(URL.EVENT)) {
            names.add(new JSONObject(body).getString("name"));
        }
        return names;
    }

    @Test
    public void offlineCallsStayQueuedUntilAConnectivityChangeStartsTheSync() throws Exception {
        fx.setOnline(false);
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
        assertEquals(9, fx.queued());
        assertNull(shadowOf(fx.app).getNextStartedService());

        fx.connectivityChange();
        fx.runSync();
        assertEquals(0, fx.queued());
        assertEquals("Pune", new JSONObject(fx.server.received(URL.UPDATE_USER_PROFILE).get(0)).getString("city"));
        assertEquals(1, fx.server.received(URL.UPDATE_APP_ATTRIBUTES).size());
        assertEquals(1, fx.server.received(URL.DELETE_APP_ATTRIBUTES).size());
        assertEquals(Arrays.asList("level_up"), eventNames());
        assertEquals("Hi", new JSONObject(fx.server.received(URL.POST_NOTIFICATION).get(0)).getString("title"));
        assertEquals(1, fx.server.received(URL.ENABLE_PUSH).size());
        assertEquals(1, fx.server.received(URL.DISABLE_PUSH).size());
        assertEquals("news", new JSONObject(fx.server.received(URL.SUBSCRIBE_TOPIC).get(0)).getString("topic"));
        assertEquals("news", new JSONObject(fx.server.received(URL.UNSUBSCRIBE_TOPIC).get(0)).getString("topic"));
    }

    @Test
    public void queueSendsHighestPriorityFirstThenOldest() throws Exception {
        Persist.Event.event(event("low"), Priority.LOW);
        Persist.Event.event(event("default"), Priority.DEFAULT);
        Persist.Event.event(event("high-1"), Priority.HIGH);
        Persist.Event.event(event("high-2"), Priority.HIGH);
        // Online, the queued call itself starts the sync.
        fx.runSync();
        assertEquals(Arrays.asList("high-1", "high-2", "default", "low"), eventNames());
        assertEquals(0, fx.queued());
    }

    @Test
    public void failedCallStaysForTheNextRunWithoutResendInTheSameRun() throws Exception {
        fx.setOnline(false);
        NAZARASDK.Event.event(event("kept"));
        Persist.Notification.subscribeToTopic("news", Priority.LOW);
        Persist.Notification.enable(Priority.LOW);
        fx.server.failWith(URL.EVENT, 500);
        // A 2xx other than 200/201/202 is not a delivery either.
        fx.server.failWith(URL.SUBSCRIBE_TOPIC, 203);
        fx.connectivityChange();
        fx.runSync();
        assertEquals(1, fx.server.received(URL.EVENT).size());
        assertEquals(1, fx.server.received(URL.SUBSCRIBE_TOPIC).size());
        assertEquals(1, fx.server.received(URL.ENABLE_PUSH).size());
        assertEquals(2, fx.queued());
        assertEquals(2, DatabaseUtils.longForQuery(MySQLiteHelper.getInstance(fx.app).getReadableDatabase(),
                "SELECT SUM(retry_index) FROM requests", null));

        // The next run sends them again, across a token refresh.
        fx.server.failWith(URL.EVENT, 0);
        fx.server.failWith(URL.SUBSCRIBE_TOPIC, 0);
        fx.server.expireTokens();
        fx.connectivityChange();
        fx.runSync();
        assertEquals(0, fx.queued());
        assertEquals(Arrays.asList("kept", "kept", "kept"), eventNames());
        assertEquals(1, fx.server.received(URL.REFRESH_ACCESS_TOKEN).size());
        assertEquals(1, fx.server.received(URL.ENABLE_PUSH).size());
        assertEquals(2, fx.server.received(URL.SUBSCRIBE_TOPIC).size());
    }
}
