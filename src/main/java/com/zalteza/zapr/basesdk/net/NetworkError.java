/*
 * Error code and message of one failed request.
 */
package com.zalteza.zapr.basesdk.net;

/**
 * A failed HTTP request. errorCode is one of {@link com.zalteza.zapr.basesdk.ErrorCodes}.
 */
public class NetworkError {
    public int errorCode;
    public String errorMessage;

    public NetworkError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorDetails() {
        // A code c with message m reads as "c: m", the form the worker logs.
        return errorCode + ": " + errorMessage;
    }
}
