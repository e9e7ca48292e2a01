/*
 * Callback for the init or create call's result and its response.
 */
package in.co.cc.nsdk.network.observers;

/**
 * Answer of Api.apiInit / apiCreate (the tokens and app id are already stored on success).
 */
public interface InitApiObserver extends BaseObserver {
    void onApiInit(boolean success, String response);
}
