/*
 * Requests an ad from a server as a JSON POST and renders the returned HTML markup in a WebView,
 * either inline as a banner inside this view group or inside a full-screen dialog for
 * interstitials. loadAd checks the ad unit id, asks for permissions, starts location lookup and
 * registers a screen power receiver, then loadAdInternal builds the body with formAdRequestJson
 * and submits it to a shared executor. The network listener posts each outcome to the main-looper
 * handler, where displayAdCreative and displayAd render the markup; the WebViewClient then fires
 * impression trackers and starts the auto-refresh countdown. Clicks open an in-app browser or an
 * external activity and fire click trackers once per response. mCountDownTimer and
 * adRefreshRemainingTime hold the refresh state that visibility changes, screen power broadcasts
 * and closing the browser use to pause and resume; destroy releases it all.
 */
package com.zalteza.zapr.bannersdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalteza.zapr.bannersdk.net.BannerAdResponse;
import com.zalteza.zapr.bannersdk.net.BannerAdResponseParser;
import com.zalteza.zapr.basesdk.Constants;
import com.zalteza.zapr.basesdk.ErrorCodes;
import com.zalteza.zapr.basesdk.InAppBrowser;
import com.zalteza.zapr.basesdk.LocationManager;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.model.LocationValue;
import com.zalteza.zapr.basesdk.model.UserInfo;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;
import com.zalteza.zapr.basesdk.net.RequestPoolExecutor;
import com.zalteza.zapr.basesdk.net.TrackerRequest;
import com.zalteza.zapr.basesdk.ui.ZaprWebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class to load and display Ads in the app.
 */
public class ZaprBannerAd extends ViewGroup {

    private static final String TAG = ZaprBannerAd.class.getSimpleName();
    private Context mContext;

    /**
     * Bound to the main looper in initialize. Every network outcome is posted through it, so
     * listener callbacks and WebView or dialog work run on the main thread. It is not created in
     * edit mode.
     */
    private Handler mHandler;
    /**
     * Set only by initialize. It selects dialog rendering, the "adf" and "instl" request fields,
     * full-screen size in the request, and keeps the refresh timer and screen receiver off for
     * interstitials.
     */
    private boolean mIsInterstitial = false;
    private ZaprBannerAdEventListener mListener;
    private ZaprInterstitialAdEventListener mInterstitialListener;
    private InAppBrowserEventListener mInAppBrowserListener;

    // The system property "zapr.adserver.url" points the ad requests at another server, e.g. a local stand-in.
    private String adServerBaseUrl = System.getProperty("zapr.adserver.url", "https://adserver.example/api");

    /**
     * Kept so displayAd can use the request's complete URL as the base URL of the rendered HTML.
     */
    private GenericHttpRequest originalRequest;
    /**
     * The latest parsed response. Its tracker lists are set to null once fired, so each list fires
     * at most once per response.
     */
    private BannerAdResponse adResponse;

    /**
     * Non-null while a countdown exists. startAdRefreshTimer replaces it and cancelAdRefreshTimer
     * nulls it; after a timer finishes by loading, the finished timer stays here until the next
     * start or cancel.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Created lazily on the first display and reused for every later ad, moving between this view
     * and the interstitial dialog as needed.
     */
    private ZaprWebView mWebView;

    /**
     * Set from the "autoLoad" XML attribute; onAttachedToWindow reads it to call loadAd without
     * app code.
     */
    private boolean mAutoLoadFromXml = false;
    private String adUnitId;
    /**
     * Width and height in pixels, captured in onLayout and sent as "wmax"/"hmax". Both stay 0
     * until the first layout and are then omitted; interstitial requests overwrite them with the
     * screen size.
     */
    private int adContainerWidth;
    private int adContainerHeight;
    private String userAgent;
    /**
     * Refresh interval in seconds: 0 means off, otherwise setAdRefreshTime clamps it to 10..300,
     * and every refresh check requires that range.
     */
    private int adRefreshTime = 0;
    /**
     * Milliseconds left on the refresh countdown, updated on each tick. -1 means no refresh is
     * pending; 0 means a refresh came due while hidden. Resume paths restart the timer from this
     * value whenever it is >= 0.
     */
    private long adRefreshRemainingTime = -1;
    private boolean autoRetryOnError = false;
    private int adViewVisibility = View.GONE;
    /**
     * When false, a successfully loaded interstitial is shown right after onInterstitialAdLoaded;
     * loadInterstitialAd sets it per load.
     */
    private boolean mShouldWaitToShowInterstitialAd = true;
    /**
     * True only between a successful interstitial response and the next showInterstitialAd call; a
     * new response or a network error clears it.
     */
    private boolean mCanShowInterstitialAd = false;

    private UserInfo userInfo;
    private LocationManager mLocationManager;
    /**
     * When true, http and https links tapped in the ad open in InAppBrowser; otherwise they go to
     * an ACTION_VIEW intent.
     */
    private boolean useInAppBrowser = true;
    private boolean locationDetectionEnabled = true;
    /**
     * Controls whether the SHA1-hashed device id is added as "dpidsha1" in the request.
     */
    private boolean deviceIdDetection = true;
    private boolean isTestModeEnabled = false;
    /**
     * When true, loadAd asks for runtime permissions, currently coarse location only when location
     * detection is on.
     */
    private boolean isRequestForPermissionsEnabled = true;
    /**
     * A new dialog is built for each interstitial display and the previous one is dismissed first;
     * destroy dismisses and drops it.
     */
    private InterstitialAdDialog mInterstitialDialog;

    /**
     * Protected so subclasses can change it; it is read when a dialog is constructed, so a change
     * applies from the next displayed interstitial.
     */
    protected int mInterstitialAdBackgroundColor = Color.BLACK;

