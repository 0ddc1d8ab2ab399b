/*
 * Drives the services screen of one package: per-row switches, the service detail dialog, and the
 * top switch that acts only on the rows currently listed. It also covers search filtering and a
 * package with no services. Changes made here set the application's reload flag, and a resumed
 * main screen then shows new service counts. Each test picks the package through MyApplication
 * before building ServicesListActivity, or builds it from the intent the main screen started.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.configs.MyApplication;

import device.Device;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesListActivityTest {
    static final int DISABLED = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    static final int ENABLED = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;

    /**
     * Sets the selection first because the activity reads it while setup takes it through creation
     * and resume.
     */
    static ServicesListActivity open(String name, String pkg) {
        MyApplication.getInstance().setSelectedPackage(name, pkg);
        return Robolectric.buildActivity(ServicesListActivity.class).setup().get();
    }

    /**
     * Reads the package manager's enabled setting for the component. The class name is the package
     * name, a dot and the service name, as Device.installPackage builds it.
     */
    static int state(String pkg, String service) {
        return MyApplication.getInstance().getPackageManager().getComponentEnabledSetting(new ComponentName(pkg, pkg + "." + service));
    }

    /**
     * Inflates a fresh row for the position; its switch is bound to that row's service, so
     * toggling it acts even off screen.
     */
    static CompoundButton rowSwitch(ListView list, int row) {
        return list.getAdapter().getView(row, null, list).findViewById(R.id.enable_disable_sw);
    }

    @Test
    public void servicesScreenTogglesServicesAndTheMainScreenReloads() {
        ActivityController<MainActivity> main = Screens.startMain();
        ServicesListActivity s = open("Notes", "com.example.notes");
        assertEquals("Notes services", s.getTitle().toString());
        // ReminderService comes first. Only SyncService, installed with a star, is marked Running.
        assertEquals(Arrays.asList("ReminderService | com.example.notes.ReminderService",
                "SyncService | com.example.notes.SyncService | Running"), Screens.rows(s.serviceListView));
        CompoundButton reminder = rowSwitch(s.serviceListView, 0);
        assertTrue(reminder.isChecked());
        // Turning the switch off disables the component at once, with no settle needed, and the
        // row gains a Frozen mark.
        reminder.setChecked(false);
        assertEquals(DISABLED, state("com.example.notes", "ReminderService"));
        assertEquals("Service disabled: ReminderService", ShadowToast.getTextOfLatestToast());
        assertEquals("ReminderService | com.example.notes.ReminderService | Frozen", Screens.rows(s.serviceListView).get(0));
        reminder.setChecked(true);
        assertEquals(ENABLED, state("com.example.notes", "ReminderService"));
        assertEquals("Service enabled: ReminderService", ShadowToast.getTextOfLatestToast());

        s.serviceListView.performItemClick(null, 1, 1);
        // Details are name, state, running, class and package, here for SyncService at position 1.
        assertEquals(Arrays.asList("SyncService", "enabled", "Yes", "com.example.notes.SyncService", "com.example.notes"),
                PackageDetailTest.details(s.dialog, R.id.dt_service_name));
        // The positive button reads Disable for an enabled service and Enable once it is frozen.
        assertEquals("Disable", s.dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        PackageDetailTest.tap(s.dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(DISABLED, state("com.example.notes", "SyncService"));
        assertEquals("Service disabled: SyncService", ShadowToast.getTextOfLatestToast());
        s.serviceListView.performItemClick(null, 1, 1);
        assertEquals("frozen", PackageDetailTest.details(s.dialog, R.id.dt_service_name).get(1));
        assertEquals("Enable", s.dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        assertTrue(MyApplication.getInstance().isReloadNeeded());
        main.pause().resume();
        Device.settle();
        // Notes counts 1 frozen (SyncService) and 1 enabled (ReminderService, switched back on).
        // It still shows running because the running-service list never changed.
        assertEquals("Notes | com.example.notes | Running app | Service: 1 running  1 frozen  1 enabled",
                Screens.rows(main.get().installedFragment.listView).get(1));
    }

    @Test
    public void topSwitchTogglesTheListedServicesAndSearchFilters() {
        MainActivity main = Screens.startMain().get();
        shadowOf(main).clearNextStartedActivities();
        // System row 1 is System UI; the services screen is built from the intent this click
        // started.
        main.systemFragment.listView.performItemClick(null, 1, 1);
        Device.settle();
        ServicesListActivity s = Robolectric.buildActivity(ServicesListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The top switch starts on because both services are enabled.
        assertTrue(s.allSwitch.isChecked());
        // Filtering ignores case: SCREENSHOT matches ScreenshotService.
        s.searchView.setQuery("SCREENSHOT", true);
        assertEquals(Arrays.asList("ScreenshotService | com.android.systemui.ScreenshotService"), Screens.rows(s.serviceListView));
        s.searchView.setQuery("", false);
        assertEquals(2, s.serviceListView.getAdapter().getCount());
        // With no filter, turning it off disables both services and sets the status to Frozen; the
        // work runs in the background, hence the settle.
        s.allSwitch.setChecked(false);
        Device.settle();
        assertEquals(Arrays.asList(DISABLED, DISABLED), Arrays.asList(state("com.android.systemui", "KeyguardService"),
                state("com.android.systemui", "ScreenshotService")));
        assertEquals("Frozen", s.allStatusText.getText().toString());
        assertEquals(Arrays.asList("KeyguardService | com.android.systemui.KeyguardService | Running | Frozen",
                "ScreenshotService | com.android.systemui.ScreenshotService | Frozen"), Screens.rows(s.serviceListView));
        assertTrue(MyApplication.getInstance().isReloadNeeded());

        s = open("System UI", "com.android.systemui");
        assertFalse(s.allSwitch.isChecked());
        // Submitting through the listener filters the same way as typing.
        s.queryListener.onQueryTextSubmit("keyguard");
        assertEquals(Arrays.asList("KeyguardService | com.android.systemui.KeyguardService | Running | Frozen"), Screens.rows(s.serviceListView));
        // With the filter active, only the listed KeyguardService is enabled; ScreenshotService
        // stays disabled.
        s.allSwitch.setChecked(true);
        Device.settle();
        assertEquals(Arrays.asList(ENABLED, DISABLED), Arrays.asList(state("com.android.systemui", "KeyguardService"),
                state("com.android.systemui", "ScreenshotService")));
        assertEquals("All", s.allStatusText.getText().toString());
        // A fresh screen shows the switch off because one service is still disabled.
        assertFalse(open("System UI", "com.android.systemui").allSwitch.isChecked());
    }

    @Test
    public void anAppWithoutServicesHasNoServicesScreen() {
        MainActivity a = Screens.startMain().get();
        AlertDialog d = PackageDetailTest.open(a, a.installedFragment.listView, 0);
        // Calculator has no services, so the label is singular and the services button is
        // disabled.
        assertEquals("0 service", PackageDetailTest.details(d, R.id.dt_app_name).get(7));
        Button services = d.findViewById(R.id.show_service_bt);
        assertEquals("SERVICE", services.getText().toString());
        assertFalse(services.isEnabled());
        // Opening the services screen for it anyway finishes the activity at once.
        assertTrue(open("Calculator", "com.example.calculator").isFinishing());
    }
}
