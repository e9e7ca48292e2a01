/*
 * Mutable description of one request: a URL, a method (GET unless changed), an optional UTF-8 body
 * and ordered headers, all applied by NetworkRequestWorker.
 */
package com.zalteza.zapr.basesdk.net;

import java.util.LinkedHashMap;

/**
 * Describes one HTTP request run by {@link NetworkRequestWorker}.
 */
public class GenericHttpRequest {
    public String requestBaseUrl;
    public String httpMethod = "GET";
    /**
     * Body sent when not null.
     */
    public String postData;
    /**
     * Insertion order is kept, a repeated name replaces its value, and the worker skips null
     * values.
     */
    public final LinkedHashMap<String, String> requestHeaders = new LinkedHashMap<>();

    public void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    /**
     * The URL the request goes to.
     */
    public String getCompleteRequestUrl() {
        return requestBaseUrl;
    }
}
