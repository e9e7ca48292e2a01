/*
 * Exercises the NAZARASDK facade under Robolectric, with the SdkRig rule supplying the
 * application, a local backend server and helpers such as map, await, idle and restart. Most tests
 * call init, change state through the facade's nested groups (User, App, Device, Token, AppConfig,
 * Analytics), then restart and read the values back to show what is persisted. The first test pins
 * down that calls made before init are dropped and return defaults. The others cover params, file
 * logging, device utilities, request timeout, permission requests, resource lookup, base URL
 * switching, config application and analytics routing.
 */
package in.co.cc.nsdk;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.idle;
import static in.co.cc.nsdk.SdkRig.map;
import static in.co.cc.nsdk.SdkRig.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dq.rocq.RocqAnalytics;
import com.flurry.android.FlurryAgent;
import com.nordedex.mightyrajurun.R;
import com.treasuredata.android.TDCallback;
import com.treasuredata.android.TreasureData;

import in.co.cc.nsdk.analytics.AnalyticsType;
import in.co.cc.nsdk.constants.NetworkConstants.URL;
import in.co.cc.nsdk.managers.AppManager;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.notification.NotificationDecoration;
import in.co.cc.nsdk.network.VolleyHelper;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.BackendServer;

/**
 * Tests of the facade's local part, and of the calls made before init.
 */
@RunWith(RobolectricTestRunner.class)
public class NAZARASDKTest {

    /**
     * Being a JUnit rule, the rig wraps every test and provides the app, server and restart and
     * reports helpers used below.
     */
    @Rule
    public final SdkRig rig = new SdkRig();

