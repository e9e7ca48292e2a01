package in.co.cc.nsdk.acquisition;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.gcm.GCMManager;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.network.observers.InstallReferrerObserver;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import standin.BackendServer;

/** Fresh SDK state per test, the backend stand-in, and waits that idle the main looper. */
public final class SdkTestHelper {

    public static BackendServer server;

    /** Clears the static state earlier tests left and starts the backend stand-in. */
    public static Application start() throws Exception {
        restart();
        server = new BackendServer();
        NAZARASDK.URL.changeBaseURL(server.start());
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the reports in flight land first: BackendServer.stop holds its lock while it waits for
     * the request being handled, which needs the same lock.
     */
    public static void stop() throws InterruptedException {
        drain();
        server.stop();
    }

    /** Drops what a process keeps in memory, as if the app were started again. */
    public static void restart() throws Exception {
        clear(NAZARASDK.class, "sInstance");
        clear(ApiManager.class, "sInstance");
        clear(ManageAcquisition.class, "sListener");
        ManageInstallReceiver.getInstance().init(null);
        GCMManager.getInstance().registerListener(null, null);
        NAZARASDK.Acquisition.setSource(false);
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The install reports the backend received, as JSON. */
    public static List<JSONObject> reports() throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String s : server.received(NetworkConstants.URL.INSTALL_REFERRER)) {
            l.add(new JSONObject(s));
        }
        return l;
    }

    /** Sends a marker report and waits for its answer, so that reports sent before it have landed. */
    public static void drain() throws InterruptedException {
        final boolean[] done = {false};
        HashMap<String, String> m = new HashMap<>();
        m.put("marker", "end");
        NAZARASDK.Api.sendInstallReferrer(m, new InstallReferrerObserver() {
            @Override
            public void onInstallReferrerSend(boolean success, String response) {
                done[0] = true;
            }
        });
        await(() -> done[0]);
    }
}
