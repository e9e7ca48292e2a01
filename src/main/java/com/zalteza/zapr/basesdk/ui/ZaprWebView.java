/*
 * WebView subclass that only hides both scroll bars; every other setting keeps its default.
 */
package com.zalteza.zapr.basesdk.ui;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView that renders ad creatives, without scroll bars.
 */
public class ZaprWebView extends WebView {

    public ZaprWebView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }
}
