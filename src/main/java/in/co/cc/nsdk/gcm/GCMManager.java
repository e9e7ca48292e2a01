/*
 * onMessageReceived checks for a registered GCMListener. If there is one, it posts the sender and
 * data to it on the main thread; if not, it builds a system notification from the decoration saved
 * in SPManager. The listener is held only in memory, so in a new process pushes become
 * notifications until registerListener is called again.
 */
package in.co.cc.nsdk.gcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import in.co.cc.nsdk.constants.NordedexConstants;
import in.co.cc.nsdk.managers.SPManager;
import in.co.cc.nsdk.model.notification.NotificationDecoration;

/**
 * Routes received pushes: to the game's listener while one is registered in this process,
 * otherwise to a system notification styled by the saved NotificationDecoration.
 */
public class GCMManager {

    private static final String CHANNEL_ID = "nsdk_push";
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final GCMManager sInstance = new GCMManager();

    private GCMListener mListener;

    public static GCMManager getInstance() {
        return sInstance;
    }

    /**
     * Keeps the listener (replacing any earlier one); the Activity is not held.
     */
    public void registerListener(Activity a, GCMListener listener) {
        mListener = listener;
    }

    public void onMessageReceived(Context c, final String from, final Bundle data) {
        // Read once, so the null check and the posted call use the same listener even if
        // registerListener runs in between.
        final GCMListener listener = mListener;
        if (listener == null) {
            showNotification(c, data);
            return;
        }
        // Posting to the main looper runs the listener on the main thread, whichever thread
        // delivered the push.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNotificationRecieved(NordedexConstants.PushName.GCM.name(), from, data);
            }
        });
    }

    /**
     * Icon, title and colour come from the saved decoration, falling back to the app icon and
     * name; the text is the push's "message" entry.
     */
    private void showNotification(Context c, Bundle data) {
        NotificationDecoration d = SPManager.getInstance(c).getNotificationDecoration();
        ApplicationInfo ai = c.getApplicationInfo();
        // Example: with no decoration, or an icon of 0, the app's icon is used, and an app without
        // an icon gets the system default icon.
        int icon = d != null && d.getSmallIcon() != 0 ? d.getSmallIcon()
                : ai.icon != 0 ? ai.icon : android.R.drawable.sym_def_app_icon;
        String title = d != null && !TextUtils.isEmpty(d.getTitle()) ? d.getTitle()
                : c.getPackageManager().getApplicationLabel(ai).toString();

        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26 on; creating a channel that already exists leaves
            // it as it is, so this can run for every push.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    c.getPackageManager().getApplicationLabel(ai), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(c, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(data.getString("message"))
                .setAutoCancel(true);
        // A colour of 0 is treated as unset, so the builder's default colour remains.
        if (d != null && d.getColor() != 0) {
            b.setColor(d.getColor());
        }
        Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        // An app without a launcher activity gets a notification that opens nothing when tapped.
        if (launch != null) {
            b.setContentIntent(PendingIntent.getActivity(c, 0, launch,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        }
        // Using the current time as the id gives each push its own notification instead of
        // replacing the previous one.
        nm.notify((int) System.currentTimeMillis(), b.build());
    }
}