    /**
     * Handles the ad request result. Parsing runs on the calling thread, but every listener
     * callback and display step is posted to mHandler so it runs on the main looper.
     */
    private NetworkRequestListener mNetworkListener = new NetworkRequestListener() {

        @Override
        public void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {

            /*
             * If we get valid valid response object, parse it.
             * Else fire failure callback
             */
            if (response != null && response.responseData != null && !TextUtils.isEmpty(response.contentType) && response.contentType.contains("application/json")) {

                // Stored before parsing because displayAd later reads its URL as the WebView base
                // URL.
                originalRequest = originalHttpRequest;
                // The response that replaces adResponse is shown only once its own load succeeds.
                mCanShowInterstitialAd = false;
                // Replaced here on the calling thread, before any posted runnable runs; the parser
                // returns null when it cannot parse.
                adResponse = BannerAdResponseParser.parserBannerAdResponse(response);
                if (adResponse == null) {
                    mHandler.post(new Runnable() {

                        public void run() {
                            if (mListener != null)
                                mListener.onFailedToLoadBannerAd(ErrorCodes.ERROR_IN_RESPONSE_PARSING, "Error in response parsing");
                            if (mInterstitialListener != null)
                                mInterstitialListener.onFailedToLoadInterstitialAd(ErrorCodes.ERROR_IN_RESPONSE_PARSING, "Error in response parsing");
                        }
                    });
                } else if (adResponse.errorCode >= 0) {
                    // Falls back to a generic message when the server sent no description; the
                    // variable is captured by the runnable below.
                    String errorMsg = TextUtils.isEmpty(adResponse.errorDesc) ? "Unable to serve ad" : adResponse.errorDesc;
                    mHandler.post(new Runnable() {

                        public void run() {
                            if (mListener != null)
                                mListener.onFailedToLoadBannerAd(adResponse.errorCode, errorMsg);
                            if (mInterstitialListener != null)
                                mInterstitialListener.onFailedToLoadInterstitialAd(adResponse.errorCode, errorMsg);
                        }
                    });
                } else {
                    // Interstitials are only marked ready here and wait for showInterstitialAd
                    // unless told not to wait; banners render at once.
                    mHandler.post(new Runnable() {

                        public void run() {
                            if (mIsInterstitial) {
                                mCanShowInterstitialAd = true;
                                if (mInterstitialListener != null) {
                                    mInterstitialListener.onInterstitialAdLoaded();
                                }
                                // For loadInterstitialAd(false) the ad is shown straight after the
                                // loaded callback, through the same one-shot flag check.
                                if (!mShouldWaitToShowInterstitialAd) {
                                    showInterstitialAd();
                                }
                            } else {
                                displayAdCreative();
                            }
                        }
                    });
                }

            } else {
                mHandler.post(new Runnable() {

                    public void run() {
                        if (mListener != null)
                            mListener.onFailedToLoadBannerAd(ErrorCodes.INVALID_RESPONSE_FORMAT, "Invalid response received");
                        if (mInterstitialListener != null)
                            mInterstitialListener.onFailedToLoadInterstitialAd(ErrorCodes.INVALID_RESPONSE_FORMAT, "Invalid response received");
                    }
                });
            }
        }

        @Override
        public void onNetworkErrorOccurred(final NetworkError error, GenericHttpRequest originalHttpRequest) {

            // Posts the failure to the main looper, clears the interstitial ready flag, notifies
            // both listeners and optionally schedules a retry.
            mHandler.post(new Runnable() {

                public void run() {
                    if (mIsInterstitial)
                        mCanShowInterstitialAd = false;
                    if (mListener != null)
                        mListener.onFailedToLoadBannerAd(error.errorCode, error.errorMessage);
                    if (mInterstitialListener != null)
                        mInterstitialListener.onFailedToLoadInterstitialAd(error.errorCode, error.errorMessage);

                    /*
                     * Retry after 5 seconds only if Automatic Retry on error feature is enabled.
                     */
                    if (autoRetryOnError)
                        startAdRefreshTimer(5000, true);
                }
            });
        }
    };

    /*
     * Click listener for Ad
     */
    private View.OnClickListener mAdClickListener = new View.OnClickListener() {

        // Set as this view's own click listener in initialize. It fires click trackers and the
        // banner callback only once a response exists; the interstitial listener is not told here.
        public void onClick(View v) {
            if (adResponse != null) {
                Log.i(TAG, (mIsInterstitial ? "Interstitial" : "Banner") + " Ad Clicked");
                // fireClickTrackers sets the list to null after firing, so on a second click for
                // the same response this check skips it and only the callback runs.
                if (adResponse.clickTrackers != null) {
                    fireClickTrackers();
                }
                if (mListener != null) {
                    ZaprBannerAd.this.mListener.onBannerAdClicked();
                }
            }
        }
    };

