/*
 * Sends each Api and Notification call with `got` as its observer. Then `ok` or `answer` waits for
 * the recorded {success, response} pair and checks it against what the SDK stored and what the
 * test server received. Later calls need the access token and app id that `apiInit` stores, so
 * most tests call it first. The token tests expire the server's tokens or set a failure code for a
 * URL. They then count the requests received per URL to show how many refreshes and resends took
 * place.
 */
package in.co.cc.nsdk.network;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.server;
import static in.co.cc.nsdk.SdkRig.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.NAZARASDK.Api;
import in.co.cc.nsdk.NAZARASDK.Notification;
import in.co.cc.nsdk.SdkRig;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.sync.SyncTask;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Backend calls with an observer, and the token refresh behind them. */
@RunWith(RobolectricTestRunner.class)
public class BackendCallsTest {
    @Rule
    public final SdkRig rig = new SdkRig();
    /**
     * Observer answers in arrival order. `got` appends and `answer` removes from the front, so
     * each call's answer must be taken before the next one is expected, or answers would be
     * matched to the wrong call.
     */
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SdkRig.restart();
    }

    /**
     * Observer for every call under test; it only records the pair, so all checks happen after
     * `answer` returns it.
     */
    private void got(boolean success, String response) {
        answers.add(new Object[]{success, response});
    }

    /** Waits for the next observer answer; returns {success, response}. */
    private Object[] answer() throws Exception {
        await(() -> !answers.isEmpty());
        return answers.remove(0);
    }

    /**
     * Fails with the response text as the message when the call failed; otherwise the response
     * must parse as a JSON object, and any other success body throws here.
     */
    private JSONObject ok() throws Exception {
        Object[] a = answer();
        assertTrue("failed: " + a[1], (Boolean) a[0]);
        return new JSONObject((String) a[1]);
    }

    @Test
    public void everyCallWithAnObserverGetsTheStandInsAnswer() throws Exception {
        Api.apiInit(this::got);
        JSONObject init = ok();
        // `apiInit` stores the returned access token and app id, which the later calls in this
        // test depend on.
        assertEquals(init.getString("access_token"), TokenManager.getsInstance(app).getAccessToken());
        assertEquals(init.getString("app_id"), PreferenceUtils.getAppId(app));
        Api.apiCreate(this::got);
        JSONObject created = ok();
        // `apiCreate` returns a different app id than init, and its refresh token replaces the
        // stored one.
        assertNotEquals(init.getString("app_id"), created.getString("app_id"));
        assertEquals(created.getString("refresh_token"), TokenManager.getsInstance(app).getRefreshToken());

        NAZARASDK.User.updateFirstName("Asha");
        // `updateUserDetails` sends what the User setters stored, so the first name set just above
        // comes back in the answer.
        Api.updateUserDetails(this::got);
        assertEquals("Asha", ok().getString("firstName"));
        Api.getUserProfile(this::got);
        JSONObject profile = ok();
        assertEquals("Asha", profile.getString("firstName"));
        // The profile's nordedexId is the app id that `apiCreate` returned, and `getUserProfile`
        // also stores it where `User.getNordedexId` reads it.
        assertEquals(created.getString("app_id"), profile.getString("nordedexId"));
        assertEquals(profile.getString("nordedexId"), NAZARASDK.User.getNordedexId());

        NAZARASDK.App.updateVersion("2.1");
        Api.updateAppAttributes(this::got);
        assertEquals("2.1", ok().getString("version"));
        Api.getAppAttributes(this::got);
        JSONObject app = ok();
        assertEquals("2.1", app.getString("version"));
        assertEquals(app.getString("createdOn"), NAZARASDK.App.getCreatedOnTime());
        Api.deleteAppAttributes(this::got);
        ok();
        Api.getAppAttributes(this::got);
        // After `deleteAppAttributes`, the attributes come back as an empty JSON object, length 0.
        assertEquals(0, ok().length());

        HashMap<String, String> referrer = new HashMap<>();
        referrer.put("utm_source", "test-campaign");
        Api.sendInstallReferrer(referrer, this::got);
        assertEquals("stored", ok().getString("status"));
        // The referrer map is sent as JSON, so the received body must contain the key and value as
        // one JSON pair.
        assertTrue(server.received(URL.INSTALL_REFERRER).toString().contains("\"utm_source\":\"test-campaign\""));

        Notification.pushNotification(new JSONObject().put("title", "Hi"), this::got);
        ok();
        assertEquals("Hi", new JSONObject(server.received(URL.POST_NOTIFICATION).get(0)).getString("title"));
        Notification.getNotification(5, this::got);
        ok();
        // `getNotification` puts its count in the query as limit=5 rather than in a body.
        assertEquals("limit=5", server.received(URL.GET_NOTIFICATIONS).get(0));
        Notification.enable(this::got);
        ok();
        Notification.disable(this::got);
        ok();
        // `enable` and `disable` each sent exactly one request.
        assertEquals(1, server.received(URL.ENABLE_PUSH).size());
        assertEquals(1, server.received(URL.DISABLE_PUSH).size());
        Notification.subscribeToTopic("news", this::got);
        ok();
        assertEquals("news", new JSONObject(server.received(URL.SUBSCRIBE_TOPIC).get(0)).getString("topic"));
        Notification.unSubscribeToTopic("news", this::got);
        ok();
        assertEquals("news", new JSONObject(server.received(URL.UNSUBSCRIBE_TOPIC).get(0)).getString("topic"));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheCallResentWithTheNewToken() throws Exception {
        Api.apiInit(this::got);
        String first = ok().getString("access_token");
        // After this, the profile call is rejected once, the token is refreshed once, and the call
        // is resent. That gives one refresh request, two profile requests and a new stored access
        // token.
        server.expireTokens();
        Api.getUserProfile(this::got);
        assertTrue(ok().has("nordedexId"));
        assertEquals(1, server.received(URL.REFRESH_ACCESS_TOKEN).size());
        assertEquals(2, server.received(URL.USER_PROFILE).size());
        assertNotEquals(first, TokenManager.getsInstance(app).getAccessToken());
    }

    @Test
    public void syncEndKeepsTheGamesOwnCallsInFlight() throws Exception {
        Api.apiInit(this::got);
        // What SyncService.onDestroy does while the game's call is still in flight.
        SyncTask.getInstance(app, null).destroy();
        // The answer to the `apiInit` made before `destroy` must still arrive, so ending the sync
        // does not cancel calls made with an observer.
        ok();
    }

    @Test
    public void failuresReachTheCallerOnce() throws Exception {
        // Offline, `apiInit` fails through the observer and never reaches the server, so the INIT
        // count stays 0.
        setOnline(false);
        Api.apiInit(this::got);
        assertFalse((Boolean) answer()[0]);
        assertEquals(0, server.received(URL.INIT).size());
        setOnline(true);
        Api.apiInit(this::got);
        ok();
        server.expireTokens();
        // With tokens expired and the refresh itself answering 401, `enable` fails exactly once.
        // There is one refresh and one enable request, and the refresh's own 401 starts no second
        // refresh. The failure body set for the refresh reaches the caller.
        server.failWith(URL.REFRESH_ACCESS_TOKEN, 401);
        Notification.enable(this::got);
        Object[] a = answer();
        assertFalse((Boolean) a[0]);
        assertTrue(((String) a[1]).contains("failure set by the test"));
        assertEquals(1, server.received(URL.REFRESH_ACCESS_TOKEN).size());
        assertEquals(1, server.received(URL.ENABLE_PUSH).size());

        // A 401 that lasts after the refresh is a failure with its own body, not another refresh.
        server.failWith(URL.REFRESH_ACCESS_TOKEN, 0);
        // Failure code 0 lets the refresh succeed again, while the notifications URL keeps
        // answering 401.
        server.failWith(URL.GET_NOTIFICATIONS, 401);
        Notification.getNotification(3, this::got);
        a = answer();
        assertFalse((Boolean) a[0]);
        assertTrue(((String) a[1]).contains("failure set by the test"));
        // Counts are cumulative. This call added one refresh and one resend of the notifications
        // request, then reported the lasting 401 as a failure.
        assertEquals(2, server.received(URL.REFRESH_ACCESS_TOKEN).size());
        assertEquals(2, server.received(URL.GET_NOTIFICATIONS).size());
    }
}
