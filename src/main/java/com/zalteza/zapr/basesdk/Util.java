/*
 * Collects the device, app and identity values that go into ad requests, and caches the slow ones
 * in the zapr_sdk SharedPreferences file. requestAdvertisingIdInfo fills in the advertising id and
 * limit-ad-tracking flag on the request pool, and the getters read them back, giving null or false
 * until that fetch has written. saveLocation and getLocationFromCache pair up the same way for the
 * last location. The user agent is kept in a static field after its first lookup; the rest are
 * stateless lookups and conversions.
 */
package com.zalteza.zapr.basesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalteza.zapr.basesdk.model.LocationValue;
import com.zalteza.zapr.basesdk.net.RequestPoolExecutor;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Device, app and identity facts for ad requests, plus small helpers. The advertising id and the
 * last location are cached in the SDK's SharedPreferences.
 */
public class Util {

    private static final String TAG = Util.class.getSimpleName();
    private static final String PREFS = "zapr_sdk";
    private static final String KEY_ADVT_ID = "advt_id";
    private static final String KEY_LMT = "lmt";
    private static final String KEY_LAT = "loc_lat";
    private static final String KEY_LON = "loc_lon";
    private static final String KEY_LOC_TIME = "loc_time";
    private static final int PERMISSION_REQUEST_CODE = 1201;

    /**
     * Shared by all callers and written only under the class lock in fetchUserAgent.
     */
    private static String sUserAgent;

    public enum DEVICE_INFO_TYPE {
        CONNECTION_TYPE, CARRIER, OS_VERSION, PPI_SCREEN_DENSITY, SCREEN_WIDTH, SCREEN_HEIGHT, HARDWARE_VERSION, MAKE,
        MODEL, LANGUAGE, OS, APP_NAME, APP_VERSION, APP_BUNDLE, ORIENTATION
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The WebView's default user agent (the system http.agent where WebView is unavailable), fetched once.
     */
    public static synchronized String fetchUserAgent(Context context) {
        // On API 17 and up the WebView's default agent is used; older releases, and a WebView that
        // throws, fall back to the http.agent property. If that is null too, the field stays null
        // and the next call tries again.
        if (sUserAgent == null) {
            try {
                sUserAgent = Build.VERSION.SDK_INT >= 17 ? WebSettings.getDefaultUserAgent(context) : null;
            } catch (RuntimeException e) {
                Log.w(TAG, "WebView user agent unavailable");
            }
            if (sUserAgent == null)
                sUserAgent = System.getProperty("http.agent");
        }
        return sUserAgent;
    }

