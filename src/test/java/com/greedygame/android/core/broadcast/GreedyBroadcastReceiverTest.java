/*
 * Robolectric tests of the game's receiver for "com.greedygame.broadcast" commands from a
 * companion app. A second receiver on the same action catches the acknowledgements, and each
 * command is checked both for its effect and for the ack it returns. Commands for another app,
 * commands without a cmd, and commands named "ack" get no answer and change nothing.
 */
package com.greedygame.android.core.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.greedygame.android.core.logger.Logger;
import com.nordedex.mightyrajurun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreedyBroadcastReceiverTest {
    private static final String COMPANION = "com.companion";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> acks = new ArrayList<>();

    @Before
    public void setUp() {
        // Listens on the same action the commands use but keeps only intents with a requestcmd
        // extra, so the test's own commands are not counted as acks.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("requestcmd")) acks.add(intent);
            }
        }, new IntentFilter("com.greedygame.broadcast"), Context.RECEIVER_EXPORTED);
    }

    /** Broadcasts a command from the companion as the game's receiver gets it; returns its ack or null. */
    private Intent send(String cmd, String value, String to) {
        int before = acks.size();
        // id 9 is a marker the ack must echo back.
        app.sendBroadcast(new Intent("com.greedygame.broadcast").putExtra("cmd", cmd).putExtra("value", value)
                .putExtra("from", COMPANION).putExtra("to", to).putExtra("id", 9));
        // Broadcasts are delivered on the main looper, so idling it runs both the receiver and the
        // ack before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        return acks.size() > before ? acks.get(acks.size() - 1) : null;
    }

    private Intent send(String cmd, String value) {
        return send(cmd, value, app.getPackageName());
    }

    @Test
    public void eachCommandDoesItsWorkAndIsAcked() {
        String sdkv = app.getString(R.string.greedygame_sdk_verison);
        String json = "{\"campaign_id\":\"c-3\",\"units\":[]}";
        // Discovery is answered even with no target package. The ack swaps from and to, echoes the
        // id, and adds the SDK version and the feature list.
        Intent ack = send("discovery", null, null);
        assertEquals("discovery", ack.getStringExtra("requestcmd"));
        assertEquals(app.getPackageName(), ack.getStringExtra("from"));
        assertEquals(COMPANION, ack.getStringExtra("to"));
        assertEquals(9, ack.getIntExtra("id", 0));
        assertEquals(sdkv, ack.getStringExtra("sdkv"));
        assertArrayEquals(new String[]{"beacon", "ima_sdk_3.4.0", "local_stage"}, ack.getStringArrayExtra("features"));
        assertEquals(sdkv, send("get_sdkv", null).getStringExtra("value"));
        assertTrue(send("set_api_base", "http://127.0.0.1:8/gg").getBooleanExtra("success", false));
        assertEquals("http://127.0.0.1:8/gg", send("get_api_base", null).getStringExtra("value"));
        ack = send("app_status", null);
        // Each default is the opposite of the expected value, so a missing extra fails the
        // assertion.
        assertFalse(ack.getBooleanExtra("is_staged", true));
        assertEquals(Logger.DEBUG, ack.getBooleanExtra("logstatus", !Logger.DEBUG));
        assertTrue(send("stage_init", json).getBooleanExtra("success", false));
        assertTrue(send("app_status", null).getBooleanExtra("is_staged", false));
        assertEquals(json, send("get_staged", null).getStringExtra("value"));
        assertTrue(send("clear_init", null).getBooleanExtra("success", false));
        // After clear_init the staged value comes back as an empty string rather than being left
        // out.
        assertEquals("", send("get_staged", null).getStringExtra("value"));
        assertFalse(send("app_status", null).getBooleanExtra("is_staged", true));
    }

    @Test
    public void commandForAnotherAppNoCommandOrAnAckIsNotRun() {
        // Addressed to another package, this command gets no ack, and the last assertion shows its
        // api base was not applied.
        assertNull(send("set_api_base", "http://127.0.0.1:8/other", "com.other.game"));
        assertNull(send(null, null));
        // An incoming "ack" command is not answered.
        assertNull(send("ack", null));
        assertNotEquals("http://127.0.0.1:8/other", send("get_api_base", null).getStringExtra("value"));
    }
}
