/*
 * Callback that ManageAcquisition runs on the main thread to report install tracking.
 */
package in.co.cc.nsdk.acquisition;

/**
 * Reports install attribution; ManageAcquisition calls it on the main thread at the first init of
 * an install and for each referrer that arrives later.
 */
public interface AcquisitionListener {

    void installTracking();
}
