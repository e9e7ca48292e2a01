/*
 * Fullscreen dialog that shows an ad landing page in a WebView below a bar with Close and Open in
 * browser buttons. loadLandingPageUrl loads the page and shows the dialog. The WebView client
 * keeps URLs starting with http inside and passes all others to openInNativeBrowser, which starts
 * a VIEW intent and dismisses. Every dismissal, whether by button, back key or hand-off, stops and
 * destroys the WebView and then tells the delegate, so each instance serves one showing.
 */
package com.zalteza.zapr.basesdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an ad's landing page in a fullscreen dialog (so it needs an Activity context). http(s) links
 * load in place; any other scheme, or the "Open in browser" button, hands the URL to another app and
 * closes the dialog.
 */
public class InAppBrowser extends Dialog {

    private static final String TAG = InAppBrowser.class.getSimpleName();

    public interface InAppBrowserEventDelegate {

        void inAppBrowserClosed(InAppBrowser inAppBrowser);

        void inAppBrowserOpenUrlInNativeBrowser(InAppBrowser inAppBrowser, String urlString);
    }

    private final InAppBrowserEventDelegate mDelegate;
    private final WebView mWebView;

    public InAppBrowser(Context context, InAppBrowserEventDelegate delegate) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDelegate = delegate;
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https both start with http and load in place, since returning false
                // lets the WebView handle them. A scheme such as market: or tel: is handed off and
                // never loaded here.
                if (url.startsWith("http"))
                    return false;
                openInNativeBrowser(url);
                return true;
            }
        });

        LinearLayout bar = new LinearLayout(context);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(close);
        Button external = new Button(context);
        external.setText("Open in browser");
        external.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInNativeBrowser(mWebView.getUrl());
            }
        });
        bar.addView(external);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar);
        // Height 0 with weight 1 gives the WebView all the height left under the button bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The WebView is destroyed before the delegate hears of the close.
                mWebView.stopLoading();
                mWebView.destroy();
                if (mDelegate != null)
                    mDelegate.inAppBrowserClosed(InAppBrowser.this);
            }
        });
    }

    /**
     * Loads the URL and shows the browser.
     */
    public void loadLandingPageUrl(String url) {
        mWebView.loadUrl(url);
        show();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only at the first page does the dialog's own back
        // handling close it.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    private void openInNativeBrowser(String url) {
        if (url == null)
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first keeps startActivity from throwing when no app matches. On
        // success the delegate hears of the hand-off, and then dismiss fires inAppBrowserClosed.
        // With no handler the dialog stays open.
        if (Util.isIntentValid(intent, getContext())) {
            getContext().startActivity(intent);
            if (mDelegate != null)
                mDelegate.inAppBrowserOpenUrlInNativeBrowser(this, url);
            dismiss();
        } else {
            Log.e(TAG, "No app can open " + url);
        }
    }
}
