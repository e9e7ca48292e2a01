package in.co.cc.nsdk.network.observers;

/**
 * Marker type of the caller's (external) observer that a CommonRequest carries.
 */
public interface BaseObserver {
}
