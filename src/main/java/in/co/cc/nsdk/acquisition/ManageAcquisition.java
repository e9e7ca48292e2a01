/*
 * Keeps one static listener and posts its calls to the main looper. init marks the install as
 * tracked in ManageInstallReceiver's preferences before the first call, so that call fires once
 * per install. onReferrerStored fires on every call, with no such check.
 */
package in.co.cc.nsdk.acquisition;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import in.co.cc.nsdk.utils.ManageInstallReceiver;

/**
 * Holds the install-tracking listener that init registers and runs it on the main looper: once per
 * install at the first init (with the stored referrer, or none), and again for each referrer that
 * arrives later.
 */
public class ManageAcquisition {

    private static final String KEY_TRACKED = "tracked";
    private static final ManageAcquisition sInstance = new ManageAcquisition();
    /**
     * Static and replaced by each init; a task already posted calls whichever listener is set when
     * it runs.
     */
    private static AcquisitionListener sListener;

    public static ManageAcquisition getInstance() {
        return sInstance;
    }

    /**
     * Runs the listener unless this install is already tracked.
     */
    public void init(Context c, AcquisitionListener listener) {
        sListener = listener;
        final SharedPreferences sp = c.getApplicationContext().getSharedPreferences(ManageInstallReceiver.PREFS, Context.MODE_PRIVATE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AcquisitionListener listener = sListener;
                if (listener != null && !sp.getBoolean(KEY_TRACKED, false)) {
                    // The flag is set before the listener runs, so a listener that throws is not
                    // run again on the next init.
                    sp.edit().putBoolean(KEY_TRACKED, true).apply();
                    listener.installTracking();
                }
            }
        });
    }

    /**
     * Runs the listener, if init registered one, for a referrer that has just been stored.
     */
    public void onReferrerStored() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Nothing happens if no init has set a listener yet.
                if (sListener != null) {
                    sListener.installTracking();
                }
            }
        });
    }
}
