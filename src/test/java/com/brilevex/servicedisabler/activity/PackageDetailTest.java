/*
 * Exercises the package detail dialog opened from a list row: what it shows, its search, services,
 * freeze, enable and clear-data actions, and the bloatware markers that move a package between
 * tabs. It also covers the don't-show-again choice on the bloatware warning and tap-to-copy. The
 * three static helpers open a dialog from a row, read its text and press its buttons, and the
 * services tests reuse them. In the Installed tab, row 0 is Calculator and row 1 is Notes.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.configs.MyApplication;

import data.AppPreferences;
import data.BloatwareListStore;

import device.Device;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackageDetailTest {

    /**
     * Builds a fresh row view from the adapter and clicks its info icon, then returns the
     * activity's dialog field, which the tests read as the detail dialog just shown.
     */
    static AlertDialog open(MainActivity a, ListView list, int row) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.info_iv).performClick();
        return a.dialog;
    }

    /**
     * Collects every text under the parent of the view with the given id, so passing the name
     * field returns the whole detail block in layout order, button labels included.
     */
    static List<String> details(AlertDialog d, int id) {
        return Screens.texts((View) d.findViewById(id).getParent());
    }

    /**
     * Settles after the click because the button's work finishes in the background and the
     * following assertions read its results.
     */
    static void tap(AlertDialog d, int button) {
        d.getButton(button).performClick();
        Device.settle();
    }

    @Test
    public void detailDialogShowsThePackageAndActsOnIt() {
        MainActivity a = Screens.startMain().get();
        // Drains the help screen started on first launch, so the next started activity is the web
        // search.
        shadowOf(a).getNextStartedActivity();
        AlertDialog d = open(a, a.installedFragment.listView, 1);
        // 1.50 MB comes from the 1536 * 1024 byte APK that Device.installPackage writes: 1,572,864
        // bytes is 1.5 MiB. Notes has two services, hence the plural; Calculator with none shows
        // "0 service".
        assertEquals(Arrays.asList("Notes", "com.example.notes", "Installed app", "Enabled", "Yes", "1.50 MB",
                new File(Device.DIR, "apks/com.example.notes.apk").getAbsolutePath(), "2 services",
                "[Recommendation] This package almost safe to freeze", "Google it", "SERVICES (2)", "Set as bloatware", "More"),
                details(d, R.id.dt_app_name));
        d.findViewById(R.id.google_it_bt).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("What is Notes com.example.notes Android", search.getStringExtra(SearchManager.QUERY));
        d.findViewById(R.id.show_service_bt).performClick();
        Device.settle();
        assertEquals(ServicesListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.notes", MyApplication.getInstance().getTargetInfo().get("package_name"));

        // Notes is enabled, so the positive button offers freezing; once frozen it offers enabling
        // instead.
        assertEquals("FREEZE APP", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(d, AlertDialog.BUTTON_POSITIVE);
        PackageManager pm = a.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getApplicationEnabledSetting("com.example.notes"));
        assertEquals("Package frozen: com.example.notes", ShadowToast.getTextOfLatestToast());
        d = open(a, a.installedFragment.listView, 1);
        // Indexes 3 and 4 read Enabled and Yes before the freeze and Frozen and No after it.
        assertEquals(Arrays.asList("Frozen", "No"), details(d, R.id.dt_app_name).subList(3, 5));
        assertEquals("ENABLE APP", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        tap(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getApplicationEnabledSetting("com.example.notes"));
        assertEquals("Package enabled: com.example.notes", ShadowToast.getTextOfLatestToast());
        // The negative button clears the package's data; only its toast is checked.
        tap(open(a, a.installedFragment.listView, 1), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("App data cleared.", ShadowToast.getTextOfLatestToast());

        // Bloatware and system rows show their own kind at index 2 in place of Installed app.
        assertEquals(Arrays.asList("Bloatware", "Enabled"), details(open(a, a.bloatwareFragment.listView, 1), R.id.dt_app_name).subList(2, 4));
        List<String> files = details(open(a, a.systemFragment.listView, 0), R.id.dt_app_name);
        assertEquals("System package", files.get(2));
        // For this system package, index 8 holds a description where Notes showed a
        // recommendation.
        assertEquals("Files. The system file picker that other apps open to pick documents.", files.get(8));
    }

    @Test
    public void bloatwareMarkersMoveAUserAppBetweenTabs() {
        MainActivity a = Screens.startMain().get();
        BloatwareListStore store = new BloatwareListStore();
        String notes = "Notes | com.example.notes | Running app | Service: 1 running  0 frozen  2 enabled";
        // Marking a user app first shows a warning containing [Bloatware]; confirming saves the
        // package with the :::1 marker.
        open(a, a.installedFragment.listView, 1).findViewById(R.id.set_non_bloatware_bt).performClick();
        assertTrue(((TextView) a.dialog.findViewById(android.R.id.message)).getText().toString().contains("[Bloatware]"));
        tap(a.dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("com.example.notes:::1"), store.getAll(a));
        // Notes follows App Manager and Duo as the third bloatware row, while the Installed list
        // still has three rows.
        assertEquals(notes, Screens.rows(a.bloatwareFragment.listView).get(2));
        assertEquals(3, a.installedFragment.listView.getAdapter().getCount());

        AlertDialog d = open(a, a.bloatwareFragment.listView, 2);
        assertEquals("Bloatware", details(d, R.id.dt_app_name).get(2));
        TextView button = d.findViewById(R.id.set_non_bloatware_bt);
        assertEquals("Set as non-bloatware", button.getText().toString());
        button.performClick();
        tap(a.dialog, AlertDialog.BUTTON_POSITIVE);
        // Setting it back replaces the entry with the :::2 marker instead of removing it.
        // Bloatware drops to two rows and Notes is again Installed row 1.
        assertEquals(Arrays.asList("com.example.notes:::2"), store.getAll(a));
        assertEquals(2, a.bloatwareFragment.listView.getAdapter().getCount());
        assertEquals(notes, Screens.rows(a.installedFragment.listView).get(1));
        // The detail dialog stays open and now describes Notes as an installed app.
        assertTrue(a.dialog.isShowing());
        assertEquals(Arrays.asList("com.example.notes", "Installed app"), details(a.dialog, R.id.dt_app_name).subList(1, 3));
    }

    @Test
    public void dontShowAgainAppliesAndSkipsLaterBloatwareWarnings() {
        MainActivity a = Screens.startMain().get();
        // System row 1 is System UI. The warning's negative button still marks the package and
        // turns the warning preference off.
        open(a, a.systemFragment.listView, 1).findViewById(R.id.set_non_bloatware_bt).performClick();
        tap(a.dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(AppPreferences.getInstance(a).getBoolean("show_warning_set_as_bloat_flag", true));
        assertEquals(3, a.bloatwareFragment.listView.getAdapter().getCount());
        // With the preference off, marking Files shows no warning, so a.dialog is null right after
        // the click. The change is saved in the background, so the test settles before reading the
        // store.
        open(a, a.systemFragment.listView, 0).findViewById(R.id.set_non_bloatware_bt).performClick();
        assertNull(a.dialog);
        Device.settle();
        assertEquals(Arrays.asList("com.android.systemui:::1", "com.google.android.documentsui:::1"), new BloatwareListStore().getAll(a));
        // Both system packages are now bloatware, leaving the System tab empty.
        assertEquals(0, a.systemFragment.listView.getAdapter().getCount());
    }

    @Test
    public void copyPressedPutsTheTappedTextOnTheClipboard() {
        MainActivity a = Screens.startMain().get();
        ClipboardManager clipboard = a.getSystemService(ClipboardManager.class);
        // Tapping the path field copies its text and confirms with a toast.
        open(a, a.installedFragment.listView, 1).findViewById(R.id.dt_package_path).performClick();
        String path = new File(Device.DIR, "apks/com.example.notes.apk").getAbsolutePath();
        assertEquals(path, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard: " + path, ShadowToast.getTextOfLatestToast());
        // The services screen reads its package from the application's selection, so the selection
        // is set before the activity is built. Position 1 is SyncService.
        MyApplication.getInstance().setSelectedPackage("Notes", "com.example.notes");
        ServicesListActivity s = Robolectric.buildActivity(ServicesListActivity.class).setup().get();
        s.serviceListView.performItemClick(null, 1, 1);
        s.dialog.findViewById(R.id.dt_class_name).performClick();
        assertEquals("com.example.notes.SyncService", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard: com.example.notes.SyncService", ShadowToast.getTextOfLatestToast());
    }
}
