/*
 * Helpers for runtime permissions, running services, the app's version code and empty strings.
 * askPermission narrows the manifest's requested permissions to the dangerous ones not yet
 * granted. It hands them to a retained PermissionFragment, which makes the system request and
 * reports one combined answer. The fragment's permissions and observer must be set before it is
 * added, because onCreate reads them.
 */
package in.co.cc.nsdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import in.co.cc.nsdk.network.observers.AskPermissionObserver;

import java.util.ArrayList;

public class GeneralUtil {

    /**
     * Requests the dangerous permissions that the app's manifest declares and that are not yet
     * granted, and tells the observer once whether all of them are granted. The answer arrives
     * through a headless fragment added to the activity; with nothing to ask it comes at once.
     */
    public static void askPermission(Activity a, AskPermissionObserver observer) {
        ArrayList<String> toAsk = new ArrayList<String>();
        PackageManager pm = a.getPackageManager();
        try {
            // requestedPermissions is null when the manifest requests none, which the loop
            // condition covers. The grant check runs first, so an already granted permission skips
            // the lookup in isDangerous.
            String[] declared = pm.getPackageInfo(a.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (int i = 0; declared != null && i < declared.length; i++) {
                if (!hasPermissionGranted(a, declared[i]) && isDangerous(pm, declared[i])) {
                    toAsk.add(declared[i]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // After a failed package lookup the list stays empty, so the observer is told true
            // below.
            NLog.e("askPermission: " + e);
        }
        if (toAsk.isEmpty()) {
            observer.onAskPermission(true);
            return;
        }
        PermissionFragment f = new PermissionFragment();
        f.mPermissions = toAsk.toArray(new String[toAsk.size()]);
        f.mObserver = observer;
        // Added with a tag and no container, so the fragment has no view. commitAllowingStateLoss
        // lets this run even after the activity has saved its state.
        a.getFragmentManager().beginTransaction().add(f, "nsdk_permission").commitAllowingStateLoss();
    }

    /**
     * A permission this device does not define is never granted by asking, so it is not asked.
     */
    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            // protectionLevel can carry flag bits beside its base level, so only the masked base
            // is compared; a dangerous permission with extra flags still counts.
            return (pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class PermissionFragment extends Fragment {

        /**
         * Both fields are set by askPermission before the fragment is added. A fragment the system
         * rebuilds through its empty constructor has them null.
         */
        String[] mPermissions;
        AskPermissionObserver mObserver;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained, so a configuration change during the dialog keeps the observer.
            setRetainInstance(true);
            // Without an observer no one could receive the answer, so the fragment removes itself.
            // With one, the request is made only on first creation, not when restoring from saved
            // state.
            if (mObserver == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else if (savedInstanceState == null) {
                // Request code 1 is not checked when the result arrives.
                requestPermissions(mPermissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array counts as not granted. For example, results {granted, denied}
            // give false, and {granted, granted} give true.
            boolean all = grantResults.length > 0;
            for (int r : grantResults) {
                all &= r == PackageManager.PERMISSION_GRANTED;
            }
            // The observer is taken and cleared before the fragment is removed, so a repeated
            // result cannot answer twice.
            AskPermissionObserver observer = mObserver;
            mObserver = null;
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (observer != null) {
                observer.onAskPermission(all);
            }
        }
    }

    public static boolean hasPermissionGranted(Context c, String permission) {
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when a service of this class name is running.
     */
    public static boolean isServiceRunning(Context c, String className) {
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares against the fully qualified class name, so callers must pass the full name, not
        // the simple one.
        for (ActivityManager.RunningServiceInfo s : am.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(s.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The manifest versionCode, or 0 when the package lookup fails.
     */
    public static int getAppVersion(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getNonEmptyOrNullString(String s) {
        // Maps null and "" to null and returns any other string unchanged, including one made only
        // of spaces.
        return TextUtils.isEmpty(s) ? null : s;
    }
}
