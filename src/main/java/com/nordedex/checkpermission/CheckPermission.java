/*
 * Checks and requests Android runtime permissions through the support library. Static helpers test
 * whether one permission is granted, read the rationale flag for a permission, and show a dialog
 * whose Next button requests a given permission set. A private helper narrows a permission array
 * to the entries not yet granted and requests only those, on the UI thread. Every request uses the
 * same request code, so the activity's result callback can match replies by that value. A lazily
 * created shared instance can hold an Activity stored through SetContext.
 */
package com.nordedex.checkpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Utility class for checking permissions at runtime
 */
public class CheckPermission {
    /**
     * Passed with every request made here; the activity's permission-result callback sees this
     * value as its request code.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 125;
    private Activity mContext;
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static CheckPermission Instance;

    public static CheckPermission getInstance() {
        if (Instance == null) {
            Instance = new CheckPermission();
        }
        return Instance;
    }

    public CheckPermission() {
    }

    public void SetContext(Activity context){
        mContext = context;
    }

    /**
     * Work is posted with runOnUiThread, and any exception is printed rather than thrown to the
     * caller. Example: given three permissions of which one is already granted, perms has length
     * two and only those two are requested; if all three are granted, perms is empty, nothing is
     * requested and a message is printed instead.
     */
    private static void checkPermissions(final Activity context,final String[] permissions) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> requiredPermissions = new ArrayList<String>();

                    for (int p=0; p<permissions.length; p++) {
                        String perm = permissions[p];

                        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                            requiredPermissions.add(perm);
                        }
                    }

                    String[] perms = new String[requiredPermissions.size()];
                    perms = requiredPermissions.toArray(perms);
                    System.out.println("===== prems Length " + perms.length);

                    if (perms.length > 0 && context instanceof Activity) {
                        try {
                            if(context instanceof Activity) {
                                ActivityCompat.requestPermissions(context, perms, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        System.out.println("===== perms length === 0 NordedexBilling.init");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showPermissionsDialog(final Context context, final String[] permissions) {
        // A null or empty array returns before any dialog is built or shown.
        if(permissions == null || (permissions != null && permissions.length <= 0)) {
            return;
        }

        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        builder.setTitle("Permissions Required");
        // Because the dialog is not cancelable, it closes only through the Next button.
        builder.setCancelable(false);

        StringBuilder msg = new StringBuilder();
        // The bullet list below is fixed text and does not depend on the permissions argument.
        msg.append("Following permissions are required for normal operations of this application").append("\n").append("\n");
        msg.append("\u2022 ").append("Get accounts").append("\n");
        msg.append("\u2022 ").append("Read or write the system settings.").append("\n");
        msg.append("\u2022 ").append("Read and receive SMS").append("\n");
        msg.append("\u2022 ").append("Write to device storage").append("\n");
        msg.append("\u2022 ").append("Get device location").append("\n");
        msg.append("\u2022 ").append("Read phone state").append("\n");

        builder.setMessage(msg.toString())
                .setPositiveButton("Next", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.dismiss();
                        try {
                            // The request is made only when context is an Activity; for any other
                            // context, Next just dismisses the dialog. Exceptions from the request
                            // are swallowed.
                            if(context instanceof Activity) {
                                ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        } catch(Exception e) {
                        }
                    }
                });
        AlertDialog alert=builder.create();
        alert.show();

    }

    public static boolean hasPermissionGranted(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkNeverAskPermission(Context context,String permission) {
        // context must be an Activity, because of the cast. The result is the support library's
        // flag for whether the app should show a rationale for this permission.
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }
}
