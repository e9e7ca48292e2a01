package com.greedygame.android.core.network.requests;

import com.greedygame.android.external.volley.VolleyError;

/**
 * Stand-in for the agent's init callback, answered on the main looper.
 */
public interface InitListener {
    void onSuccess(String response);

    void onError(VolleyError volleyError);
}
