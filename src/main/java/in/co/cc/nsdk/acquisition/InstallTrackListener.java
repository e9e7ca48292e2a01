package in.co.cc.nsdk.acquisition;

import java.util.HashMap;

/**
 * Told when an install-referrer broadcast arrives.
 */
public interface InstallTrackListener {

    /**
     * @param referrer the utm_* entries of the referrer, as stored
     */
    void onInstallTracked(HashMap<String, String> referrer);
}
