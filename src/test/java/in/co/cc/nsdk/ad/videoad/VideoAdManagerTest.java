package in.co.cc.nsdk.ad.videoad;

import static in.co.cc.nsdk.ad.mediation.AdKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAdManagerTest {

    @Test
    public void reportsTheIronsrcVideoAndShowsIt() throws Exception {
        Activity a = start(config(net("ironsrc", 0, -1)));
        VideoAdManager w = VideoAdManager.getInstance();
        w.init(a, null);
        assertFalse(w.isVideoAvailable());
        after(video, 0, "onDownloadCompleted:IronSource");
        assertTrue(w.isVideoAvailable());
        w.show();
        assertEquals(List.of("onShowVideo:IronSource", "onAdStarted:IronSource", "onAdCompleted:IronSource",
                "onAdFinished:IronSource", "onClosed:IronSource"), after(video, 0, "onClosed:IronSource"));
    }
}
