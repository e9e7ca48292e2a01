package in.co.cc.nsdk.acquisition;

/**
 * Reports install attribution; ManageAcquisition calls it once per install on the main thread.
 */
public interface AcquisitionListener {

    void installTracking();
}
