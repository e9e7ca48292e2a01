package in.co.cc.nsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;


import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.utils.NLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/**
 * Shared by the core tests: a fresh SDK (as in a new process) on this test's Application, with
 * every request going to a backend stand-in on 127.0.0.1.
 */
public final class SdkRig {

    public static BackendServer server;
    public static Application app;

    /** For @Before: forgets the SDK singletons, starts a backend and points the SDK at it. */
    public static Application reset() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-t4");
        NLog.setLogLevel(Log.VERBOSE);
        NLog.enableFileLogging(false);
        server = new BackendServer();
        NetworkConstants.BASE_URL = server.start();
        forget();
        return app;
    }

    /** For @After. */
    public static void done() {
        server.stop();
    }

    /** What a new process has: no SDK instance and no analytics. */
    public static void forget() throws Exception {
        set(NAZARASDK.class, "sInstance");
        set(ApiManager.class, "sInstance");
        NordedexAnalytics.getInstance().disableAllAnalytics();
    }

    /** NAZARASDK.init in a new process, with key/value params. */
    public static void restart(String... kv) throws Exception {
        forget();
        NAZARASDK.init(app, map(kv));
    }

    public static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void set(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
