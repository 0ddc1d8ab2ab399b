/*
 * Checks and requests write access to external storage according to the API level. From API 30 up,
 * checkStoragePermission reports access as granted and requestPermissionNow does nothing. Below
 * that, the check reads WRITE_EXTERNAL_STORAGE and the request asks the activity for it.
 */
package app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionUtils {

    // ----------------------------------------------------------------------
    // Check whether the storage permission is granted
    // ----------------------------------------------------------------------
    public static boolean hasStoragePermission(final Context context) {
        // Alias for checkStoragePermission.
        return checkStoragePermission(context);
    }

    public static boolean checkStoragePermission(final Context context) {
        // -1 equals PERMISSION_DENIED, so an exception below makes the method return false.
        int result = -1;

        try {
            // Above Q (API 29) this returns true without asking the system.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return true;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // On API 29 writing needs the legacy-storage flag and the runtime permission.
                return Environment.isExternalStorageLegacy()
                       && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                          == PackageManager.PERMISSION_GRANTED;
            } else {
                // Below API 29 the runtime permission alone decides.
                result = ContextCompat
                         .checkSelfPermission(
                             context,
                             Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            Log.e("PermissionUtils", "Exception", ex);
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    // ----------------------------------------------------------------------
    // Request the storage permission
    // ----------------------------------------------------------------------
    public static void requestStoragePermission(final Context context,
                                                final int requestId) {
        try {
            // Delegates to requestPermissionNow, which already catches its own exceptions.
            requestPermissionNow(context, requestId);
        } catch (Exception ex) {
            Log.e("PermissionUtils", "Exception", ex);
        }
    }

    public static void requestPermissionNow(final Context context,
                                            final int requestId) {
        try {
            // Requests only below API 30, which matches the check treating API 30 and up as
            // granted. On API 29 the check reads the legacy flag as well as this permission.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                String[] permissions =
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The context must be an Activity; the user's answer arrives in its
                // onRequestPermissionsResult under requestId.
                ActivityCompat.requestPermissions(
                    (Activity) context,
                    permissions,
                    requestId);
            }
        } catch (Exception ex) {
            Log.e("PermissionUtils", "Exception", ex);
        }
    }
}
