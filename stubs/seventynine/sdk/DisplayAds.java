// Stand-in for seventynine.sdk.DisplayAds, the ad screen: it plays the zone's ad at once (it draws nothing),
// firing the listener registered with SeventynineAdSDK, then finishes.
package seventynine.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class DisplayAds extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String zoneId = getIntent().getStringExtra("zoneId");
        boolean shown = SeventynineAdSDK.consume(zoneId);
        if (SeventynineConstants.flagdebug) {
            Log.d("SeventyNine", "zone " + zoneId + " at " + getIntent().getStringExtra("adLocation") + ": " + shown);
        }
        SeventynineAdSDK.SeventynineCallbackListener l = SeventynineAdSDK.listener;
        if (l != null && !shown) {
            l.onErrorReceived();
        } else if (l != null) {
            l.onAdStarted();
            l.onVideoView25();
            l.onVideoView50();
            l.onVideoView75();
            l.onAdFinished();
            l.onClose();
        }
        finish();
    }
}
