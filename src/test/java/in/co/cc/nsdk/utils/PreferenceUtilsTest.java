package in.co.cc.nsdk.utils;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Params merge and reload: init reloads the stored params, then stores only the given ones over them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Rule
    public final SdkRig rig = new SdkRig();

    @Test
    public void initMergesGivenParamsOverStoredAndDropsUnstoredOnes() throws Exception {
        NAZARASDK.init(app, map("A", "1", "B", "1", "DEVIE_ID", "own-id"));
        NAZARASDK.getAllParams().put("MEM", "x");
        NAZARASDK.init(app, map("B", "2"));
        HashMap<String, String> p = NAZARASDK.getAllParams();
        assertEquals("1", p.get("A"));
        assertEquals("2", p.get("B"));
        assertEquals("own-id", p.get("DEVIE_ID"));
        assertFalse(p.containsKey("MEM"));
        assertEquals(p, PreferenceUtils.getParams(app));
    }

    @Test
    public void nullParamIsUnstoredAndDeviceIdRefilledOnReload() throws Exception {
        NAZARASDK.init(app, map("DEVIE_ID", "own-id", "C", "3"));
        NAZARASDK.addParams(map("DEVIE_ID", null, "C", null));
        SdkRig.restart();
        assertEquals(map("DEVIE_ID", "aid-t4"), NAZARASDK.getAllParams());
    }
}
