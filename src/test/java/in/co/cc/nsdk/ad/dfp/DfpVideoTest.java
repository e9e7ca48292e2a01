/*
 * Runs the DFP video path under Robolectric and checks the recorded mediation callbacks. A plain
 * Activity starts the VAST activity, and vast(a) builds that activity from the intent the SDK
 * already started. The test then drives the ShadowVideoView by hand through its prepare and
 * completion listeners, or finishes the activity early. The second test relies on AdKit's shared
 * event lists, with indexes taken from video.size() marking where each round begins.
 */
package in.co.cc.nsdk.ad.dfp;

import static in.co.cc.nsdk.SdkRig.adServer;
import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import in.co.cc.nsdk.NAZARASDK;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DfpVideoTest {

    @Test
    public void showDFPVideoPlaysTheVideoOfTheAdTagAndFinishes() throws Exception {
        // The ad server root is read once here, so the media URI below is compared against the
        // same base the SDK's request used.
        String base = adServer();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NAZARASDK.Mediation.ShowDFPVideo(a);
        Activity vast = vast(a).get();
        ShadowVideoView p = player(vast);
        assertEquals(base + "/media.mp4", p.getVideoURIString());
        // The shadow player never prepares on its own; calling the prepared listener by hand is
        // what moves it to START.
        p.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, p.getCurrentVideoState());
        // The activity has to stay open while the video plays; only completion is expected to
        // close it.
        assertFalse(vast.isFinishing());
        p.getOnCompletionListener().onCompletion(null);
        assertTrue(vast.isFinishing());
    }

    @Test
    public void mediatedVideoIsRewardedOnlyWhenWatchedAndLoadsAgain() throws Exception {
        // net("dfp", 0, -1) makes DFP the priority 0 video network with a negative ads priority,
        // so it has no interstitial; start clears the logs, so 0 is the start of this test's
        // events.
        Activity a = start(config(net("dfp", 0, -1)));
        after(video, 0, "onDownloadCompleted:DFP");
        NAZARASDK.Mediation.showVideo();
        // Showing uses up the loaded ad, so availability is false until the reload awaited below.
        assertFalse(NAZARASDK.Mediation.DFPVideo.isVideoAvailable());
        ActivityController<VastVideoActivity> c = vast(a);
        assertEquals(vast(), c.get().getIntent().getStringExtra("dfp_url"));
        player(c.get()).getOnCompletionListener().onCompletion(null);
        assertEquals(List.of("onShowVideo:DFP", "onAdFinished:DFP", "onClosed:DFP"), after(video, 0, "onClosed:DFP"));
        // The second round needs a loaded ad again, so this idles until the SDK has fetched the
        // VAST tag once more.
        await(NAZARASDK.Mediation.DFPVideo::isVideoAvailable, video, ads);

        // Leaving the video before it ends closes it without a reward.
        int from = video.size();
        NAZARASDK.Mediation.showVideo();
        c = vast(a);
        // Finishing and then driving the lifecycle to destroy, with no completion call, is the
        // early-leave case; the expected list therefore has no onAdFinished.
        c.get().finish();
        c.pause().stop().destroy();
        assertEquals(List.of("onShowVideo:DFP", "onClosed:DFP"), after(video, from, "onClosed:DFP"));
    }
}
