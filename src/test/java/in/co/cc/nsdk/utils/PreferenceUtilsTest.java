/*
 * Stores two params at init, removes both by adding them with null values, then restarts. Only
 * DEVIE_ID is expected back, refilled as aid-test rather than the own-id given at init.
 */
package in.co.cc.nsdk.utils;

import static in.co.cc.nsdk.SdkRig.app;
import static in.co.cc.nsdk.SdkRig.map;
import static org.junit.Assert.assertEquals;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkRig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stored params: a null value removes its key, and init fills DEVIE_ID again.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Rule
    public final SdkRig rig = new SdkRig();

    @Test
    public void nullParamIsUnstoredAndDeviceIdRefilledOnReload() throws Exception {
        NAZARASDK.init(app, map("DEVIE_ID", "own-id", "C", "3"));
        NAZARASDK.addParams(map("DEVIE_ID", null, "C", null));
        SdkRig.restart();
        // The whole map is compared, so the other key set to null must stay absent after the
        // restart.
        assertEquals(map("DEVIE_ID", "aid-test"), NAZARASDK.getAllParams());
    }
}
