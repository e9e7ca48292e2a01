package com.greedygame.android.external.volley;

/**
 * Stand-in for the agent's repackaged Volley error: why a request failed.
 */
public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }
}
