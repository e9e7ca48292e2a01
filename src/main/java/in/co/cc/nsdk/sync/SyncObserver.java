/*
 * Receives SyncTask's final completion status and titled update messages.
 */
package in.co.cc.nsdk.sync;

public interface SyncObserver {
    void syncComplete(SyncTask.SyncCompleteStatus status);
    void syncUpdate(String title, String message);
}