    private static TelephonyManager phone() {
        // Returns the shadowed TelephonyManager whose operator, device id and subscriber id the
        // tests set before init.
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void callsBeforeInitGiveTheirDefaults() throws Exception {
        // These setters run before init. The assertions below show that none of them took effect,
        // even once init has run.
        NAZARASDK.addParams(map("GAME", "early"));
        NAZARASDK.User.updateFirstName("Early");
        NAZARASDK.Token.updateTokens(map("access_token", "at-early"));
        NAZARASDK.AppConfig.initialSave("{\"game\":{}}");
        assertTrue(NAZARASDK.getAllParams().isEmpty());
        assertEquals(0, NAZARASDK.Resource.getApplicationResourceId("app_name", "string"));
        assertNull(NAZARASDK.Device.getModel());
        assertNull(NAZARASDK.App.getAppName());
        assertNull(NAZARASDK.User.getFirstName());
        assertFalse(NAZARASDK.Util.isApiInited());
        // -1 is the session number before init. One init gives 1, and a restart after that gives
        // 2.
        assertEquals(-1, NAZARASDK.Util.getLifeTimeSessionNumber());
        assertFalse(NAZARASDK.Analytics.isEnabled());
        assertFalse(NAZARASDK.Mediation.AdMob.isEnabled());

        // After init with an empty map, the GAME param, first name and token set earlier are still
        // absent, and the early config was never saved.
        NAZARASDK.init(app, map());
        assertNull(NAZARASDK.getAllParams().get("GAME"));
        assertNull(NAZARASDK.User.getFirstName());
        assertFalse(NAZARASDK.Util.isApiInited());
        assertNull(NAZARASDK.AppConfig.getAppConfigString());
    }

    @Test
    public void initStoresParamsOperatorAppliesStoredConfigAndTracksInstall() throws Exception {
        // Sets the operator whose MCC and MNC init writes into the mcc_mnc preference as a
        // comma-separated record.
        shadowOf(phone()).setNetworkOperator("40410");
        NAZARASDK.init(app, map("GAME", "run"));
        // Init adds DEVIE_ID, set from the device's id aid-test, beside the caller's own params.
        assertEquals("aid-test", NAZARASDK.getAllParams().get("DEVIE_ID"));
        assertEquals("404,10,India,Airtel", PreferenceUtils.getPrefs(app).getString("mcc_mnc", null));
        NAZARASDK.AppConfig.initialSave("{\"analytics\":[{\"name\":\"FLURRY\",\"enable\":true,\"key\":\"fk-1\"}]}");
        // Saving the config does not apply it at once. FLURRY is enabled only by the next init, as
        // the restart shows.
        assertFalse(NAZARASDK.Analytics.checkEnabled("FLURRY"));

        SdkRig.restart();
        assertEquals("run", NAZARASDK.getAllParams().get("GAME"));
        assertTrue(NAZARASDK.Analytics.checkEnabled("FLURRY"));
        // The restart is the second init, so the lifetime session counter is 2.
        assertEquals(2, NAZARASDK.Util.getLifeTimeSessionNumber());
        // Init reports the install referrer to the backend once. With no referrer known, the
        // report's app_name is INSTALL_REFERRER_UNKNOWN.
        await(() -> server.received(URL.INSTALL_REFERRER).size() == 1);
        JSONObject report = SdkRig.reports().get(0);
        assertEquals("INSTALL_REFERRER_UNKNOWN", report.getString("app_name"));
        assertEquals("aid-test", report.getString("android_id"));
    }

    @Test
    public void paramsAreAddedClearedAndKeptAcrossInit() throws Exception {
        NAZARASDK.init(app, map("A", "1"));
        // Params added after init are persisted as well, so both A and B survive the restart.
        NAZARASDK.addParams(map("B", "2"));
        SdkRig.restart();
        assertEquals("1", NAZARASDK.getAllParams().get("A"));
        assertEquals("2", NAZARASDK.getAllParams().get("B"));

        // clearAllParams also empties the stored params. After the restart only DEVIE_ID, which
        // init adds by itself, comes back.
        NAZARASDK.clearAllParams();
        assertTrue(NAZARASDK.getAllParams().isEmpty());
        SdkRig.restart();
        assertEquals(map("DEVIE_ID", "aid-test"), NAZARASDK.getAllParams());
    }

    /**
     * Joins the text of every file in the app's files dir, so log output can be searched without
     * knowing the log file's name.
     */
    private static String filesText() throws Exception {
        StringBuilder b = new StringBuilder();
        for (File f : app.getFilesDir().listFiles()) {
            b.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        return b.toString();
    }

    @Test
    public void fileLoggingWritesLinesAtOrAboveTheLevel() throws Exception {
        NAZARASDK.init(app, map());
        // With an INFO threshold, the i line is kept and the d line is dropped. The e line written
        // after file logging is turned off never reaches a file.
        NAZARASDK.Logger.setLogLevel(Log.INFO);
        NAZARASDK.Logger.enableFileLogging(true);
        NLog.i("test-kept");
        NLog.d("test-dropped");
        NAZARASDK.Logger.enableFileLogging(false);
        NLog.e("test-after");
        String text = filesText();
        assertTrue(text.contains("test-kept"));
        assertFalse(text.contains("test-dropped"));
        assertFalse(text.contains("test-after"));
    }

    @Test
    public void utilitiesComputeFromDeviceAndStore() throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "4.2.1";
        // First install 3 days and 1 hour ago, so getLifeTimeDay counts 3 whole days.
        info.firstInstallTime = System.currentTimeMillis() - (3 * 24 + 1) * 3600000L;
        NAZARASDK.init(app, map());

        assertEquals("aid-test", NAZARASDK.Util.getUserId());
        // A stored app id takes precedence over the device id in getUserId.
        PreferenceUtils.setAppId(app, "user-9");
        assertEquals("user-9", NAZARASDK.Util.getUserId());
        assertEquals("4.2.1", NAZARASDK.Util.getAppVersion());
        assertEquals(3, NAZARASDK.Util.getLifeTimeDay());
        assertEquals(1, NAZARASDK.Util.getLifeTimeSessionNumber());
        // The start time is cut to whole seconds because the date and time strings carry none. For
        // example, 12:00:00.700 becomes 12:00:00.000, which the parsed value may equal.
        long before = System.currentTimeMillis() / 1000 * 1000;
        String when = NAZARASDK.Util.getCurrentDate() + " " + NAZARASDK.Util.getCurrentTime();
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(when).getTime();
        assertTrue(at >= before && at <= System.currentTimeMillis());

        assertFalse(NAZARASDK.Util.isApiInited());
        // isApiInited turns true as soon as an access token is stored.
        NAZARASDK.Token.updateTokens(map("access_token", "at-4"));
        assertTrue(NAZARASDK.Util.isApiInited());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Only permissions granted to the application count. ACCESS_FINE_LOCATION was never
        // granted, so it reads false.
        assertTrue(NAZARASDK.Util.hasPermissionGranted(Manifest.permission.READ_PHONE_STATE));
        assertFalse(NAZARASDK.Util.hasPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(NAZARASDK.Util.checkAppSubscription());
    }

    @Test
    public void requestTimeoutEndsARequestTheServerLeavesUnanswered() throws Exception {
        // setReuqestTimeout changes this static default, so the old value is saved here and
        // restored in finally for later tests.
        int timeout = VolleyHelper.DEFAULT_TIMEOUT_MS;
        // The socket listens but never accepts. Connections wait in the backlog of 5 and no answer
        // ever comes, so only the timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            NAZARASDK.init(app, map());
            NAZARASDK.URL.changeBaseURL("http://127.0.0.1:" + silent.getLocalPort() + "/");
            // A 300 ms timeout. Finishing well under 5000 ms shows that this timeout, not a longer
            // default, ended the call.
            NAZARASDK.Util.setReuqestTimeout(300);
            List<Boolean> done = new ArrayList<>();
            long start = System.currentTimeMillis();
            NAZARASDK.Api.apiInit((ok, r) -> done.add(ok));
            await(() -> !done.isEmpty());
            assertEquals(Arrays.asList(false), done);
            assertTrue(System.currentTimeMillis() - start < 5000);
        } finally {
            VolleyHelper.DEFAULT_TIMEOUT_MS = timeout;
        }
    }

    @Test
    public void askPermissionReportsTheUsersAnswer() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.init(app, map());
        List<Boolean> answers = new ArrayList<>();
        // With no permission declared dangerous there is nothing to ask, so the callback gets true
        // at once.
        NAZARASDK.Util.askPermission(a, answers::add);
        assertEquals(Arrays.asList(true), answers);

        String[] dangerous = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String p : dangerous) {
            PermissionInfo pi = new PermissionInfo();
            pi.name = p;
            pi.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            // Declaring both permissions dangerous makes askPermission actually request them.
            shadowOf(app.getPackageManager()).addPermissionInfo(pi);
        }
        NAZARASDK.Util.askPermission(a, answers::add);
        idle();
        // Robolectric records the request as an activity started for result. Its extra lists the
        // names asked for, in order.
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] asked = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(dangerous), Arrays.asList(asked));
        Fragment f = a.getFragmentManager().findFragmentByTag("nsdk_permission");
        // The result goes straight to the fragment tagged nsdk_permission, and each permission
        // gives one answer: true for granted, false for denied.
        f.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(true, false), answers);
        idle();
        // Once the looper is drained after the result, the fragment is gone.
        assertNull(a.getFragmentManager().findFragmentByTag("nsdk_permission"));
    }

    @Test
    public void resourcesAreFoundByName() throws Exception {
        NAZARASDK.init(app, map());
        assertEquals(R.string.app_name, NAZARASDK.Resource.getApplicationResourceId("app_name", "string"));
        // An unknown name gives 0 rather than throwing.
        assertEquals(0, NAZARASDK.Resource.getApplicationResourceId("test_absent", "string"));
        assertEquals(android.R.string.ok, NAZARASDK.Resource.getSystemResourceId("ok", "string"));
    }

    @Test
    public void changeBaseUrlMovesLaterRequests() throws Exception {
        // A second backend shows which server each INIT request actually reaches.
        BackendServer second = new BackendServer();
        String secondUrl = second.start();
        try {
            NAZARASDK.init(app, map());
            List<Boolean> done = new ArrayList<>();
            NAZARASDK.Api.apiInit((ok, r) -> done.add(ok));
            await(() -> done.size() == 1);
            NAZARASDK.URL.changeBaseURL(secondUrl);
            NAZARASDK.Api.apiInit((ok, r) -> done.add(ok));
            await(() -> done.size() == 2);
            // The counts below show that the third call still went to the second server: it
            // received two INIT requests and the first server only one.
            NAZARASDK.URL.changeBaseURL("");
            NAZARASDK.Api.apiInit((ok, r) -> done.add(ok));
            await(() -> done.size() == 3);
            assertEquals(Arrays.asList(true, true, true), done);
            assertEquals(1, server.received(URL.INIT).size());
            assertEquals(2, second.received(URL.INIT).size());
        } finally {
            second.stop();
        }
    }

    @Test
    public void appConfigIsStoredParsedAndApplied() throws Exception {
        NAZARASDK.init(app, map());
        String json = "{\"game\":{\"level\":3,\"speed\":2.5},"
                + "\"ad\":{\"incentive\":[{\"name\":\"ADMOB\",\"enable\":true,\"key\":\"am-7\"}]},"
                + "\"analytics\":[{\"name\":\"rocq\",\"enable\":true}],"
                + "\"push\":[{\"name\":\"gcm\",\"enable\":true,\"sender_id\":\"snd-7\"}]}";
        NAZARASDK.AppConfig.initialSave(json);
        // The raw string is kept exactly as given, while the game section comes back on its own,
        // re-serialized.
        assertEquals(json, NAZARASDK.AppConfig.getAppConfigString());
        assertEquals("am-7", NAZARASDK.AppConfig.getAppConfig().ad.incentive.get(0).key);
        assertEquals("{\"level\":3,\"speed\":2.5}", NAZARASDK.AppConfig.getGameConfig());

        // Applying the config turns entries into state: ADMOB enables AdMob mediation, rocq
        // enables ROCQ analytics (name matching ignores case), and the push sender_id lands in
        // params as GOOGLE_APP_ID.
        NAZARASDK.AppConfig.reflectFromAppConfig();
        assertTrue(NAZARASDK.Mediation.AdMob.isEnabled());
        assertTrue(NAZARASDK.Analytics.checkEnabled("ROCQ"));
        assertEquals("snd-7", NAZARASDK.getAllParams().get("GOOGLE_APP_ID"));
    }

    @Test
    public void localRecordsAreReadWrittenAndKeptAcrossInit() throws Exception {
        ShadowBuild.setModel("T4-Phone");
        ShadowBuild.setManufacturer("T4-Maker");
        shadowOf(phone()).setNetworkOperator("310260");
        shadowOf(phone()).setDeviceId("imei-44");
        shadowOf(phone()).setSubscriberId("imsi-55");
        NAZARASDK.init(app, map());
        // IMEI stays null before READ_PHONE_STATE is granted. After the grant and a restart, the
        // device id set here is returned.
        assertNull(NAZARASDK.Device.getIMEI());
        NAZARASDK.User.updateFirstName("Asha");
        NAZARASDK.User.updateEmail("asha@example.in");
        NAZARASDK.User.updateAdditionalParams(map("tier", "gold"));
        NAZARASDK.App.updateVersion("2.3");
        NAZARASDK.App.updateAppName("Runner");
        // The backend's app record holds a number; the game's attributes merge beside it.
        AppManager.getsInstance(app).updateFromJson(new JSONObject("{\"additionalAttributes\":{\"level\":7}}"));
        // The game's skin is merged into the same attributes object, and both survive the restart.
        // level comes back as "7" because it is read with getString.
        NAZARASDK.App.updateAdditionalParams(map("skin", "red"));
        NAZARASDK.Device.updateAdditionalParams(map("ram", "4g"));
        NAZARASDK.Token.updateTokens(map("access_token", "at-8", "refresh_token", "rt-8"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkRig.restart();
        assertEquals("Asha", NAZARASDK.User.getFirstName());
        assertEquals("asha@example.in", NAZARASDK.User.getEmail());
        // A field that was never set, such as the last name, stays null after restart.
        assertNull(NAZARASDK.User.getLastName());
        assertEquals("2.3", NAZARASDK.App.getAppVersion());
        assertEquals("Runner", NAZARASDK.App.getAppName());
        JSONObject attributes = AppManager.getsInstance(app).getApp().additionalAttributes;
        assertEquals("7", attributes.getString("level"));
        assertEquals("red", attributes.getString("skin"));
        // Device attributes come back as a JSON string, so they are parsed before being read.
        assertEquals("4g", new JSONObject(NAZARASDK.Device.getAdditionalAttributes()).getString("ram"));
        assertEquals("T4-Phone", NAZARASDK.Device.getModel());
        assertEquals("T4-Maker", NAZARASDK.Device.getManufacturer());
        assertEquals("Android " + Build.VERSION.RELEASE, NAZARASDK.Device.getOs());
        // The operator 310260 splits into MCC 310, the first three digits, and MNC 260, the rest.
        assertEquals("310", NAZARASDK.Device.getMcc());
        assertEquals("260", NAZARASDK.Device.getMnc());
        assertEquals("imei-44", NAZARASDK.Device.getIMEI());
        assertEquals("imsi-55", NAZARASDK.Device.getIMSI());
        assertTrue(NAZARASDK.Util.isApiInited());
        // The refresh token is stored on its own beside the access token.
        assertEquals("rt-8", PreferenceUtils.getRefreshToken(app));
        // The advertising id is filled in asynchronously after init, hence the await.
        await(() -> NAZARASDK.Device.getAdvertisingId() != null);

        // Clearing the tokens makes isApiInited false again.
        NAZARASDK.Token.clearTokens();
        assertFalse(NAZARASDK.Util.isApiInited());
    }

    @Test
    public void buildersMakeJsonAndDecorationIsKept() throws Exception {
        NAZARASDK.init(app, map());
        JSONObject event = NAZARASDK.Event.getEventBuilder().setEventName("level_up").addAttribute("level", "7").build();
        assertEquals("level_up", event.getString("name"));
        assertEquals("7", event.getJSONObject("attributes").getString("level"));
        JSONObject push = NAZARASDK.Notification.getNotificationBuilder()
                .setTitle("Hi").setMessage("Run!").setTopic("news").build();
        // Only the fields that were set appear, in the order they were set.
        assertEquals("{\"title\":\"Hi\",\"message\":\"Run!\",\"topic\":\"news\"}", push.toString());

        // The decoration is written to storage, not only held in memory: after the restart
        // SPManager returns the same icon, title and color.
        NAZARASDK.Notification.customizeNotificationWhenAppNotRunning(NAZARASDK.Notification
                .getNotificationDecorationBuilder().setSmallIcon(R.drawable.ic_launcher_push).setTitle("T4").setColor(0xff00ff00));
        SdkRig.restart();
        NotificationDecoration saved = SPManager.getInstance(app).getNotificationDecoration();
        assertEquals(R.drawable.ic_launcher_push, saved.getSmallIcon());
        assertEquals("T4", saved.getTitle());
        assertEquals(0xff00ff00, saved.getColor());
    }

    /**
     * Builds a provider entry with its name, key as id, and the TreasureData database and table
     * names.
     */
    private static AnalyticsType type(String name, String key, String db, String table) {
        AnalyticsType t = new AnalyticsType();
        t.name = name;
        t.id = key;
        t.TDdbName = db;
        t.TDtableName = table;
        return t;
    }

    /**
     * Returns the newest element of a recorded event list.
     */
    private static <T> T last(List<T> l) {
        return l.get(l.size() - 1);
    }

    @Test
    public void analyticsReachFlurryTreasureDataAndRocq() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.init(app, map());
        // Enables three providers from a mutable list. The lowercase treasuredata check passing
        // shows that provider names match without regard to case.
        NAZARASDK.Analytics.enable(new ArrayList<>(Arrays.asList(type("FLURRY", "flurry-key", null, null),
                type("TreasureData", "td-key", "testdb", "testtable"), type("ROCQ", null, null, null))));
        assertTrue(NAZARASDK.Analytics.checkEnabled("treasuredata"));

        NAZARASDK.Analytics.FlurryLogEvent("test_flurry", map("a", "1"));
        assertEquals("test_flurry", last(FlurryAgent.getEvents()).getKey());
        assertEquals(map("a", "1"), last(FlurryAgent.getEvents()).getValue());
        NAZARASDK.Analytics.TDLogEvent("Test_Td", map("b", "2"));
        Map.Entry<String, Map<String, Object>> td = last(TreasureData.getEvents());
        // TreasureData events are keyed db.table, where the table is the event name in lowercase,
        // so Test_Td goes to testdb.test_td. The original name stays in eventName.
        assertEquals("testdb.test_td", td.getKey());
        assertEquals("Test_Td", td.getValue().get("eventName"));
        assertEquals("2", td.getValue().get("b"));
        NAZARASDK.Analytics.RocQ.trackEvent("test_rocq", map("c", "3"));
        assertEquals("test_rocq", last(RocqAnalytics.getEvents()).getKey());
        assertEquals("3", last(RocqAnalytics.getEvents()).getValue().getString("c"));
        List<String> results = new ArrayList<>();
        // The callback event goes to TreasureData, and onSuccess has already run when the call
        // returns.
        NAZARASDK.Analytics.logEventWithCallBack("test_cb", new HashMap<String, Object>(map("d", "4")), new TDCallback() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(String code, Exception e) {
                results.add(code);
            }
        });
        assertEquals(Arrays.asList("ok"), results);
        assertEquals("testdb.test_cb", last(TreasureData.getEvents()).getKey());

        // startSession assigns the session id that Util reports.
        NAZARASDK.Analytics.startSession(a);
        assertTrue(NAZARASDK.Util.getSessionID() != null);
        NAZARASDK.Analytics.stopSession(a);

        // Once all analytics are disabled, FlurryLogEvent adds nothing: the event count is the
        // same before and after.
        NAZARASDK.Analytics.disableAllAnalytics();
        assertFalse(NAZARASDK.Analytics.isEnabled());
        int flurryEvents = FlurryAgent.getEvents().size();
        NAZARASDK.Analytics.FlurryLogEvent("test_off");
        assertEquals(flurryEvents, FlurryAgent.getEvents().size());
    }
}
