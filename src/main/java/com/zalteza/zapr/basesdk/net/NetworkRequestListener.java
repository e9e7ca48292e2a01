/*
 * Callback pair for NetworkRequestWorker: at most one method runs per request, on the worker's
 * thread, and it gets back the request it answers.
 */
package com.zalteza.zapr.basesdk.net;

/**
 * Result of a {@link NetworkRequestWorker}, called on the worker's thread.
 */
public interface NetworkRequestListener {

    void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest);

    void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest);
}
