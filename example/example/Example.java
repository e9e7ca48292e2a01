/*
 * Drives the SDK end to end under Robolectric the way a game would. It starts the local backend
 * and ad server, builds an Activity, and initialises the SDK with player params and an app config
 * that points ad networks at the local server. It then runs the API init, an event, mediation and
 * GreedyGame in that order. Each asynchronous step is followed by waitFor, which pumps the main
 * looper until a condition holds or ten seconds pass, so later steps see earlier results; every
 * result goes through print.
 */
package example;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.greedygame.android.agent.GreedyGameAgent;

import java.util.HashMap;
import java.util.concurrent.Callable;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.mediation.InterstitialCallback;
import in.co.cc.nsdk.ad.mediation.VideoCallback;
import in.co.cc.nsdk.network.observers.InitApiObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdServer;
import standin.BackendServer;
import standin.ZaprAdHandler;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, and no more: starts the stand-in servers, starts the SDK the way a game does and
 * prints what comes back. Run it with the README's example command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        String backend = new BackendServer().start();
        String ads = AdServer.start();
        // The Zapr ad path on the local ad server is published as a system property before any SDK
        // call is made.
        System.setProperty("zapr.adserver.url", ads + ZaprAdHandler.AD_PATH);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The device's own id; Robolectric's device has none.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1d2c3b4a596877");
        HashMap<String, String> params = new HashMap<>();
        params.put("PLAYER_LEVEL", "7");
        // Kept in this order: init with the context and params, then the switch to the local
        // backend, then saving and applying the app config; apiInit below runs only after all
        // four.
        NAZARASDK.init(activity, params);
        NAZARASDK.URL.changeBaseURL(backend);
        // The config embeds the ad server URL, so it can only be built after AdServer.start has
        // returned it.
        NAZARASDK.AppConfig.initialSave(appConfig(ads));
        NAZARASDK.AppConfig.reflectFromAppConfig();
        print("params", NAZARASDK.getAllParams());
        print("lifetime session", NAZARASDK.Util.getLifeTimeSessionNumber());
        print("analytics enabled", NAZARASDK.Analytics.isEnabled());

        // The observer only prints; the run does not wait on it and instead polls isApiInited
        // below.
        NAZARASDK.Api.apiInit(new InitApiObserver() {
            @Override
            public void onApiInit(boolean success, String response) {
                print("apiInit", success + " " + response);
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NAZARASDK.Util.isApiInited();
            }
        });
        print("user id", NAZARASDK.Util.getUserId());

        NAZARASDK.Event.event(NAZARASDK.Event.getEventBuilder().setEventName("level_up").addAttribute("level", "8").build());
        NAZARASDK.Analytics.FlurryLogEvent("level_up");

        NAZARASDK.Mediation.init(activity, new VideoCallback() {
            public void onAdFinished(HashMap<String, String> m) { print("video reward", m); }
            public void onAdCompleted(HashMap<String, String> m) { print("video completed", m); }
            public void onAdStarted(HashMap<String, String> m) { print("video started", m); }
            public void onAdSkipped(HashMap<String, String> m) { print("video skipped", m); }
            public void onShowVideo(HashMap<String, String> m) { print("video shown", m); }
            public void onClosed(HashMap<String, String> m) { print("video closed", m); }
            public void onDownloadCompleted(HashMap<String, String> m) { print("video loaded", m); }
            public void onErrorReceived(HashMap<String, String> m) { print("video error", m); }
            public void onAdRequestSend(HashMap<String, String> m) { print("video requested", m); }
        }, new InterstitialCallback() {
            public void onShowAd(HashMap<String, String> m) { print("interstitial shown", m); }
            public void onAdLoaded(HashMap<String, String> m) { print("interstitial loaded", m); }
            public void onErrorReceived(HashMap<String, String> m) { print("interstitial error", m); }
            public void onAdOpened(HashMap<String, String> m) { print("interstitial opened", m); }
            public void onAdClicked(HashMap<String, String> m) { print("interstitial clicked", m); }
            public void onClosed(HashMap<String, String> m) { print("interstitial closed", m); }
            public void onAdRequestSend(HashMap<String, String> m) { print("interstitial requested", m); }
        });
        // Both formats must be ready before either show call, so one wait covers video and
        // interstitial together.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NAZARASDK.Mediation.isVideoAvailable() && NAZARASDK.Mediation.isAdReady();
            }
        });
        NAZARASDK.Mediation.showVideo();
        // idle() runs the tasks waiting on the main looper before the next call is made.
        shadowOf(Looper.getMainLooper()).idle();
        NAZARASDK.Mediation.showAd();
        shadowOf(Looper.getMainLooper()).idle();

        GreedyGameAgent.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        print("GreedyGame version", GreedyGameAgent.getVersion());
        print("GreedyGame campaign available", GreedyGameAgent.isCampaignAvailable());
    }

    /**
     * Builds the app config JSON: four incentive networks with priorities 0 to 3, three analytics
     * entries and one push entry. The dfp entry's key is the ad server URL plus /vast.
     */
    private static String appConfig(String ads) {
        return "{\"ad\":{\"incentive\":["
                + "{\"name\":\"pokkt\",\"enable\":true,\"key\":\"POKKT_APP_ID\",\"key2\":\"POKKT_SEC_KEY\",\"priority\":0,\"ads_priority\":-1,\"param\":{}},"
                + "{\"name\":\"ironsrc\",\"enable\":true,\"key\":\"IRONSRC_APP_KEY\",\"priority\":1,\"ads_priority\":0,\"interstitial\":true},"
                + "{\"name\":\"zaprads\",\"enable\":true,\"key\":\"ZAPR_INTERSTITIAL_UNIT\",\"key2\":\"ZAPR_VIDEO_UNIT\",\"priority\":2,\"ads_priority\":1,\"interstitial\":true},"
                + "{\"name\":\"dfp\",\"enable\":true,\"key\":\"" + ads + "/vast\",\"priority\":3}]},"
                + "\"analytics\":[{\"name\":\"FLURRY\",\"enable\":true,\"key\":\"FLURRY_API_KEY\"},"
                + "{\"name\":\"TREASUREDATA\",\"enable\":true,\"key\":\"TD_WRITE_KEY\",\"database_name\":\"game\",\"table_name\":\"events\"},"
                + "{\"name\":\"ROCQ\",\"enable\":true,\"key\":\"unused\"}],"
                + "\"push\":[{\"name\":\"GCM\",\"enable\":true,\"sender_id\":\"1234567890\"}]}";
    }

    /**
     * Polls the condition until it is true or 10000 ms have passed, then returns either way
     * without an error. Each failed check idles the main looper and sleeps 20 ms so background
     * threads can progress; a condition that never holds gives roughly 500 passes. A condition
     * that is already true returns at once without idling.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Every line carries the [example] prefix so it can be picked out of the test runner's output.
     */
    private static void print(String what, Object value) {
        System.out.println("[example] " + what + ": " + value);
    }
}
