package in.co.cc.nsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void initKeepsParams() {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> p = new HashMap<>();
        p.put("GAME", "run");
        NAZARASDK.init(app, p);
        assertEquals("run", NAZARASDK.getAllParams().get("GAME"));
    }
}
