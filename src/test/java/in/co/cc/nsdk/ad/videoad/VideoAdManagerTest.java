/*
 * Checks VideoAdManager as a singleton view of the mediation video path. With one IronSource
 * network configured, isVideoAvailable becomes true after onDownloadCompleted, and show plays the
 * video to onClosed. The first test calls start, so mediation's recorded VideoCallback sees the
 * events. The second calls open and checks what the listener given to init receives.
 */
package in.co.cc.nsdk.ad.videoad;

import static in.co.cc.nsdk.SdkRig.await;
import static in.co.cc.nsdk.SdkRig.idle;
import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {

    @Test
    public void reportsTheIronsrcVideoAndShowsIt() throws Exception {
        Activity a = start(config(net("ironsrc", 0, -1)));
        VideoAdManager manager = VideoAdManager.getInstance();
        // A null listener is accepted; events still reach the VideoCallback that start registered
        // with mediation.
        manager.init(a, null);
        assertFalse(manager.isVideoAvailable());
        after(video, 0, "onDownloadCompleted:IronSource");
        assertTrue(manager.isVideoAvailable());
        manager.show();
        assertEquals(List.of("onShowVideo:IronSource", "onAdStarted:IronSource", "onAdCompleted:IronSource",
                "onAdFinished:IronSource", "onClosed:IronSource"), after(video, 0, "onClosed:IronSource"));
    }

    @Test
    public void initHandsItsListenerTheVideoEvents() throws Exception {
        // open rather than start, so mediation is not initialised and only the listener passed to
        // init records events.
        Activity a = open(config(net("ironsrc", 0, -1)));
        List<String> events = new ArrayList<>();
        VideoAdManager manager = VideoAdManager.getInstance();
        manager.init(a, new VideoAdCallBack() {
            public void onDownloadCompleted() { events.add("downloaded"); }
            public void onErrorReceived() { events.add("error"); }
            public void onAdFinished() { events.add("finished"); }
            public void onClosed() { events.add("closed"); }
        });
        // The download is asynchronous, so show is called only once a video is reported.
        await(manager::isVideoAvailable);
        manager.show();
        idle();
        // idle runs the work that follows the close; the list expects the first download, the
        // finished and closed events of the show, then a second download.
        assertEquals(List.of("downloaded", "finished", "closed", "downloaded"), events);
    }
}
