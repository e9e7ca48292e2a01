/*
 * Builds a DeviceModel from live sources on each getDevice call: Build constants, the telephony
 * service for operator codes and, when READ_PHONE_STATE is granted, the device and subscriber ids.
 * Only the creation time, last-change time, additional attributes and advertising id are kept in
 * shared preferences, each under its own key. Every write goes through touch, which adds the
 * current time under the updated key on the same editor, so a change and its timestamp land in one
 * apply. The constructor runs once per process through the singleton and starts the background
 * advertising-id fetch.
 */
package in.co.cc.nsdk.managers;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import in.co.cc.nsdk.model.DeviceModel;
import in.co.cc.nsdk.utils.GeneralUtil;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device record: values read from the device on each call, plus the stored created and
 * updated times, additional attributes and advertising id (fetched off the main thread once per
 * process and cached).
 */
public class DeviceManager {

    private static final String CREATED = "device_created";
    private static final String UPDATED = "device_updated";
    private static final String ATTRIBUTES = "device_attributes";
    private static final String ADVERTISING_ID = "advertising_id";

    private static DeviceManager sInstance;
    private final Context mContext;

    private DeviceManager(Context c) {
        mContext = c;
        // Only the first instance on an install writes the creation time; touch sets the first
        // updated time in the same write.
        if (!prefs().contains(CREATED)) {
            touch(prefs().edit().putString(CREATED, String.valueOf(System.currentTimeMillis())));
        }
        // AdvertisingIdClient blocks and must not run on the main thread, so the lookup runs on a
        // plain thread. Until it finishes, getAdvertisingId returns the cached value, which may be
        // null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String id = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                    // Writing only when the id changes keeps updatedOn from moving on every launch
                    // that sees the same id.
                    if (id != null && !id.equals(getAdvertisingId())) {
                        touch(prefs().edit().putString(ADVERTISING_ID, id));
                    }
                } catch (Exception e) {
                    // On any failure the cached id stays as it was.
                    NLog.e("advertising id: " + e);
                }
            }
        }).start();
    }

    public static synchronized DeviceManager getsInstance(Context c) {
        if (sInstance == null) {
            sInstance = new DeviceManager(c.getApplicationContext());
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceUtils.getPrefs(mContext);
    }

    /**
     * Callers pass an editor that already holds their change; adding the time here and calling
     * apply once writes both together.
     */
    private void touch(SharedPreferences.Editor editor) {
        editor.putString(UPDATED, String.valueOf(System.currentTimeMillis())).apply();
    }

    public DeviceModel getDevice() {
        DeviceModel d = new DeviceModel();
        d.model = Build.MODEL;
        d.manufacturer = Build.MANUFACTURER;
        d.os = "Android " + Build.VERSION.RELEASE;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String op = tm.getNetworkOperator();
            // The network operator can be empty, for example with no registered network, so when
            // it has fewer than five characters the SIM operator is tried instead.
            if (op == null || op.length() < 5) {
                op = tm.getSimOperator();
            }
            // The first three digits are the MCC and the rest the MNC: "40410" gives mcc "404" and
            // mnc "10", and "310260" gives "310" and "260". A code that is too short or not all
            // digits leaves both null.
            if (op != null && op.length() >= 5 && TextUtils.isDigitsOnly(op)) {
                d.mcc = op.substring(0, 3);
                d.mnc = op.substring(3);
            }
            // Without READ_PHONE_STATE both ids stay null; the catch handles systems that throw
            // even when the permission is granted.
            if (GeneralUtil.hasPermissionGranted(mContext, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    d.imei = tm.getDeviceId();
                    d.imsi = tm.getSubscriberId();
                } catch (SecurityException e) {
                    NLog.e("IMEI/IMSI not readable: " + e);
                }
            }
        }
        d.advertisingId = getAdvertisingId();
        d.createdOn = prefs().getString(CREATED, null);
        d.updatedOn = prefs().getString(UPDATED, null);
        d.additionalAttributes = getAdditionalAttributes();
        return d;
    }

    /**
     * Each of these getters builds a whole record, querying telephony and preferences again, just
     * to return one field.
     */
    public String getModel() { return getDevice().model; }
    public String getManufacturer() { return getDevice().manufacturer; }
    public String getOs() { return getDevice().os; }
    public String getMcc() { return getDevice().mcc; }
    public String getMnc() { return getDevice().mnc; }
    public String getIMEI() { return getDevice().imei; }
    public String getIMSI() { return getDevice().imsi; }
    public String getCreatedOnTime() { return getDevice().createdOn; }
    public String getUpdatedOnTime() { return getDevice().updatedOn; }

    /**
     * The cached advertising id, null until the first fetch succeeded.
     */
    public String getAdvertisingId() {
        return prefs().getString(ADVERTISING_ID, null);
    }

    /**
     * Never null: an empty object when no attributes are stored.
     */
    public JSONObject getAdditionalAttributes() {
        try {
            // Parsed anew on each call, so changes to the returned object are not stored unless
            // they are written back through updateAdditionalParams.
            return new JSONObject(prefs().getString(ATTRIBUTES, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void clearAdditionalParam() {
        // Once the key is removed, getAdditionalAttributes falls back to an empty object; touch
        // moves the updated time.
        touch(prefs().edit().remove(ATTRIBUTES));
    }

    /**
     * Adds the entries to the additional attributes; a given key replaces its old value.
     */
    public synchronized void updateAdditionalParams(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        JSONObject attributes = getAdditionalAttributes();
        try {
            // A null value removes its key, as JSONObject.put does with null. If a put throws, the
            // loop stops, and the entries added before it are still written below.
            for (Map.Entry<String, String> e : params.entrySet()) {
                attributes.put(e.getKey(), e.getValue());
            }
        } catch (JSONException e) {
            NLog.e("updateAdditionalParams: " + e);
        }
        touch(prefs().edit().putString(ATTRIBUTES, attributes.toString()));
    }
}
