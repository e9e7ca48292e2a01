package in.co.cc.nsdk.utils;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import in.co.cc.nsdk.NAZARASDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Log-level filtering: a message below the level set through Logger.setLogLevel is not logged.
 */
@RunWith(RobolectricTestRunner.class)
public class NLogTest {

    @After
    public void tearDown() {
        NLog.setLogLevel(Log.VERBOSE);
    }

    private static List<String> logged(String prefix) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogs()) {
            if (i.msg != null && i.msg.startsWith(prefix)) {
                l.add(i.msg);
            }
        }
        return l;
    }

    private static void logAll(String prefix) {
        NLog.v(prefix + "v");
        NLog.d(prefix + "d");
        NLog.i(prefix + "i");
        NLog.e(prefix + "e");
    }

    @Test
    public void messagesBelowTheLevelAreDropped() {
        NAZARASDK.Logger.setLogLevel(Log.INFO);
        logAll("t4a-");
        assertEquals(Arrays.asList("t4a-i", "t4a-e"), logged("t4a-"));
        NAZARASDK.Logger.setLogLevel(Log.ASSERT);
        logAll("t4b-");
        assertEquals(Arrays.asList(), logged("t4b-"));
        NAZARASDK.Logger.setLogLevel(Log.VERBOSE);
        logAll("t4c-");
        assertEquals(Arrays.asList("t4c-v", "t4c-d", "t4c-i", "t4c-e"), logged("t4c-"));
    }
}
