/*
 * Checks and requests Android runtime permissions through the support library. A request's answer
 * arrives later in the activity's onRequestPermissionsResult, where allGranted reads the results
 * array.
 */
package org.weldalix.app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /**
     * The request code of the app's permission requests.
     */
    public static final int REQUEST_CODE_OTHER = 1001;

    public static boolean hasReadStoragePermission(Context context) {
        // ContextCompat gives the same kind of answer on all versions; below Android 6,
        // permissions are granted at install, so the check is true when the manifest declares the
        // permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when every result is granted; an empty result (a cancelled request) is not.
     */
    public static boolean allGranted(int[] grantResults) {
        // The results array is empty when the request is interrupted; {GRANTED, DENIED} gives
        // false at the second entry.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
