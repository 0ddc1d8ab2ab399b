/*
 * Covers the first launch of the main screen and the root check. A first start opens the help
 * screen once, builds five tabs and loads the bloatware and favorite lists. On a device without
 * root, a dialog appears whose checkbox silences it and whose negative button asks to uninstall
 * the app.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;

import data.AppFilter;
import data.AppPreferences;

import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensHelpAndLoadsTheFiveTabs() {
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity activity = controller.get();
        // Help is the first activity started, and its preference flag is cleared so later starts
        // skip it.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance(activity).getBoolean("help_activity_flag", true));
        assertEquals(Arrays.asList("Installed", "Bloatware", "System", "Favorite", "Search"), Arrays.asList(
                activity.tabLayout.getTabAt(0).getText().toString(), activity.tabLayout.getTabAt(1).getText().toString(),
                activity.tabLayout.getTabAt(2).getText().toString(), activity.tabLayout.getTabAt(3).getText().toString(),
                activity.tabLayout.getTabAt(4).getText().toString()));
        // App Manager shows as running because its UpdateService was installed with a star.
        assertEquals(Arrays.asList("App Manager | com.facebook.appmanager | Running app | Service: 1 running  0 frozen  2 enabled",
                "Duo | com.google.android.apps.tachyon | Service: 0 frozen  1 enabled"), Screens.rows(activity.bloatwareFragment.listView));
        // Files is a favorite with no user action, so the Favorite tab has one row.
        assertTrue(new AppFilter().getFavorites(activity).contains("com.google.android.documentsui"));
        assertEquals(1, activity.favoriteFragment.listView.getAdapter().getCount());
        // No root dialog appears because root is granted here.
        assertNull(rootDialog());

        // The selected tab is not kept: after back and destroy, a new instance opens on tab 0.
        activity.tabLayout.getTabAt(3).select();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        assertEquals(0, again.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void withoutRootTheRootDialogCanBeSilencedAndUninstallsTheApp() {
        Screens.freshProcess();
        Device.install();
        // Root is removed before the activity is built, since the check runs as it starts.
        Device.setRooted(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        AlertDialog dialog = rootDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dont_show_cb).performClick();
        assertFalse(AppPreferences.getInstance(activity).getBoolean("pref_show_root_requires_flag", true));
        // Clears earlier intents so the next started activity is the one the negative button
        // launches; idling lets that launch run.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:" + activity.getPackageName(), uninstall.getDataString());
    }

    /**
     * Finds the root dialog by its checkbox among all dialogs shown so far, returning the first
     * match or null.
     */
    private static AlertDialog rootDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.findViewById(R.id.dont_show_cb) != null) return (AlertDialog) d;
        }
        return null;
    }
}
