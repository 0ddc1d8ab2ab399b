/*
 * Tests the dialog of extra actions opened from a package's detail dialog: the settings and launch
 * intents, uninstalling user apps through the system uninstaller with an optional APK backup, and
 * removing system apps with root followed by an offer to restart. Helpers open that dialog, find a
 * showing dialog by its text, and name the file a backup should produce. Device.setRooted controls
 * root, and package APKs sit under Device.DIR, so results are checked as files on disk.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.utils.AlertUtils;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.configs.MyApplication;

import data.AppPreferences;

import device.Device;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {

    /**
     * Opens the detail dialog of the given row, taps its more button, and returns the dialog the
     * activity now holds in its dialog field.
     */
    static AlertDialog more(MainActivity a, ListView list, int row) {
        PackageDetailTest.open(a, list, row).findViewById(R.id.more_function_bt).performClick();
        return a.dialog;
    }

    /**
     * Expected backup: the package name followed by _1.0.apk, in the app's backup path.
     */
    static File backup(String pkg) {
        return new File(MyApplication.getInstance().getBackupPath(), pkg + "_1.0.apk");
    }

    /**
     * Finds a showing AlertDialog whose view with this id has exactly this text. Dialogs that were
     * closed stay in the shown list, so both checks are needed to pick the current one.
     */
    static AlertDialog shown(int id, String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView view = d.findViewById(id);
            if (d.isShowing() && view != null && view.getText().toString().equals(text)) return (AlertDialog) d;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void moreDialogOpensSettingsAndUninstallsAUserAppAfterABackup() throws Exception {
        MainActivity a = Screens.startMain().get();
        // Drops the help screen started at launch.
        shadowOf(a).getNextStartedActivity();
        AlertDialog d = more(a, a.installedFragment.listView, 1);
        // Notes has no launcher entry here, and for this user app the launch, hide and unhide
        // buttons are all hidden.
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(d.findViewById(R.id.more_launch_app_bt).getVisibility(),
                d.findViewById(R.id.more_hide_package_bt).getVisibility(), d.findViewById(R.id.more_unhide_package_bt).getVisibility()));
        d.findViewById(R.id.more_show_detail_bt).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.notes", settings.getDataString());
        // Uninstalling a user app starts the system uninstaller, having first copied the APK: 1536
        // × 1024 = 1,572,864 bytes.
        d.findViewById(R.id.more_uninstall_package_bt).performClick();
        Intent uninstall = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        assertEquals(1536 * 1024, backup("com.example.notes").length());
        assertEquals("APK saved: /SDCard/RootServiceDisabler/backup/com.example.notes_1.0.apk", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void launchNeedsALaunchIntentAndBackupCanBeTurnedOffOrFail() throws Exception {
        MainActivity a = Screens.startMain().get();
        shadowOf(a).getNextStartedActivity();
        ShadowPackageManager spm = shadowOf(a.getPackageManager());
        ComponentName main = new ComponentName("com.example.weather", "com.example.weather.MainActivity");
        // Gives Weather a MAIN/LAUNCHER activity, so it has a launch intent and its launch button
        // shows.
        spm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        spm.addIntentFilterForActivity(main, filter);
        AlertDialog d = more(a, a.installedFragment.listView, 3);
        View launch = d.findViewById(R.id.more_launch_app_bt);
        assertEquals(View.VISIBLE, launch.getVisibility());
        launch.performClick();
        assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());
        // With automatic backup off, the uninstall still starts but writes no file.
        AppPreferences.getInstance(a).putBoolean("auto_backup_apk_before_uninstall", false);
        d.findViewById(R.id.more_uninstall_package_bt).performClick();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, shadowOf(a).getNextStartedActivity().getAction());
        assertFalse(backup("com.example.weather").exists());
        AppPreferences.getInstance(a).putBoolean("auto_backup_apk_before_uninstall", true);
        // Deleting the source APK makes the copy fail. A toast reports it and no backup file is
        // left behind.
        new File(Device.DIR, "apks/com.example.weather.apk").delete();
        d.findViewById(R.id.more_uninstall_package_bt).performClick();
        assertEquals("Could not save the APK.", ShadowToast.getTextOfLatestToast());
        assertFalse(backup("com.example.weather").exists());
    }

    @Test
    public void systemAppUninstallBacksUpAsTheBoxSaysRemovesItsApkThroughRootThenOffersARestart() throws Exception {
        MainActivity a = Screens.startMain().get();
        // System UI is row 1 of the system tab. Its confirmation offers a backup checkbox, and
        // with the box clicked here no backup is made.
        more(a, a.systemFragment.listView, 1).findViewById(R.id.more_uninstall_package_bt).performClick();
        AlertDialog d = shown(R.id.message_tv, " - [System UI] is a system app. It will be deleted with root access. This cannot be undone.");
        d.findViewById(R.id.auto_backup_cb).performClick();
        PackageDetailTest.tap(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(Device.DIR, "apks/com.android.systemui.apk").exists());
        // After a root removal a restart is offered, and its negative button stores
        // reboot_after_uninstall_flag as false.
        PackageDetailTest.tap(shown(android.R.id.message, "Restart your phone for the change to take full effect."), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppPreferences.getInstance(a).getBoolean("reboot_after_uninstall_flag", true));

        more(a, a.systemFragment.listView, 0).findViewById(R.id.more_uninstall_package_bt).performClick();
        d = shown(R.id.message_tv, " - [Files] is a system app. It will be deleted with root access. This cannot be undone.");
        d.findViewById(R.id.auto_backup_cb).performClick();
        // Here the same checkbox click leads to a backup of Files, while the System UI run above
        // produced none.
        PackageDetailTest.tap(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(Device.DIR, "apks/com.google.android.documentsui.apk").exists());
        assertEquals(1536 * 1024, backup("com.google.android.documentsui").length());
        assertFalse(backup("com.android.systemui").exists());
        assertEquals("Uninstalled", ShadowToast.getTextOfLatestToast());

        more(a, a.bloatwareFragment.listView, 1).findViewById(R.id.more_uninstall_package_bt).performClick();
        d = shown(R.id.message_tv, " - [Duo] is a system app. It will be deleted with root access. This cannot be undone.");
        // Root is lost after the confirmation is shown, so the APK stays in place, yet its backup
        // is still saved.
        Device.setRooted(false);
        PackageDetailTest.tap(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(Device.DIR, "apks/com.google.android.apps.tachyon.apk").exists());
        assertEquals("APK saved: /SDCard/RootServiceDisabler/backup/com.google.android.apps.tachyon_1.0.apk", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRootOrForAnUnknownPackageNothingChanges() {
        MainActivity a = Screens.startMain().get();
        Device.setRooted(false);
        // Without root, a system app's uninstall only explains that root is needed and removes
        // nothing.
        more(a, a.systemFragment.listView, 0).findViewById(R.id.more_uninstall_package_bt).performClick();
        PackageDetailTest.tap(shown(android.R.id.message, "[Files] is a system app and cannot be uninstalled without root access."),
                AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(Device.DIR, "apks/com.google.android.documentsui.apk").exists());
        // The positive action of Notes' detail dialog needs root. Without root it shows the
        // root-required dialog and leaves the package in its default state.
        PackageDetailTest.tap(PackageDetailTest.open(a, a.installedFragment.listView, 1), AlertDialog.BUTTON_POSITIVE);
        shown(R.id.alertTitle, "Root access required");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, a.getPackageManager().getApplicationEnabledSetting("com.example.notes"));
        Device.setRooted(true);
        // For an unknown package, both the uninstall and the freeze-result paths report through a
        // toast instead of throwing.
        AlertUtils.uninstallPackage(a, a.dialog, "com.example.unknown");
        assertEquals("Could not find the package to uninstall.", ShadowToast.getTextOfLatestToast());
        a.showFreezeResult("com.example.unknown");
        assertEquals("Could not change the package state. Root access is required.", ShadowToast.getTextOfLatestToast());
    }
}
