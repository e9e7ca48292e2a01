package com.greedygame.android.core.helper.play;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.greedygame.android.core.helper.DeviceHelper;

/**
 * Stand-in for the agent's play-services data collection: on the main looper, onDataAcquired once DeviceHelper
 * holds an advertising id, onError otherwise.
 */
public class PlayHelper {

    public interface DataCollectionListener {
        void onDataAcquired();

        void onError(String error);
    }

    public PlayHelper(Context context, final DataCollectionListener listener) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(DeviceHelper.getInstance().getAdvertisingId())) {
                    listener.onError("No advertising id");
                } else {
                    listener.onDataAcquired();
                }
            }
        });
    }
}
