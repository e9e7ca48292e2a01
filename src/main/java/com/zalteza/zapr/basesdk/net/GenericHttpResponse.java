/*
 * Plain holder the worker fills in; responseData is null when no body stream was available.
 */
package com.zalteza.zapr.basesdk.net;

/**
 * Body and Content-Type header of an HTTP response.
 */
public class GenericHttpResponse {
    public String responseData;
    public String contentType;
}
