// Stand-in for seventynine.sdk.SeventynineAdSDK: zones are ready once init has run with a publisher id; the
// listener is static because DisplayAds, the ad screen, fires it.
package seventynine.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class SeventynineAdSDK {

    public interface SeventynineCallbackListener {
        void onAdStarted();

        void onVideoView25();

        void onVideoView50();

        void onVideoView75();

        void onAdFinished();

        void onClose();

        void onAdClick();

        void onSkipEnable();

        void onErrorReceived();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static SeventynineCallbackListener listener;
    private static boolean ready;
    /**
     * Zones whose ad was just shown; the next ad is fetched on the main looper.
     */
    private static final Set<String> consumed = new HashSet<>();

    /**
     * Fetches ads for the publisher id set in SeventynineConstants; an empty id fetches none.
     */
    public void init(Activity activity) {
        final String publisherId = SeventynineConstants.strPublisherId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ready = !TextUtils.isEmpty(publisherId);
            }
        });
    }

    public void setCallbackListener(SeventynineCallbackListener callbackListener) {
        listener = callbackListener;
    }

    public boolean isAdReady(String zoneId, Activity activity, String category, String adLocation) {
        return zoneReady(zoneId);
    }

    private static boolean zoneReady(String zoneId) {
        return ready && !TextUtils.isEmpty(zoneId) && !consumed.contains(zoneId);
    }

    /**
     * Takes the zone's ad for showing; false when none is ready.
     */
    static boolean consume(final String zoneId) {
        if (!zoneReady(zoneId)) return false;
        consumed.add(zoneId);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                consumed.remove(zoneId);
            }
        });
        return true;
    }
}
