/*
 * A GET with no body, whose type makes the worker report a status of 400 and up as an error.
 */
package com.zalteza.zapr.basesdk.net;

/**
 * A GET request to one tracker URL.
 */
public class TrackerRequest extends GenericHttpRequest {

    public TrackerRequest(String url) {
        requestBaseUrl = url;
    }
}