    /*
     * NetworkRequestListener to listen for the impressionTrackers URL responses
     */
    private NetworkRequestListener mImpressionTrackerListener = new NetworkRequestListener() {

        // Tracker results are only logged; a failed tracker is not retried.
        @Override
        public void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {
            Log.i(TAG, "Impression tracker fired : " + originalHttpRequest.getCompleteRequestUrl());
        }

        @Override
        public void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest) {
            Log.e(TAG, "Impression tracker failed! Error: " + error.getErrorDetails() + " URL: " + originalHttpRequest.getCompleteRequestUrl());
        }
    };

    /*
     * NetworkRequestListener to listen for the clickTrackers URL responses
     */
    private NetworkRequestListener mClickTrackerListener = new NetworkRequestListener() {

        @Override
        public void onNetworkRequestComplete(GenericHttpResponse response, GenericHttpRequest originalHttpRequest) {
            Log.i(TAG, "Click tracker fired : " + originalHttpRequest.getCompleteRequestUrl());
        }

        @Override
        public void onNetworkErrorOccurred(NetworkError error, GenericHttpRequest originalHttpRequest) {
            Log.e(TAG, "Click tracker failed! Error: " + error.getErrorDetails() + " URL: " + originalHttpRequest.getCompleteRequestUrl());
        }
    };

    /*
     * InAppBrowserEventDelegate to listen for the in-app browser events
     */
    private InAppBrowser.InAppBrowserEventDelegate mBrowserEventListener = new InAppBrowser.InAppBrowserEventDelegate() {

        // openUrl cancels the timer but leaves adRefreshRemainingTime at its last tick. With 42 s
        // left when the browser opened, closing it restarts a 42000 ms countdown here;
        // cancelAdRefreshTimer has already nulled mCountDownTimer, so the check passes.
        @Override
        public void inAppBrowserClosed(InAppBrowser inAppBrowser) {

            /*
             * If this timer was running prior to opening inAppBrowser, restart the timer with stored remaining time.
             */
            if (adRefreshRemainingTime >= 0 && mCountDownTimer == null) {
                startAdRefreshTimer(adRefreshRemainingTime, false);
            }

            if (mInAppBrowserListener != null) {
                mInAppBrowserListener.inAppBrowserClosed();
            }
        }

        // Forwards the browser's hand-off to the native browser so the app can react.
        @Override
        public void inAppBrowserOpenUrlInNativeBrowser(InAppBrowser inAppBrowser, String urlString) {
            if (mInAppBrowserListener != null) {
                mInAppBrowserListener.openingUrlInnativeBrowser(urlString);
            }
        }
    };

    /*
     * WebViewClient to manage WebView events, especially to handle OnClick.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        // True while the page being loaded is about:blank, set in onPageStarted, so onPageFinished
        // can ignore the blank page that clear() loads.
        private boolean isLoadingBlank = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (useInAppBrowser) {
                try {
                    URI uri = new URI(url);
                    if (uri.getScheme().startsWith("http")) {
                        openUrl(url);
                        fireClickTrackers();
                        if (mListener != null)
                            mListener.onBannerAdClicked();
                        if (mIsInterstitial && mInterstitialListener != null)
                            mInterstitialListener.onInterstitialAdClicked();
                        return true;
                    }

                } catch (URISyntaxException e) {
                    // Do nothing
                }
            }

            // Reached for other schemes such as tel: or market:, or when the in-app browser is
            // off. The intent is started only if an activity resolves it; otherwise it is just
            // logged.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (Util.isIntentValid(intent, mContext))
                mContext.startActivity(intent);
            else
                Log.e(TAG, "Unable to open URL in Native browser. No valid activity found for Intent.");

            // Trackers and click callbacks fire whether or not an activity could be started.
            fireClickTrackers();
            if (mListener != null)
                mListener.onBannerAdClicked();
            if (mIsInterstitial && mInterstitialListener != null)
                mInterstitialListener.onInterstitialAdClicked();
            return true;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isLoadingBlank = ("about:blank".equalsIgnoreCase(url));
        }

        // Runs when the ad HTML finishes loading: shows this view, fires impression trackers once
        // per response, starts the banner refresh countdown and notifies the listeners.
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Ignore the blank page loaded while clearing the WebView
            if (isLoadingBlank && "about:blank".equalsIgnoreCase(url)) {
                return;
            }

            ZaprBannerAd.this.setVisibility(View.VISIBLE);
            fireImpressionTrackers();

            /*
             * If auto refreshing is enabled, start the timer
             */
            if (!mIsInterstitial && adRefreshTime >= 10 && adRefreshTime <= 300) {
                startAdRefreshTimer(adRefreshTime * 1000, false);
            }

            if (mListener != null)
                mListener.onBannerAdLoaded();
            // Both listeners are told; for an interstitial this is the shown event, fired after
            // the markup has loaded in the dialog.
            if (mInterstitialListener != null)
                mInterstitialListener.onInterstitialAdShown();
            // Hides the spinner that displayAd showed when it opened the dialog.
            if (mIsInterstitial)
                mInterstitialDialog.showProgressBar(false);
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Hides the interstitial spinner so a failed load does not leave it spinning.
            if (mIsInterstitial)
                mInterstitialDialog.showProgressBar(false);
        }

    };

    /*
     * Chrome Client to handle JS events
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        // Console messages are logged and consumed by returning true.
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            Log.d(TAG, "JS Console Message:: " + consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            Log.d(TAG, "JS Alert Dialog:: " + message);
            // Alerts from the creative are logged and cancelled, so no dialog appears and the
            // script's alert call returns.
            result.cancel();
            return true;
        }
    };

    /**
     * Registered by loadAd only for banners with a valid refresh interval. Screen off cancels the
     * timer and keeps the remaining time; screen on resumes from it.
     */
    BroadcastReceiver screenPowerBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            /*
             * Start/stop timer based on screen power modes
             */
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // With 20 s left at screen off, screen on restarts a 20000 ms timer; at -1 (no
                // pending refresh) nothing starts.
                if (adRefreshRemainingTime >= 0 && adRefreshTime >= 10 && adRefreshTime <= 300) {
                    Log.v(TAG, "Screen on. Starting ad refresh timer");
                    startAdRefreshTimer(adRefreshRemainingTime, false);
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.v(TAG, "Screen off");
                cancelAdRefreshTimer();
            }
        }
    };

    /**
     * Each constructor sets up banner mode; the attribute constructors also read the XML settings.
     */
    public ZaprBannerAd(Context context) {
        super(context);
        initialize(context, false);
    }

    public ZaprBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, false);
        setAttributes(attrs);
    }

    public ZaprBannerAd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, false);
        setAttributes(attrs);
    }

    /**
     * Reads the attributes set in XML and applies the same
     *
     * @param attrs
     */
    protected void setAttributes(AttributeSet attrs) {
        // In the layout editor preview no attributes are read. Attributes are looked up with a
        // null namespace.
        if (!isInEditMode()) {
            /*
             * Read and set addUnitId
             */
            String adUnitIdAttbVal = attrs.getAttributeValue(null, "adUnitId");
            if (!TextUtils.isEmpty(adUnitIdAttbVal)) {
                adUnitId = adUnitIdAttbVal;
            }

            /*
             * Read and set Server Base URL
             */
            String baseUrlAttrbVal = attrs.getAttributeValue(null, "adServerUrl");
            // An XML "adServerUrl" overrides the default read from the system property.
            if (!TextUtils.isEmpty(baseUrlAttrbVal)) {
                adServerBaseUrl = baseUrlAttrbVal;
            }

            /*
             * Read and set if loadAd() method is to be called from the XML
             */
            mAutoLoadFromXml = attrs.getAttributeBooleanValue(null, "autoLoad", false);

            /*
             * Read and set refresh time
             */
            int refreshTime = attrs.getAttributeIntValue(null, "adRefreshInterval", 0);
            // Zero or negative leaves refresh off; positive values go through the clamping setter,
            // so 5 becomes 10.
            if (refreshTime > 0) {
                setAdRefreshTime(refreshTime);
            }
        }
    }

    /**
     * Protected so a subclass can pass true for interstitial mode. In edit mode only the context
     * and mode are stored and no handler is created.
     */
    protected void initialize(Context context, boolean isInterstitial) {
        mContext = context;
        mIsInterstitial = isInterstitial;
        if (!isInEditMode()) {
            mHandler = new Handler(Looper.getMainLooper());
            // Makes the whole view clickable through mAdClickListener.
            setOnClickListener(mAdClickListener);
            // Fetched once and reused for the User-Agent header and the "ua" device field.
            userAgent = Util.fetchUserAgent(mContext);

            /*
             * Pre-fetching device's advertisingId
             */
            Util.requestAdvertisingIdInfo(mContext);
        }
    }

    /**
     * Set {@link ZaprBannerAdEventListener} listener for handling banner ad events.
     *
     * @param listener
     */
    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
        mListener = listener;
    }

    /**
     * Set {@link ZaprInterstitialAdEventListener} listener for Interstitial ad events
     *
     * @param listener
     */
    protected void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        mInterstitialListener = listener;
    }

    /**
     * Set {@link InAppBrowserEventListener} listener for in-app browser events.
     *
     * @param inAppBrowserListener
     */
    public void setInAppBrowserListener(InAppBrowserEventListener inAppBrowserListener) {
        this.mInAppBrowserListener = inAppBrowserListener;
    }

    /**
     * Method to set AdUnitId which is necessary for loading Ad.
     *
     * @param adUnitId
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Gets the currently set adUnitId
     *
     * @return {@link String}
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Method to check if test mode is enabled
     *
     * @return {@link Boolean}
     */
    public boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }

    /**
     * Method to enable/disable test mode. Request sent to Ad server in test mode will return a test ad.
     *
     * @param isTestModeEnabled
     */
    public void setTestModeEnabled(boolean isTestModeEnabled) {
        // When enabled, formAdRequestJson adds "test": 1 to the request.
        this.isTestModeEnabled = isTestModeEnabled;
    }

    /**
     * Get UserInfo set using {@link #setUserInfo(UserInfo)} method
     *
     * @return UserInfo {@link UserInfo}
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Set {@link UserInfo} object to be passed along with ad request
     *
     * @param userInfo {@link UserInfo}
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * @return adRefreshTime in seconds
     */
    public int getAdRefreshTime() {
        return adRefreshTime;
    }

    /**
     * Method to define if SDK needs to requests for permissions at runtime or not.
     * <p>
     * <p/>
     * By default, this is enabled.
     *
     * @param enable - Boolean
     */
    public void setRequestForPermissionsEnabled(boolean enable) {
        this.isRequestForPermissionsEnabled = enable;
    }

    /**
     * Set Ad refresh time in seconds.<br>
     * To disable refreshing, set this value to 0
     * <p>
     * <p/>
     * Default is disabled.
     *
     * @param adRefreshTime (in second) - Minimum allowed value is 10 and Maximum is 300
     */
    public void setAdRefreshTime(int adRefreshTime) {
        // Clamps the interval: below 1 gives 0 (off), 1..9 gives 10, above 300 gives 300, so 45
        // stays 45 and 600 becomes 300. It neither starts nor stops a running timer; the value
        // applies at the next page finish or resume check.
        if (adRefreshTime < 1) {
            this.adRefreshTime = 0;

        } else if (adRefreshTime >= 1 && adRefreshTime < 10) {
            this.adRefreshTime = 10;
            Log.i(TAG, "Ad Refresh time set to minimum value of 10 sec.");

        } else if (adRefreshTime > 300) {
            this.adRefreshTime = 300;
            Log.i(TAG, "Ad Refresh time set to maximum value of 300 sec.");

        } else {
            this.adRefreshTime = adRefreshTime;
            Log.i(TAG, "Ad Refresh time set to " + this.adRefreshTime + " sec.");
        }
    }

    /**
     * <p>
     * Set if ad view should automatically retry fetching Ad on any error encountered
     * <p>
     * <p/>
     * Ad Request will be retried after every 5 seconds.
     * <p/>
     * Use this with caution. If the failed ad request were due to a permanent error, this might lead to an infinite loop.
     * <p/>
     * Default is disabled.
     *
     * @param isEnabled
     */
    public void enableAutoRetryOnError(boolean isEnabled) {
        // Affects only network errors; each failed attempt schedules one forced retry 5 s later.
        this.autoRetryOnError = isEnabled;
    }

    /**
     * Public method for loading Banner ad
     */
    public void loadAd() {
        // Order matters: validation, permissions, location, receiver registration, then the
        // request. On validation failure both listeners are told synchronously and nothing is
        // sent.
        if (validateParams()) {

            /*
             * Ask for runtime permissions, if enabled
             */
            if (isRequestForPermissionsEnabled) {
                // With location detection off the list is empty and is still passed to
                // Util.requestPermissions.
                ArrayList<String> requiredPermissions = new ArrayList<>();
                if (isLocationDetectionEnabled())
                    requiredPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                Util.requestPermissions(mContext, requiredPermissions);
            }

            // Starts location lookup, or stops a manager left from an earlier load after detection
            // was turned off.
            if (isLocationDetectionEnabled()) {
                if (mLocationManager == null)
                    mLocationManager = new LocationManager(mContext);

                mLocationManager.requestLocation();
            } else if (mLocationManager != null)
                mLocationManager.stopLocationManager();

            // The screen receiver is registered only when a banner has a valid interval at load
            // time; registration errors are logged and loading continues. destroy unregisters it.
            if (!mIsInterstitial && adRefreshTime >= 10 && adRefreshTime <= 300) {
                try {
                    mContext.registerReceiver(screenPowerBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
                    mContext.registerReceiver(screenPowerBroadcastReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
                } catch (Exception e) {
                    Log.w(TAG, "Error while registering screen changes broadcast receiver");
                }
            }

            loadAdInternal();

        } else {
            if (mListener != null)
                mListener.onFailedToLoadBannerAd(ErrorCodes.MISSING_MANDATORY_REQUEST_PARAMETERS, "Mandatory parameters are missing!");
            if (mInterstitialListener != null)
                mInterstitialListener.onFailedToLoadInterstitialAd(ErrorCodes.MISSING_MANDATORY_REQUEST_PARAMETERS, "Mandatory parameters are missing!");
            Log.e(TAG, "Mandatory parameters are missing!");
        }
    }

    /**
     * Loads Interstitial ad
     */
    protected void loadInterstitialAd(boolean shouldWaitForShow) {
        // true keeps the ad until showInterstitialAd is called; false shows it as soon as it
        // loads.
        mShouldWaitToShowInterstitialAd = shouldWaitForShow;
        loadAd();

    }

    /**
     * Shows the loaded Interstitial ad
     */
    protected void showInterstitialAd() {
        // One-shot: the flag is cleared before display, so a second call without a new successful
        // load only logs an error.
        if (mCanShowInterstitialAd) {
            mCanShowInterstitialAd = false;
            displayAdCreative();
        } else {
            Log.e(TAG, "Ad is not yet loaded. " + "You can call showInterstitialAd() only after receiving onInterstitialAdLoaded() callback");
        }
    }

    /*
     * Requests advertising id and location, then makes the ad request
     */
    private void loadAdInternal() {
        // Pre-fetching advertisingId
        Util.requestAdvertisingIdInfo(mContext);
        if (isLocationDetectionEnabled()) {
            if (mLocationManager == null) {
                mLocationManager = new LocationManager(mContext);
            }
            mLocationManager.requestLocation();
        }
        makeAdRequest();
    }

    /*
     * Constructing WebService POST request JSON and making actual request on background thread
     */
    private synchronized void makeAdRequest() {
        // Builds a POST with JSON headers and the user agent; synchronized with the other methods
        // that read or change the ad state.
        GenericHttpRequest request = new GenericHttpRequest();
        request.requestBaseUrl = adServerBaseUrl;
        request.httpMethod = "POST";
        request.addRequestHeader("User-Agent", userAgent);
        request.addRequestHeader("Content-Type", "application/json");
        request.addRequestHeader("Accept", "application/json");
        JSONObject jsonObject = formAdRequestJson();
        // formAdRequestJson returns whatever it built before a caught exception, so the body may
        // be partial; it is left unset only when null comes back.
        if (jsonObject != null && jsonObject.toString() != null) {
            request.postData = jsonObject.toString();
        }

        // Shared executor; when it is shut down the request is dropped without any listener
        // callback.
        ScheduledThreadPoolExecutor executor = RequestPoolExecutor.getExecutor();
        NetworkRequestWorker adRequestTask = new NetworkRequestWorker(request, mNetworkListener);
        if (!executor.isShutdown()) {
            Log.i(TAG, "Making Ad Request: Method: " + request.httpMethod + " URL: " + request.getCompleteRequestUrl());
            if (TextUtils.equals(request.httpMethod, "POST"))
                Log.d(TAG, "Request POST data: " + request.postData);
            executor.submit(adRequestTask);
        }
    }

    /**
     * Full-screen translucent dialog with a RelativeLayout root in the interstitial background
     * color and a centered spinner; displayAd adds the WebView and close button. As an inner class
     * it reads mInterstitialAdBackgroundColor and mInterstitialListener from the enclosing view.
     */
    private class InterstitialAdDialog extends Dialog {

        private Context mDialogContext;
        private ImageView mCloseButton;
        private RelativeLayout mParentLayout;
        private ProgressBar mProgressBar;

        public InterstitialAdDialog(Context context) {
            super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mDialogContext = context;
            // Cancelable, so back dismisses it; any dismissal, including displayAd replacing an
            // old dialog, reports onInterstitialAdClosed.
            setCancelable(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mParentLayout = new RelativeLayout(mDialogContext);
            mParentLayout.setBackgroundColor(mInterstitialAdBackgroundColor);
            setContentView(mParentLayout, lp);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "Interstitial dialog closed");
                    if (mInterstitialListener != null)
                        mInterstitialListener.onInterstitialAdClosed();
                }
            });

            mProgressBar = new ProgressBar(mDialogContext);
            mProgressBar.setIndeterminate(true);
            // Starts hidden; displayAd shows it after showing the dialog and the WebView callbacks
            // hide it.
            mProgressBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParentLayout.addView(mProgressBar, progressLp);
        }

        public void showProgressBar(boolean show) {
            if (mProgressBar != null) {
                if (show)
                    mProgressBar.setVisibility(View.VISIBLE);
                else
                    mProgressBar.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the icon from the embedded Base64 image and pins a 40 dp button at the top right
         * that dismisses the dialog. Each call adds another button; displayAd calls it once per
         * new dialog.
         */
        public void addCloseButton() {
            Drawable closeIcon = Util.getDrawableFromBase64(mDialogContext.getResources(), "iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAYAAABw4pVUAAALIUlEQVR4Xu2djVHbMBTH1QkwE+BOgDsB6QRNJyCdgHSCphNAJyBMUDoBdALoBKQTECag93Ol9qHItiTLH4B1l4NLZFl6f71PPUlv1FRGRYE3o+rN1Bk1ATKySTABMgEyMgqMrDsTh0yAtKZArpQ60K3wPx9ZNkopPpTf4v/WL+6jgbFzSKGUOlJKzZRSmf77jy5ZlqnDw8MndPr165fabrc27a6VUnzJ359Kqds+iBvzjjECcqyUmhsQ8jxXR0dHir+z2UwBQlGAU3O5vb0twbm+vlabzUb9/Pmz/CvAuVRKXTS31F+NsQACB5RAZFmWffjwoSQ+H4BIWQAEgPj8+PEDwOAcAwwcNGgZGhBAWCqlCkCYz+flBy7oo4DF5eWluri4KAHSouxsSK4ZChCAWKGQj4+P1Wq1CuKE379/G9FT4qbF0JM24KyDA6P7m+GlDfoBONoQoH+9i7O+AUH4n2ZZNjs5OVGLxaIRCJS0ETFGHzST938No3eMCLSNALstgDk7OyuB2W63sM3nPo2AvgBBBn1BPCGSTk9Pa4FAtiNK+DgsphA8duoiDo1oRExWFYD5/Plz2QelFGLsqzYGWr2/6eE+AIErvud5ngMExHAVxBAzc71eJwehigiAA5cul8tK8QYgALP5Kxc/ds0tXQNywuxi0IDhUtYAgewGiCELfaQfLr0DlwKK7iNGyLeu+toVIIio8yzL5gDBYO0yFiDsftUBAyAAs91ukWOfuhBhXQACGFd5nhffv393OnHfvn0rZ2Nq/ZBq1sLJ9A/Dwy44m+/fv6fvePvvU4OSGpASjKIoiqurqx0RBVegQxjUcyhEBNAhthhjIgHK7d+BJAUlJSCAcVcUReYCAzMS5TlWrqhT/Igq2yIToODpv03FKakAqeWMT58+Da6023Ikkwl9KEsXnJICkBcPhgEBhX9+ft4pKCkAwceY39zcPNEZDw8PZXDwuegLXw5CrxA52Nvb+/cInPL27VtjfeGrRJe2gCyzLDtFZ9gh8Xfv3r04MAyVGSsTUBZhfRFqwbOPKm0AwQO/gYVtP+Ml6IwmarrEF8qfsSul3sV69LGAoDduFotFbsvU1wCGAcul6PX4CbMAys7SZRPQsYCc5Xl+YusNTFuXV97Uief8O36KNInRJ4jrzWZDeIUwS1CJAaQUVXjhMlCI04dsfW5+RhC1HJXx6tEf0nkEpI8fS90eLLpiALmaz+czAJHlJSvxJtBcSh5P/vrvMiSevHcJBWSRZdk5okqudRObQp6+5sLSgYx9Ea1nkm63W7S8dyg7FJC71WqVf/nCWtPf8lpFlT35EF2AIP0ToeAJrXiVEECIoZ/f3d094Y4UVhVpPvY6uVfvE1Uy+V2kCbUptikMQDiMOlTvxSUhgGDmFtLMhYht03QQf8YYEItAbegS9KxcPBPOXVAbsjIgSAWvJ6y3LvEFhLypq9TcQWgFL1+WFBznS02Xc6eVsW8TO/VquMTL4vIFZD2fz4+lZZWCO1xyt+TvHqLDLjCIv8GtJq0oFhWbSzTIpBTtLp1aL/EF5H69XmfkUJmCeMGyaFtchOkalK7faXvw2mHGa99vopcPIKWpi7iSSQr7+/vJnMCuCSSJ0Me70KvQyxScZejlo9x9ALlcLBYfpDInb6oqnadpBlT93geh+niHGZ8dUtFiuFFs+QCyI666kvFdEqzLtl2TzH6fr9hqAqSMW9nWVUpxZQ+mC8J10WaTJEC839/f/6smfJJaa6sJkCUJh1Iekmvruz+jqdN9iK8hwDDjwq+RucQ4iZvNpnYBqwmQHf3RV9wqBSFTtBE7qXjOjm9pUf9Db0hyNt0EyPVqtTqSsSvCyjoBuU1fvZ5tQ9A2z3p1zqMSho/03b5+/UoCHvEZHO0oQB6JIBNrMqWtJ+sxjidVYggb80xov3zq25EIYmV8p1T1gQ11HMJesjsTazIdePOmial8uhpWJ4TAIXXDehFX+/Hx8d+D6BRC8jqxzuwUftJwHXXL+JVsMEW4JG5YqlwattfvaUua4D51Yt8f+5wdRtETmkUr537GIEAEy8X2r9VzdQSn4SbAWr088mFb5LcBZJHneRkyMWVoQOhHFSguenXlwIZgYwOifbjKVcQ6DlnNZrMvMjw+BkB8QRkDGPS1wihiexybSndKECBjSvOp45SxgAG1SZ6TUXJtpU6AhIiZlHU7BWQSWeFQpRRZk1IPp//OEymV+o4fMjSHvHazdwcQEUJOMHfCmvBx+nzqhL21fW176aKNH1KGTuwQ8hQ6CQNJRjrE0gXJWsGhE948BRfD6P+kdurgYunXTOH3eES6CL9PC1TxeHSyQLWzhCtCyC26Wv9oSuWcsq3QAdtLFymWcMskBzuEPCU5NENjJzmIpYtWSQ68ebter/dkPKarWFGXs7nLtl3wVKQBPejTVSsR9Vn+mxLlmhlip0aXiXJlKqm9GSWl2Opz9vbxLjuVlCRuvvPZTeXDIU6xNSVbV7NNRbJ1o7iiRV9AdrYjpAijoPjsJG461ZWOkiR0cYo4IiNCSP1/xA6XdLEdoYxrVewOiu78a9iw42tdGSL6cgj1bxeLxaFMJEjBJSZWhpyF1fs+exFOIcOQzZop0mQrdpnVJsfJGR0CSLnpMzWX0Bk4hXbb7lyKZVUULh99unVsMzsJGII7vLdGhwBCRzfL5fJAHuQl9mNHD+QlPOjSh1oXcmWG9wH2oYCUJrB9lERfCdhjBs5OrBb79725I8TKkrS4ns/nR9PRGv9JUnO0hrfuiFHq5pkyvmV7oq9VdCGq7KNGxJY/r63QsUpdPlcez4TokkdJiFNwxixdkvbNPhVJbK3u7XgmBsQBZpjBB9MBZk9PKhWKHEnS2wFmgFKKLjsRrC9PO+k0j2jM5emLzM5gUdVGh8jul4dgYr/b93K85POzXBEGnEq+3263gx2CaYC55NooOxosDhmOmH/jfQSiozfkIQoimtu4D71pZKF+iKs99Ml1URSH9nm2L018ucSUOJ/4l947GKw3UlhZNjC1oBCjwnl8zoXT4uyzXVKDEesYVtEVUDZFUey5OAWTGAvkuR2SiWjCkrSPEhFgEBqJsqhchEwhsmS7tZyCnmFb9XM5fhwPHH1hH9LWBWeksrIqdUqWZaVOcd2KBuuzZ3us3AJXsDffdbCnsKaS6AybgKk5xLQPp6yxviC+zFgxFQCDAet7A0ejXugrfXbdlyXuQMGa4hjWVgq8D5Flv4NOn8pFILuCdaHjYMDUXXBpLZ618jOaBtgVh8j3ovAu8zw/YOZV3R1oLnQkMNfXQhW6gf7AqVWHedIfft9sNihv7vzr9L6mPgABHEQYu05PcKwIt9Rdi2ouldSXBzdNqqDfEUXy3t2qh1nPgLP1KiI2O/1PLqL60iFV44RbzrIsO2KwdRc6mgawyOTVq6Fn63JOCyCYq1ebjpYy1/npW0ZZz0DsdsoVXTiGQbNUn87JjDsAmKoLHasatdffqy4nDjlT2LpXEfFE/7wOPw4dfF39vkRWVR9InGAGHjKDAQcHTK6xpBys3RbKGk5AhGrRBEcAQu9AdOmHxNCQvC/A4YL7PUAxIibkCm6fF8MJRgTqlCMyCrm5kzNvexNNVX0dmkNc/QIYAMKi2UPsAI75a85p9yE+Tpy58huxBhBavBkQOJFnMG4Ywg/xoVtdHYwAwOGDpfb/JDW+yLKd8x8xAhwRAEQRFhIA8BmcE54ThzSBSI6TyXOS/5vn2N1qdrjK/5vaHcXvYxRZoyDMUJ2YABmK8hXvnQCZABkZBUbWnYlDJkBGRoGRdecPmvQ7zsrp8+oAAAAASUVORK5CYII=");

            int imgSize = Util.dipToPixel(40);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgSize, imgSize);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Margins are raw pixels, unlike the dp-based size above.
            lp.setMargins(0, 5, 5, 0);
            mCloseButton = new ImageView(mDialogContext);
            mCloseButton.setImageDrawable(closeIcon);
            mCloseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mParentLayout.addView(mCloseButton, lp);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InterstitialAdDialog.this.dismiss();
                }
            });
        }

        /**
         * Adds to the root layout rather than the dialog window; does nothing if the root was not
         * created.
         */
        public void addView(View view, ViewGroup.LayoutParams layoutParams) {
            if (mParentLayout != null)
                mParentLayout.addView(view, layoutParams);
        }
    }

    /*
     * Stores the container size and lays out the WebView to fill this view
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stores the laid-out size for the next request; a 1080x150 container later sends wmax
        // "1080" and hmax "150". Only a WebView that is a child of this view is laid out, since an
        // interstitial WebView lives in the dialog.
        if (!isInEditMode()) {

            adContainerWidth = getWidth();
            adContainerHeight = getHeight();

            if (mWebView != null && mWebView.getParent() == this) {
                // The WebView fills the whole view regardless of the WRAP_CONTENT height it was
                // added with.
                mWebView.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    /*
     * Loads the banner ad automatically when auto load is set from XML
     */
    @Override
    protected void onAttachedToWindow() {
        // Auto-loads a banner on every attach when autoLoad is set and an ad unit id exists, so
        // re-attaching the view requests a fresh ad.
        if (!isInEditMode()) {
            super.onAttachedToWindow();
            if (!mIsInterstitial && !TextUtils.isEmpty(adUnitId) && mAutoLoadFromXml) {
                loadAd();
            }
        }
    }

    /**
     * Set this value to true (default) if you want all the ad clicks to be opened inside an in-app browser.
     *
     * @param useInAppBrowser
     */
    public void setUseInAppBrowser(boolean useInAppBrowser) {
        // When false, shouldOverrideUrlLoading sends every clicked URL to an external activity.
        this.useInAppBrowser = useInAppBrowser;
    }

    /**
     * Get if inAppBrowser flag is set or not
     *
     * @return {@link Boolean}
     */
    public boolean isUseInAppBrowser() {
        return useInAppBrowser;
    }

    /**
     * Set this value to TRUE (default) if you want SDK to fetch latitude/longitude coordinates
     *
     * @param locationDetectionEnabled
     */
    public void setLocationDetectionEnabled(boolean locationDetectionEnabled) {
        this.locationDetectionEnabled = locationDetectionEnabled;
    }

    /**
     * Gets if {@link #setLocationDetectionEnabled(boolean)} flag is set to TRUE or not.
     *
     * @return {@link Boolean}
     */
    public boolean isLocationDetectionEnabled() {
        return locationDetectionEnabled;
    }

    /**
     * Set this value to TRUE (default) if you want SDK to send the device identity (SHA1 hashed AndroidId) in ad requests.
     *
     * @param deviceIdDetection
     */
    public void setDeviceIdDetection(boolean deviceIdDetection) {
        this.deviceIdDetection = deviceIdDetection;
    }

    /**
     * True means SDK will detect device identity and send along with ad request
     *
     * @return
     */
    public boolean isDeviceIdDetectionEnabled() {
        return deviceIdDetection;
    }

    /**
     * Method to get Ad Server URL.
     *
     * @return {@link String}
     */
    public String getAdServerUrl() {
        return adServerBaseUrl;
    }

    /**
     * Method to set Ad Server URL.
     *
     * @param adServerUrl
     */
    public void setAdServerUrl(String adServerUrl) {
        // Takes effect from the next request built by makeAdRequest.
        adServerBaseUrl = adServerUrl;
    }

    /*
     * Method to display Ad HTML in WebView
     */
    private synchronized void displayAdCreative() {

        /*
         * Check if we have valid ad response
         */
        if (adResponse == null || TextUtils.isEmpty(adResponse.adm)) {
            if (mListener != null)
                mListener.onFailedToLoadBannerAd(ErrorCodes.INVALID_CREATIVE, "Invalid or empty creative received");
            if (mInterstitialListener != null)
                mInterstitialListener.onFailedToLoadInterstitialAd(ErrorCodes.INVALID_CREATIVE, "Invalid or empty creative received");
            return;
        }
        displayAd();
    }

    /*
     * Method to display Ad HTML in WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private synchronized void displayAd() {

        // Each interstitial display dismisses any old dialog and builds a fresh one, so the reused
        // WebView is moved into the new dialog below.
        if (mIsInterstitial) {
            if (mInterstitialDialog != null) {
                mInterstitialDialog.dismiss();
                mInterstitialDialog = null;
            }
            mInterstitialDialog = new InterstitialAdDialog(mContext);
        }

        // The blank page loaded here is skipped by onPageFinished through isLoadingBlank, so only
        // the ad page fires trackers and callbacks.
        clear();
        // Wraps the markup in a page with no margins, zoom off and centered content; adm is passed
        // as an argument, so percent signs inside it are not read as format specifiers.
        String adHtml = String.format(Locale.US, "<html><head><meta name=\"viewport\" content=\"user-scalable=0\"/><style>body{margin:0;padding:0;}</style></head><body><div align=\"center\">%s</div></body></html>", adResponse.adm);

        // Created once with JavaScript on for creatives, automatic window opening off and a
        // transparent background.
        if (mWebView == null) {
            mWebView = new ZaprWebView(mContext);
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setWebChromeClient(mWebChromeClient);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // A WebView attached elsewhere, such as an old dialog, is removed first. Banners add it to
        // this view at full width; interstitials put it centered in the dialog, add the close
        // button, show the dialog and its spinner.
        if (mWebView.getParent() != this) {
            if (mWebView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
                viewGroup.removeView(mWebView);
            }

            if (!mIsInterstitial) {
                android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(mWebView, lp);

            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                mInterstitialDialog.addView(mWebView, lp);
                mInterstitialDialog.addCloseButton();
                mInterstitialDialog.show();
                mInterstitialDialog.showProgressBar(true);
            }
        }
        Log.v(TAG, "Rendering Ad HTML:\n" + adHtml);
        // The ad request URL serves as base URL, so relative links and resources in the markup
        // resolve against the ad server.
        mWebView.loadDataWithBaseURL(originalRequest.getCompleteRequestUrl(), adHtml, "text/html", "UTF-8", null);
    }

    /**
     * Method to be called when SDK is not needed anymore. Must call this to prevent memory leaks.
     */
    public void destroy() {
        try {
            mContext.unregisterReceiver(screenPowerBroadcastReceiver);
        } catch (Exception e) {
            Log.v(TAG, "Broadcast Receiver not registered");
        }
        cancelAdRefreshTimer();
        clear();
        if (mInterstitialDialog != null) {
            mInterstitialDialog.dismiss();
            mInterstitialDialog = null;
        }
        originalRequest = null;
        adResponse = null;
        mListener = null;
        mInterstitialListener = null;
        setVisibility(View.GONE);
        if (mLocationManager != null)
            mLocationManager.stopLocationManager();
    }

    /**
     * Stops any load, navigates to about:blank and clears history; onPageFinished filters the
     * blank page.
     */
    private void clear() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
        }
    }

    /**
     * Submits one tracker request per impression URL, then sets the list to null so later page
     * finishes for the same response fire nothing. With 3 URLs, 3 tasks are queued; if the
     * executor is shut down, URLs are skipped but the list is still cleared.
     */
    private synchronized void fireImpressionTrackers() {
        ScheduledThreadPoolExecutor executor = RequestPoolExecutor.getExecutor();
        if (adResponse != null && adResponse.impressionTrackers != null && adResponse.impressionTrackers.size() > 0) {
            for (String url : adResponse.impressionTrackers) {
                if (!executor.isShutdown()) {
                    NetworkRequestWorker trackerTask = new NetworkRequestWorker(new TrackerRequest(url), mImpressionTrackerListener);
                    executor.submit(trackerTask);
                }
            }
        }
        if (adResponse != null)
            adResponse.impressionTrackers = null;
    }

    /**
     * Same scheme for click URLs: only the first click per response fires them.
     */
    private synchronized void fireClickTrackers() {
        ScheduledThreadPoolExecutor executor = RequestPoolExecutor.getExecutor();
        if (adResponse != null && adResponse.clickTrackers != null && adResponse.clickTrackers.size() > 0) {
            for (String url : adResponse.clickTrackers) {
                if (!executor.isShutdown()) {
                    NetworkRequestWorker trackerTask = new NetworkRequestWorker(new TrackerRequest(url), mClickTrackerListener);
                    executor.submit(trackerTask);
                }
            }
        }
        if (adResponse != null)
            adResponse.clickTrackers = null;
    }

    /*
     * Method to open the landing page inside a WebView
     */
    private void openUrl(String landingPageUrl) {
        cancelAdRefreshTimer();
        InAppBrowser browser = new InAppBrowser(mContext, mBrowserEventListener);
        browser.loadLandingPageUrl(landingPageUrl);
    }

    /**
     * Only a non-empty adUnitId is required.
     */
    private boolean validateParams() {

        boolean isValid = true;

        /*
         * Mandatory parameter check
         */
        if (TextUtils.isEmpty(adUnitId)) {

            Log.e(TAG, "Mandatory parameter 'AdUnitId' is not set. Use setAdUnitId() method to set adUnitId before calling loadAd()");
            isValid = false;
        }

        return isValid;
    }

    /**
     * Method to construct Ad Request JSON
     *
     * @return JSONObject
     */
    private JSONObject formAdRequestJson() {
        JSONObject bidReqJsonObj = null;
        try {
            bidReqJsonObj = new JSONObject();
            bidReqJsonObj.put("id", UUID.randomUUID().toString());

            if (isTestModeEnabled())
                bidReqJsonObj.put("test", 1);

            JSONObject extJsonObj = new JSONObject();
            extJsonObj.put("adunitid", adUnitId);
            extJsonObj.put("ts", Util.getCurrentTimestamp());
            // Sends the enum constant's name as the ad format.
            extJsonObj.put("adf", mIsInterstitial ? Constants.AD_FORMAT.interstitial.name() : Constants.AD_FORMAT.banner.name());

            bidReqJsonObj.putOpt("ext", extJsonObj);

            /*
             * Construct User object
             */
            if (userInfo != null) {
                JSONObject userJsonObject = new JSONObject();
                if (!TextUtils.isEmpty(userInfo.getGender()))
                    userJsonObject.put("gender", userInfo.getGender());
                if (userInfo.getYob() > 1920)
                    userJsonObject.put("yob", userInfo.getYob());
                bidReqJsonObj.put("user", userJsonObject);
            }

            /*
             * Construct Device object
             */
            JSONObject deviceJsonObject = new JSONObject();

            //ADVTID and LMT
            String advtId = Util.getAdvtIdFromCache(mContext);
            // "ifa" is omitted when the cache holds no id, and "lmt" is sent as 1 only when the
            // limit-tracking status is true.
            boolean lmt = Util.getDoNotTrackStatus(mContext);
            if (!TextUtils.isEmpty(advtId))
                deviceJsonObject.put("ifa", advtId);
            if (lmt)
                deviceJsonObject.put("lmt", 1);

            // "dpidsha1" is added only when detection is enabled and the hash is non-empty.
            if (isDeviceIdDetectionEnabled()) {
                String hashedAndroidId = Util.getSha1HashedAndroidId(mContext);
                if (!TextUtils.isEmpty(hashedAndroidId)) {
                    deviceJsonObject.put("dpidsha1", hashedAndroidId);
                }
            }

            // Geo-targeting
            JSONObject deviceGeoObj = new JSONObject();
            // "country" is always sent; coordinates are added only with detection on, a manager
            // created by an earlier load and a known location.
            deviceGeoObj.put("country", Util.getDeviceCounty(mContext));

            if (isLocationDetectionEnabled() && mLocationManager != null) {
                LocationValue location = mLocationManager.getLocation(mContext);
                if (location != null) {
                    deviceGeoObj.put("lat", location.latitude);
                    deviceGeoObj.put("lon", location.longitude);
                    deviceGeoObj.put("type", 1);

                    JSONObject geoExtObj = new JSONObject();
                    // Age in whole seconds by integer division: a fix taken 90500 ms ago gives 90.
                    long location_age = (System.currentTimeMillis() - location.timestamp) / 1000;
                    geoExtObj.put("loc_age", location_age);
                    deviceGeoObj.put("ext", geoExtObj);
                }
            }

            deviceJsonObject.put("geo", deviceGeoObj);
            deviceJsonObject.put("connectiontype", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CONNECTION_TYPE));

            // "carrier" is added only when its string form is non-empty.
            if (!TextUtils.isEmpty(String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)))) {
                deviceJsonObject.put("carrier", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)));
            }

            deviceJsonObject.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));
            deviceJsonObject.put("ppi", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.PPI_SCREEN_DENSITY));
            // These casts assume Util returns Integer; a null here throws, is caught below, and
            // leaves the remaining fields out.
            deviceJsonObject.put("w", ((Integer) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_WIDTH)).intValue());
            deviceJsonObject.put("h", ((Integer) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_HEIGHT)).intValue());

            deviceJsonObject.put("hwv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.HARDWARE_VERSION)));
            deviceJsonObject.put("make", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MAKE)));
            deviceJsonObject.put("model", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MODEL)));
            deviceJsonObject.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));
            deviceJsonObject.put("language", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.LANGUAGE)));
            deviceJsonObject.put("ua", userAgent);

            JSONObject deviceExtObj = new JSONObject();
            deviceExtObj.put("osName", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS)));
            deviceJsonObject.put("ext", deviceExtObj);

            bidReqJsonObj.put("device", deviceJsonObject);

            /*
             * Construct App Object
             */
            JSONObject appJsonObj = new JSONObject();
            appJsonObj.put("name", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_NAME)));
            appJsonObj.put("ver", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_VERSION)));
            appJsonObj.put("bundle", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_BUNDLE)));
            bidReqJsonObj.put("app", appJsonObj);

            JSONArray impJsonArray = new JSONArray();
            JSONObject impressionJsonObj = new JSONObject();
            // A fixed version string; "instl": 1 marks interstitial requests.
            impressionJsonObj.put("displaymanagerver", "1.9.9");
            if (mIsInterstitial)
                impressionJsonObj.put("instl", 1);
            JSONObject bannerJsonObj = new JSONObject();
            // Interstitials use the full screen size instead of the laid-out size and overwrite
            // the stored fields.
            if (mIsInterstitial) {
                adContainerWidth = (Integer) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_WIDTH);
                adContainerHeight = (Integer) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_HEIGHT);
            }
            // Each bound is sent as a string and only when positive; before the first banner
            // layout both are 0 and the banner object carries only "ext".
            if (adContainerWidth > 0 || adContainerHeight > 0) {
                if (adContainerWidth > 0)
                    bannerJsonObj.put("wmax", String.valueOf(adContainerWidth));
                if (adContainerHeight > 0)
                    bannerJsonObj.put("hmax", String.valueOf(adContainerHeight));
            }

            JSONObject bannerExtObj = new JSONObject();
            bannerExtObj.put("orientation", ((Integer) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.ORIENTATION)).intValue());
            bannerJsonObj.put("ext", bannerExtObj);

            impressionJsonObj.put("banner", bannerJsonObj);
            impJsonArray.put(impressionJsonObj);
            bidReqJsonObj.put("imp", impJsonArray);

        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "Error while creating ad request JSON");
            Log.printStackTrace(e);
        }
        return bidReqJsonObj;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        /*
         * Start timer only if view is not hidden or removed in onWindowVisibilityChanged(). Cancel timer otherwise.
         * This will make sure that hidden or removed ads will not be auto refreshed.
         */
        if (visibility == View.VISIBLE && isShown()) {
            if (adRefreshRemainingTime >= 0 && mCountDownTimer == null) {
                Log.v(TAG, "Starting ad refresh timer as visibility is changed to : " + visibility);
                startAdRefreshTimer(adRefreshRemainingTime, false);
            }
        } else {
            Log.v(TAG, "Visibility is changed to : " + visibility);
            // Any other state cancels and keeps the remaining time for the next resume.
            cancelAdRefreshTimer();
        }
    }

    /*
     * Showing or hiding this view or a parent leaves the window's visibility as it is, so the same
     * check runs here.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Passes the current window visibility, so the same resume-or-cancel rule also runs when
        // this view or a parent is shown or hidden.
        onWindowVisibilityChanged(getWindowVisibility());
    }

    /*
     * Initializes and starts the timer
     */
    private synchronized void startAdRefreshTimer(long timeInMillisec, final boolean forceLoad) {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mCountDownTimer = new CountDownTimer(timeInMillisec, 1000) {

            private boolean isFirstTick = true;

            @Override
            public void onTick(long millisUntilFinished) {
                // Stored on every tick, so a cancel keeps the remaining time to within about a
                // second.
                adRefreshRemainingTime = millisUntilFinished;
                if (isFirstTick) {
                    isFirstTick = false;
                    Log.v(TAG, "Ad auto refreshing in " + ((int) (millisUntilFinished / 1000)) + " sec");
                }
            }

            @Override
            public void onFinish() {

                // -1 means no refresh is pending. The resume paths check for >= 0, so a timer that
                // finished with a load, or never started, is not restarted by them.
                adRefreshRemainingTime = -1;

                /*
                 * Don't load if force loading is not enabled and view is not shown, or if the screen is off.
                 */
                if (!forceLoad && !isShown() || !isScreenOn(mContext)) {
                    Log.v(TAG, "Ad auto refresh cancelled as ad view is not visible.");
                    // The refresh stays due and no timer runs, so the resume paths load as soon as
                    // the view is shown again.
                    adRefreshRemainingTime = 0;
                    // Cleared so the mCountDownTimer == null checks in the resume paths let a new
                    // timer start.
                    mCountDownTimer = null;

                } else {
                    Log.d(TAG, "Ad refresh timer complete. Auto refreshing ad");
                    // Goes through loadAdInternal, not loadAd, so permissions and receiver
                    // registration are not repeated; for banners the next countdown starts in
                    // onPageFinished once the new ad renders.
                    loadAdInternal();
                }
            }
        };
        mCountDownTimer.start();
    }

    /*
     * Cancel the timer
     */
    private synchronized void cancelAdRefreshTimer() {

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /*
     * Following method checks if Android device screen is on or off.
     *
     * @return boolean true if device screen is ON, or if the state cannot be determined
     */
    private static boolean isScreenOn(Context context) {
        // Defaults to true, so a failure to read the state lets refreshes proceed. API 20 and
        // above use isInteractive; older releases use isScreenOn.
        boolean isScreenOn = true;
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= 20) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.w(TAG, "Error in getting screen on/off state");
        }
        return isScreenOn;
    }
}
