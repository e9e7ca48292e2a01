/*
 * Robolectric tests of GreedyGameAgent, driven the way a companion app would drive it: commands
 * arrive as "com.greedygame.broadcast" intents addressed to the game's package. Listener calls are
 * collected into states (a campaign id, or null when unavailable) and progress. Each test
 * re-creates the agent through init, so earlier state does not leak in. One test stages campaign
 * JSON and checks units, floats, the UII screen and the forced-exit event. The other serves the
 * campaign from a local HTTP server and checks both a success and a failure.
 */
package com.greedygame.android.agent;

import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.clear;
import static in.co.cc.nsdk.SdkRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.greedygame.android.core.campaign.CampaignStateListener;
import com.greedygame.android.core.campaign.uii.UiiActivity;
import com.greedygame.android.core.helper.EventIntentService;
import com.nordedex.mightyrajurun.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreedyGameAgentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * onAvailable adds the campaign id and onUnavailable adds null, so the order of entries is the
     * order of state changes.
     */
    private final List<String> states = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A real started activity is needed: floats attach to its content view, and the
        // forced-exit event names it as "Activity".
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GreedyGameAgent.setCampaignStateListener(new CampaignStateListener() {
            public void onAvailable(String campaignId) { states.add(campaignId); }
            public void onUnavailable() { states.add(null); }
        });
        // The listeners are set through static methods before any init, so the first init already
        // reports to them.
        GreedyGameAgent.setCampaignProgressListener(progress::add);
    }

    /** The agent starts once per process: forget it, init again and run what init posts. */
    private void init() throws Exception {
        clear("mGreedyGameAgent", GreedyGameAgent.class);
        GreedyGameAgent.init(activity);
        idle();
    }

    private void command(String cmd, String value) {
        // The from and to extras mimic a companion addressing this game; a command addressed to
        // another package is not run. idle lets the receiver finish before the caller asserts.
        app.sendBroadcast(new Intent("com.greedygame.broadcast").putExtra("cmd", cmd).putExtra("value", value)
                .putExtra("from", "com.companion").putExtra("to", app.getPackageName()));
        idle();
    }

    @Test
    public void stagedInitGivesCampaignUnitsFloatsUiiAndForcedExit() throws Exception {
        // Staged before init, so init takes the campaign from this JSON.
        command("stage_init", "{\"campaign_id\":\"c-7\",\"units\":[{\"id\":\"native-1\",\"path\":\"/files/n1.png\"},"
                + "{\"id\":\"float-1\",\"path\":\"/files/f1.png\"}]}");
        init();
        assertEquals(Arrays.asList("c-7"), states);
        assertEquals(Arrays.asList(50, 100), progress);
        assertTrue(GreedyGameAgent.isCampaignAvailable());
        // A staged campaign is announced by a toast naming its id.
        assertEquals("GreedyGame staging : c-7", ShadowToast.getTextOfLatestToast());
        assertEquals("/files/n1.png", GreedyGameAgent.Native.getPath("native-1"));
        assertEquals("/files/f1.png", GreedyGameAgent.Float.getPath("float-1"));

        // Any unit id can be shown as a float, native-1 included, and each show returns the view
        // it attached to the content frame.
        ViewGroup content = activity.findViewById(android.R.id.content);
        View first = GreedyGameAgent.Float.show(activity, "float-1");
        View second = GreedyGameAgent.Float.show(activity, "native-1");
        assertSame(content, first.getParent());
        // remove detaches only the view of that unit id; removeAll then detaches the remaining
        // one.
        GreedyGameAgent.Float.remove("float-1");
        assertNull(first.getParent());
        assertSame(content, second.getParent());
        GreedyGameAgent.Float.removeAll();
        assertNull(second.getParent());

        // showUII launches UiiActivity, which the test sees as the next started activity without
        // running it.
        GreedyGameAgent.Float.showUII("float-1");
        assertEquals(UiiActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // forcedExit starts EventIntentService. The test runs that intent by hand and reads the
        // newest recorded event.
        GreedyGameAgent.forcedExit();
        Robolectric.buildIntentService(EventIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
        List<Bundle> events = EventIntentService.getEvents();
        assertEquals("c-7", events.get(events.size() - 1).getString("campaign_id"));
        assertEquals("Activity", events.get(events.size() - 1).getString("activity"));

        GreedyGameAgent.removeCampaignStateListener();
        GreedyGameAgent.removeCampaignProgressListener();
        // With the listeners removed, a second init of the still-staged campaign shows its toast
        // again but adds nothing to states or progress.
        init();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, states.size());
        assertEquals(2, progress.size());
    }

    @Test
    public void withoutStagedJsonInitFetchesFromApiBaseAndAFailureLeavesNoCampaign() throws Exception {
        // A one-element array, so the server's handler lambda sees the status the test changes
        // later.
        int[] status = {200};
        // Synchronized because the handler runs on the server's own thread.
        List<String> queries = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port, which getAddress reads back for the api base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/gg/init", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            byte[] body = "{\"campaign_id\":\"srv-1\",\"units\":[{\"id\":\"n\",\"path\":\"/files/s.png\"}]}".getBytes("UTF-8");
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            command("set_api_base", "http://127.0.0.1:" + server.getAddress().getPort() + "/gg");
            init();
            // The fetch completes away from the main looper, so the test waits until a state
            // arrives instead of only idling.
            await(() -> states.size() >= 1);
            assertEquals(Arrays.asList("srv-1"), states);
            assertEquals("/files/s.png", GreedyGameAgent.Native.getPath("n"));
            // The request's query carries the game id from the greedygame_profile string resource.
            assertTrue(queries.get(0).contains("game_id=" + app.getString(R.string.greedygame_profile)));

            // A 503 on the next init must clear the campaign: the listener gets null, no unit path
            // is left, and forcedExit starts no service.
            status[0] = 503;
            init();
            await(() -> states.size() >= 2);
            assertNull(states.get(1));
            assertFalse(GreedyGameAgent.isCampaignAvailable());
            assertNull(GreedyGameAgent.Native.getPath("n"));
            GreedyGameAgent.forcedExit();
            assertNull(shadowOf(app).getNextStartedService());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
