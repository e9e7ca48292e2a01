// Stand-in for Google Play services' API client: connects at once to the APIs it was built with and
// reports the result on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient mClient;

        public Builder(Context context) {
            mClient = new GoogleApiClient(context.getApplicationContext());
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mClient.mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            mClient.mApis.add(api);
            return this;
        }

        /**
         * Returns the client even when no API was added, so that case fails later in connect; the
         * Play services builder throws IllegalArgumentException from build instead.
         */
        public GoogleApiClient build() {
            return mClient;
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
    private final List<Api> mApis = new ArrayList<>();
    private volatile boolean mConnecting;
    private volatile boolean mConnected;

    private GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Reports onConnected, or onConnectionFailed when no API was added; a disconnect before then cancels it.
     */
    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                if (mApis.isEmpty()) {
                    for (OnConnectionFailedListener l : mFailedListeners) {
                        l.onConnectionFailed(new ConnectionResult());
                    }
                    return;
                }
                mConnected = true;
                for (ConnectionCallbacks c : mCallbacks) {
                    c.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }
}
