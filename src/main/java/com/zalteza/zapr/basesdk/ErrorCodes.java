package com.zalteza.zapr.basesdk;

/**
 * common interface for all error codes used throughout bases sdk
 */
public interface ErrorCodes {

    /**
     * Code indicating a undefined error in SDK
     */
    int UNDEFINED_ERROR = 1000;

    /**
     * Error code return when server states No Ad received in response
     */
    int NO_FILL = 1001;

    /**
     * Error code indicating network is not reachable for all HTTP requests
     */
    int NETWORK_ERROR = 1002;

    /**
     * Error code indicating network HTTP request timed out
     */
    int REQUEST_TIMEOUT = 1003;

    /**
     * Error code indicating missing mandatory request parameters
     */
    int MISSING_MANDATORY_REQUEST_PARAMETERS = 1004;

    /**
     * Error code indicating HTTP response has an invalid format
     */
    int INVALID_RESPONSE_FORMAT = 1005;

    /**
     * Error code indicating error in parsing of HTTP response data
     */
    int ERROR_IN_RESPONSE_PARSING = 1006;

    /**
     * Error code indicating HTTP response contained an "Internal Server Error" message, server was unable to process
     * the request
     */
    int INTERNAL_SERVER_ERROR = 1007;

    /**
     * Error code indicating HTTP response contains tracker URL call error
     */
    int ERROR_IN_TRACKER_REQUEST = 1008;

    /**
     * Error code indicating HTTP response contains invalid request error
     */
    int INVALID_REQUEST = 1009;

    /**
     * Error code indicating HTTP request was cancelled
     */
    int REQUEST_CANCELLED = 1010;

    /**
     * Error code indicating the creative received is not supported by SDK or is invalid.
     */
    int INVALID_CREATIVE = 1011;

    /**
     * Error code indicating wrapper limit has exceeded
     */
    int VAST_WRAPPER_LIMIT_EXCEEDED = 1012;

    /**
     * Error code indicating video playback error occurred
     */
    int ERROR_IN_VIDEO_PLAYBACK = 1013;
}
