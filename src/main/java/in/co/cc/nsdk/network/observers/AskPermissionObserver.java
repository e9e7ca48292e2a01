/*
 * Callback told once whether all needed permissions are granted.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Result of Util.askPermission.
 */
public interface AskPermissionObserver extends BaseObserver {
    void onAskPermission(boolean granted);
}
