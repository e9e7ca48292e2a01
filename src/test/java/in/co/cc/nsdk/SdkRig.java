/*
 * Gives every test a fresh SDK and a local backend, plus shared helpers to drive and inspect them.
 * before() clears the SDK's static singletons by reflection, stops any Volley queue left running,
 * starts a BackendServer and points NetworkConstants.BASE_URL at it; after() stops that server.
 * The static server and app fields are what the other helpers read. Robolectric's main looper is
 * paused, so idle() runs what is due, and await() keeps idling and polling while HTTP answers
 * arrive on other threads.
 */
package in.co.cc.nsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.RequestQueue;

import in.co.cc.nsdk.acquisition.ManageAcquisition;
import in.co.cc.nsdk.analytics.NordedexAnalytics;
import in.co.cc.nsdk.constants.NetworkConstants;
import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.gcm.GCMManager;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.DeviceManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.managers.TokenManager;
import in.co.cc.nsdk.managers.UserManager;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.sync.SyncTask;
import in.co.cc.nsdk.utils.ManageInstallReceiver;
import in.co.cc.nsdk.utils.NLog;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.AdServer;
import standin.BackendServer;

/**
 * The tests' one fixture. As a @Rule: a fresh SDK (as in a new process) on this test's
 * Application, with every backend request going to a stand-in on 127.0.0.1 that stops after the
 * test. Its static members are the resets, waits and builders the tests share.
 */
public final class SdkRig extends ExternalResource {

    /**
     * Replaced in every before(); null until the first test starts.
     */
    public static BackendServer server;
    /**
     * Set by forget(), since Robolectric gives each test its own Application.
     */
    public static Application app;

    @Override
    protected void before() throws Exception {
        // Must come first: it sets app, which the next line reads.
        forget();
        // A fixed ANDROID_ID, so whatever the SDK derives from it is the same in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-test");
        NLog.setLogLevel(Log.VERBOSE);
        NLog.enableFileLogging(false);
        // The previous queue is stopped before its singleton is dropped; once the reference is
        // cleared, its dispatcher threads could no longer be reached.
        Object volley = field(VolleyHelper.class, "sInstance").get(null);
        if (volley != null) {
            ((RequestQueue) field(VolleyHelper.class, "mQueue").get(volley)).stop();
        }
        clear("sInstance", VolleyHelper.class, MySQLiteHelper.class, SyncTask.class);
        server = new BackendServer();
        // start() returns the server's base URL, which is set here before the test's first
        // request.
        NetworkConstants.BASE_URL = server.start();
    }

    @Override
    protected void after() {
        // ExternalResource runs after() even when the test fails.
        server.stop();
    }

    /** What a new process has in memory: no SDK or manager instance, no install or push listener, no analytics. */
    public static void forget() throws Exception {
        app = RuntimeEnvironment.getApplication();
        clear("sInstance", NAZARASDK.class, ApiManager.class, SPManager.class, TokenManager.class,
                DeviceManager.class, AppManager.class, UserManager.class);
        clear("sListener", ManageAcquisition.class);
        // These singletons aren't cleared, so their listeners are reset by passing null.
        ManageInstallReceiver.getInstance().init(null);
        GCMManager.getInstance().registerListener(null, null);
        NAZARASDK.Acquisition.setSource(false);
        NordedexAnalytics.getInstance().disableAllAnalytics();
    }

    /** NAZARASDK.init in a new process, with key/value params. */
    public static void restart(String... kv) throws Exception {
        // forget() runs first, so init finds no instance and builds every manager afresh.
        forget();
        NAZARASDK.init(app, map(kv));
    }

    /** Sets the private static field of each class to null. */
    public static void clear(String name, Class<?>... classes) throws Exception {
        for (Class<?> c : classes) {
            // Works only on static fields: on an instance field, set(null, value) throws
            // NullPointerException.
            field(c, name).set(null, null);
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    public static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // map("a", "1", "a", "2") gives {a=2}, since a later key replaces an earlier one; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    public static void idle() {
        // Runs only tasks already due; delayed ones wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds (20 s at most; answers of real HTTP arrive on
     * other threads); a time-out shows the given objects.
     */
    public static void await(BooleanSupplier condition, Object... shown) throws InterruptedException {
        // The deadline is checked only after the condition, so a condition that holds on the last
        // pass still counts.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out " + Arrays.asList(shown), System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** The install reports the backend stand-in received, as JSON, in the order they landed; drain()'s markers are left out. */
    public static List<JSONObject> reports() throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (String s : server.received(NetworkConstants.URL.INSTALL_REFERRER)) {
            JSONObject report = new JSONObject(s);
            if (!report.has("marker")) {
                l.add(report);
            }
        }
        return l;
    }

    /**
     * Sends a marker install report and waits for its answer: a pause before asserting that nothing
     * more came. Volley's four threads may still deliver reports sent before it after it, so await
     * what a test expects to arrive first.
     */
    public static void drain() throws InterruptedException {
        List<Boolean> done = new ArrayList<>();
        // ok is added whether it is true or false, so the wait also ends when the request fails.
        NAZARASDK.Api.sendInstallReferrer(map("marker", "end"), (ok, r) -> done.add(ok));
        await(() -> !done.isEmpty());
    }

    public static void setOnline(boolean online) {
        // A null active network makes the device read as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The ad server stand-in, on a free port when another run on this machine holds its default one. */
    public static String adServer() {
        try {
            return AdServer.start();
        } catch (UncheckedIOException e) {
            // Port 0 asks the system for any free port.
            System.setProperty("adserver.port", "0");
            return AdServer.start();
        }
    }

    /** A callback of the type that hands the name and the map argument of each call to the sink. */
    public static <T> T proxy(Class<T> type, BiConsumer<String, Map<?, ?>> sink) {
        // The type must be an interface whose methods take a Map first and return void or an
        // object, since null can't be returned as a primitive.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            sink.accept(m.getName(), (Map<?, ?>) args[0]);
            return null;
        }));
    }

    /** The first view of the type in the tree from view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The search is pre-order and depth first; a plain View skips the loop, because the
        // instanceof test fails before getChildCount is read.
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            T found = find(((ViewGroup) view).getChildAt(k), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
