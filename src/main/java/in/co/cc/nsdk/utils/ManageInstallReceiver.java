/*
 * Captures the install referrer from its broadcast and keeps only the utm_* entries. It stores
 * them as one JSON string in a private preferences file and reads them back as a map. After
 * storing, it notifies the static listener with a copy and then ManageAcquisition. init must be
 * called before the broadcast arrives, or the listener does not hear it.
 */
package in.co.cc.nsdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import in.co.cc.nsdk.acquisition.InstallTrackListener;
import in.co.cc.nsdk.acquisition.ManageAcquisition;

/**
 * Receives the install-referrer broadcast and keeps its utm_* entries. Android creates its own
 * receiver instances, so the listener is static.
 */
public class ManageInstallReceiver extends BroadcastReceiver {

    public static final String PREFS = "nsdk_install";
    private static final String KEY_REFERRER = "referrer";

    /**
     * Shared instance for callers of getInstance; it holds no state of its own, because the
     * listener is static.
     */
    private static final ManageInstallReceiver sInstance = new ManageInstallReceiver();
    private static InstallTrackListener sListener;

    public static ManageInstallReceiver getInstance() {
        return sInstance;
    }

    public void init(InstallTrackListener listener) {
        sListener = listener;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // A missing extra gives null, which parse turns into an empty map, so nothing is stored
        // and no one is notified.
        HashMap<String, String> referrer = parse(intent.getStringExtra("referrer"));
        NLog.d("install referrer " + referrer);
        if (referrer.isEmpty()) {
            return;
        }
        // Overwrites any earlier referrer. apply updates the in-memory store at once, so a read
        // right after, for example through retrieveCSIReferrer, already sees it.
        prefs(c).edit().putString(KEY_REFERRER, new JSONObject(referrer).toString()).apply();
        if (sListener != null) {
            sListener.onInstallTracked(new HashMap<>(referrer));
        }
        ManageAcquisition.getInstance().onReferrerStored();
    }

    /**
     * "utm_source=a&utm_medium=b" to its utm_* entries.
     */
    static HashMap<String, String> parse(String referrer) {
        HashMap<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(referrer)) {
            return map;
        }
        try {
            // Each pair is split at its first '=' and both sides are URL-decoded. A pair without
            // '=' keeps its key with an empty value, and a later duplicate key wins. For example,
            // "utm_source=a%20b&ref=x&utm_term" gives utm_source="a b" and utm_term="".
            for (String pair : referrer.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (key.startsWith("utm_")) {
                    map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (Exception e) {
            NLog.e("bad install referrer " + referrer);
        }
        return map;
    }

    /**
     * The stored referrer as a new mutable HashMap, or null when none is stored.
     */
    public static Map retrieveCSIReferrer(Context c) {
        // Corrupt stored JSON returns null, the same as when nothing is stored, so callers cannot
        // tell the two apart.
        String json = prefs(c).getString(KEY_REFERRER, null);
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.getString(k));
            }
        } catch (JSONException e) {
            return null;
        }
        return map;
    }

    /**
     * True only when the stored subscription flag is set; nothing in the SDK sets it.
     */
    public static boolean checkAppSubscription(Context c) {
        return prefs(c).getBoolean("subscribed", false);
    }

    /**
     * Opens the file named by PREFS, the public constant other classes can use to reach the same
     * file.
     */
    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
