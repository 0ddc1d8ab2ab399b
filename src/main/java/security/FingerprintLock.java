package security;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.servicedisabler.configs.MyApplication;

import data.AppPreferences;

/**
 * Optional fingerprint lock of the app. It can only be turned on when a fingerprint is enrolled;
 * while on, the app asks for a fingerprint at start and closing the prompt leaves the app.
 */
public abstract class FingerprintLock {

    public static FingerprintManager getManager(final Context context) {
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
                return manager;
            }
        } catch (Exception ex) {
            Log.e("FingerprintLock", "Exception", ex);
        }
        return null;
    }

    public static void showSettings(final Context context, final AlertDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final AppPreferences prefs = AppPreferences.getInstance(context);
        final boolean locked = prefs.getBoolean("fingerprint_lock_flag", false);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Fingerprint lock");
        builder.setMessage(locked ? "The app asks for your fingerprint at start." : "The app opens without a fingerprint.");
        builder.setPositiveButton(locked ? "TURN OFF" : "TURN ON", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (!locked && getManager(context) == null) {
                    Toast.makeText(context, "No fingerprint is enrolled on this device", Toast.LENGTH_LONG).show();
                    return;
                }
                prefs.putBoolean("fingerprint_lock_flag", !locked);
            }
        });
        builder.setNegativeButton("CANCEL", null);
        builder.create().show();
    }

    public static void checkLock(final Context context, final MyApplication app) {
        if (!AppPreferences.getInstance(context).getBoolean("fingerprint_lock_flag", false)) {
            return;
        }
        final CancellationSignal cancel = new CancellationSignal();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Fingerprint lock");
        builder.setMessage("Touch the fingerprint sensor to open the app.");
        builder.setCancelable(false);
        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                cancel.cancel();
                ((Activity) context).finish();
            }
        });
        final AlertDialog lockDialog = builder.create();
        lockDialog.show();
        FingerprintManager manager = getManager(context);
        if (manager != null) {
            manager.authenticate(null, cancel, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    lockDialog.dismiss();
                }
            }, null);
        }
    }
}
