/*
 * Exercises CheckPermission's static helpers against a Robolectric activity. The test shows the
 * permission dialog, has its positive button request the permissions, and then reads grant and
 * rationale state back through the shadowed application and package manager.
 */
package com.nordedex.checkpermission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CheckPermissionTest {

    @Test
    public void dialogNextRequestsGivenPermissionsAndChecksFollowTheActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String camera = Manifest.permission.CAMERA;
        String[] perms = {camera, Manifest.permission.READ_PHONE_STATE};
        // An empty permission array must open no dialog at all, so the latest-dialog lookup stays
        // null.
        CheckPermission.showPermissionsDialog(activity, new String[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CheckPermission.showPermissionsDialog(activity, perms);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Permissions Required", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the dismissal and any work posted by the click finish
        // before the dialog state and the recorded request are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request must carry exactly the array given to showPermissionsDialog, in the same
        // order.
        assertArrayEquals(perms, request.requestedPermissions);
        assertEquals(125, request.requestCode);

        assertFalse(CheckPermission.hasPermissionGranted(activity, camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertTrue(CheckPermission.hasPermissionGranted(activity, camera));
        // checkNeverAskPermission follows the rationale flag. It is false until the shadow package
        // manager is told to show a rationale for camera, and true after that.
        assertFalse(CheckPermission.checkNeverAskPermission(activity, camera));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        assertTrue(CheckPermission.checkNeverAskPermission(activity, camera));
    }
}
