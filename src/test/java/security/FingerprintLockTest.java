/*
 * Tests the fingerprint lock option of the main screen. The menu item opens a confirm dialog, and
 * turning the lock on succeeds only when the fingerprint manager reports hardware and an enrolled
 * fingerprint. Once the lock is on, each new main activity shows a lock dialog. A successful scan
 * closes it, and its negative button finishes the activity.
 */
package security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.activity.MainActivity;

import data.AppPreferences;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLockTest {

    /**
     * Clicks the menu item, confirms the latest dialog and idles the main looper so posted work
     * runs before the checks.
     */
    private static void turnOn(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_fingerprint_setting);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Settles, then keeps the last AlertDialog still showing, because dismissed lock dialogs stay
     * in the shown list; the message check confirms it is the lock.
     */
    private static AlertDialog lockDialog() {
        Device.settle();
        AlertDialog lock = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) lock = (AlertDialog) dialog;
        }
        assertEquals("Touch the fingerprint sensor to open the app.",
                ((TextView) lock.findViewById(android.R.id.message)).getText().toString());
        return lock;
    }

    @Test
    public void lockTurnsOnOnlyWithEnrolledFingerprintThenGuardsTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        MainActivity activity = Screens.startMain().get();
        AppPreferences prefs = AppPreferences.getInstance(activity);
        turnOn(activity);
        assertEquals("No fingerprint is enrolled on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("fingerprint_lock_flag", false));

        // Both hardware and an enrolled print are set before the second try.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        turnOn(activity);
        assertTrue(prefs.getBoolean("fingerprint_lock_flag", false));

        MainActivity locked = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog lock = lockDialog();
        // A successful scan closes the dialog and keeps the activity running.
        fingerprints.authenticationSucceeds();
        assertFalse(lock.isShowing());
        assertFalse(locked.isFinishing());

        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cancelling instead finishes the locked activity.
        lockDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }
}
