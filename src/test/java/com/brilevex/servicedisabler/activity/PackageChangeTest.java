/*
 * Checks that the main screen picks up package changes only after a package broadcast. A package
 * installed while the activity runs stays off the Installed list across a plain pause and resume.
 * An added or removed broadcast sets the application's reload flag, and the next resume rebuilds
 * the lists and clears that flag.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brilevex.servicedisabler.Screens;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeTest {

    @Test
    public void packageAddedBroadcastReloadsTheListsOnNextResume() {
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity activity = controller.get();
        // Maps has one service without a trailing star, so nothing of it runs and its row has no
        // running part.
        String maps = "Maps | com.example.maps | Service: 0 frozen  1 enabled";
        Device.installPackage("Maps", "com.example.maps", false, "NavigationService");
        controller.pause().resume();
        Device.settle();
        assertFalse(Screens.rows(activity.installedFragment.listView).contains(maps));

        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.maps")));
        // Runs the queued broadcast receiver on the main looper so the flag is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.app.isReloadNeeded());
        controller.pause().resume();
        Device.settle();
        assertTrue(Screens.rows(activity.installedFragment.listView).contains(maps));
        assertFalse(activity.app.isReloadNeeded());

        // A removal broadcast raises the flag too, here for Notes, which the list already holds.
        activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.app.isReloadNeeded());
    }
}