    /**
     * Fetches the advertising id and the limit-ad-tracking flag on a pool thread and caches both.
     */
    public static void requestAdvertisingIdInfo(Context context) {
        // The pool task keeps only the application context, not the caller's Activity. The lookup
        // runs off the calling thread because AdvertisingIdClient can block and refuses to run on
        // the main thread.
        final Context appContext = context.getApplicationContext();
        RequestPoolExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    prefs(appContext).edit().putString(KEY_ADVT_ID, info.getId())
                            .putBoolean(KEY_LMT, info.isLimitAdTrackingEnabled()).apply();
                } catch (Exception e) {
                    // A failure leaves any earlier cached id and flag in place.
                    Log.w(TAG, "Advertising id unavailable: " + e);
                }
            }
        });
    }

    /**
     * The cached advertising id, or null before the first fetch has finished.
     */
    public static String getAdvtIdFromCache(Context context) {
        // Null before the first fetch, and for as long as every fetch has failed.
        return prefs(context).getString(KEY_ADVT_ID, null);
    }

    /**
     * The cached limit-ad-tracking flag.
     */
    public static boolean getDoNotTrackStatus(Context context) {
        // False until the first successful fetch has been saved.
        return prefs(context).getBoolean(KEY_LMT, false);
    }

    /**
     * Asks the user for those of the permissions not yet granted; needs an Activity context.
     */
    public static void requestPermissions(Context context, ArrayList<String> permissions) {
        // Only an Activity can show the permission prompt, so other contexts return without
        // asking.
        if (!(context instanceof Activity))
            return;
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        // Nothing is requested when everything is granted; the answer reaches the Activity's
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        if (!missing.isEmpty())
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isIntentValid(Intent intent, Context context) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Decodes a base64-encoded image, or returns null if it is not one.
     */
    public static Drawable getDrawableFromBase64(Resources resources, String base64) {
        try {
            // Bad base64 makes decode throw IllegalArgumentException, and bytes that are not an
            // image make decodeByteArray return null; both cases give null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int dipToPixel(int dip) {
        // Uses the system display density and rounds: at density 1.5, 15 dip is 22.5 and becomes
        // 23 pixels.
        return Math.round(dip * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Milliseconds since the epoch.
     */
    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Lower-case hex SHA-1 of the Android id, or null when there is none.
     */
    public static String getSha1HashedAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A device with no Android id, or an empty one, gives null before any hashing.
        if (TextUtils.isEmpty(androidId))
            return null;
        try {
            StringBuilder hex = new StringBuilder();
            // SHA-1 gives 20 bytes, so the result is 40 hex characters. %02x pads each byte and
            // prints a negative byte unsigned, so -1 becomes ff.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(androidId.getBytes("UTF-8")))
                hex.append(String.format(Locale.US, "%02x", b));
            return hex.toString();
        } catch (Exception e) {
            // Missing SHA-1 or UTF-8 support gives null instead of throwing.
            return null;
        }
    }

    /**
     * Upper-case ISO country code of the mobile network, else of the default locale.
     */
    public static String getDeviceCounty(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        // An empty or missing network country falls back to the locale's country, which may itself
        // be empty, giving an empty string.
        if (TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return country.toUpperCase(Locale.US);
    }

    /**
     * CONNECTION_TYPE (OpenRTB: 0 unknown, 1 ethernet, 2 wifi, 3 cellular), PPI_SCREEN_DENSITY,
     * SCREEN_WIDTH, SCREEN_HEIGHT (pixels) and ORIENTATION (Configuration value) are Integers and never
     * null; the others are Strings, null when unknown.
     */
    public static Object getDeviceInfo(Context context, DEVICE_INFO_TYPE type) {
        // Read for every type, though only the density and size cases use it.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        switch (type) {
            case CONNECTION_TYPE:
                try {
                    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    // A connected network of another type, no active network, or a failure reading
                    // it (for example a missing permission) all give 0.
                    if (info != null && info.isConnected()) {
                        if (info.getType() == ConnectivityManager.TYPE_ETHERNET)
                            return 1;
                        if (info.getType() == ConnectivityManager.TYPE_WIFI)
                            return 2;
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                            return 3;
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, "Connection type unavailable");
                }
                return 0;
            case CARRIER:
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephony == null ? null : telephony.getNetworkOperatorName();
            case OS_VERSION:
                return Build.VERSION.RELEASE;
            case PPI_SCREEN_DENSITY:
                return metrics.densityDpi;
            case SCREEN_WIDTH:
                return metrics.widthPixels;
            case SCREEN_HEIGHT:
                return metrics.heightPixels;
            case HARDWARE_VERSION:
                return Build.HARDWARE;
            case MAKE:
                return Build.MANUFACTURER;
            case MODEL:
                return Build.MODEL;
            case LANGUAGE:
                return Locale.getDefault().getLanguage();
            case OS:
                return "Android";
            case APP_NAME:
                // The manifest label, resolved through the package manager.
                return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            case APP_VERSION:
                try {
                    // A missing package gives null rather than an exception.
                    return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            case APP_BUNDLE:
                return context.getPackageName();
            case ORIENTATION:
                // The Configuration orientation constant, boxed as an Integer.
                return context.getResources().getConfiguration().orientation;
            default:
                return null;
        }
    }

    public static void saveLocation(Context context, LocationValue location) {
        // SharedPreferences stores no doubles, so each coordinate is kept as its raw 64 bits in a
        // long and restored bit for bit.
        prefs(context).edit().putLong(KEY_LAT, Double.doubleToRawLongBits(location.latitude))
                .putLong(KEY_LON, Double.doubleToRawLongBits(location.longitude))
                .putLong(KEY_LOC_TIME, location.timestamp).apply();
    }

    /**
     * The last saved location, or null when none was saved.
     */
    public static LocationValue getLocationFromCache(Context context) {
        SharedPreferences prefs = prefs(context);
        // The time key marks whether a location was ever saved, since a missing coordinate key
        // would read back as 0.0.
        if (!prefs.contains(KEY_LOC_TIME))
            return null;
        return new LocationValue(Double.longBitsToDouble(prefs.getLong(KEY_LAT, 0)),
                Double.longBitsToDouble(prefs.getLong(KEY_LON, 0)), prefs.getLong(KEY_LOC_TIME, 0));
    }
}
