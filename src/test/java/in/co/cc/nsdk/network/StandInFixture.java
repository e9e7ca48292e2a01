package in.co.cc.nsdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.db.MySQLiteHelper;
import in.co.cc.nsdk.managers.ApiManager;
import in.co.cc.nsdk.sync.SyncService;
import in.co.cc.nsdk.sync.SyncTask;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.BackendServer;

/**
 * Shared by the network and sync tests: fresh SDK singletons for this test's Application, the
 * backend stand-in set as base URL, and the SDK initialised.
 */
public class StandInFixture {
    public final Application app = RuntimeEnvironment.getApplication();
    public final BackendServer server = new BackendServer();

    public StandInFixture() throws Exception {
        Field volley = VolleyHelper.class.getDeclaredField("sInstance");
        volley.setAccessible(true);
        if (volley.get(null) != null) {
            ((VolleyHelper) volley.get(null)).mQueue.stop();
        }
        for (Class<?> c : new Class<?>[]{NAZARASDK.class, ApiManager.class, VolleyHelper.class,
                MySQLiteHelper.class, SyncTask.class}) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        NAZARASDK.URL.changeBaseURL(server.start());
        NAZARASDK.init(app, new HashMap<String, String>());
    }

    /** Idles the main looper (where Volley delivers) until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public void setOnline(boolean online) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Goes online and broadcasts the connectivity change to the manifest's receivers. */
    public void connectivityChange() {
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the SyncService that was last asked to start and waits until its run stops it. */
    public void runSync() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        final ServiceController<SyncService> service = Robolectric.buildService(SyncService.class, started).create();
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    /** Rows in the request queue. */
    public long queued() {
        return DatabaseUtils.queryNumEntries(MySQLiteHelper.getInstance(app).getReadableDatabase(), "requests");
    }
}
