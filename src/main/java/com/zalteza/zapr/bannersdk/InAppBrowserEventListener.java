/*
 * Callbacks for the landing-page browser closing or handing a URL off to another app.
 */
package com.zalteza.zapr.bannersdk;

/**
 * Events of the in-app browser that opens an ad's landing page.
 */
public interface InAppBrowserEventListener {

    void inAppBrowserClosed();

    /**
     * The browser handed this URL to another app (the device browser or a store app).
     */
    void openingUrlInnativeBrowser(String url);
}
