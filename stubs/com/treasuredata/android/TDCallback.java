// Stand-in for the TreasureData SDK's result callback.
package com.treasuredata.android;

public interface TDCallback {
    void onSuccess();

    void onError(String errorCode, Exception ex);
}
