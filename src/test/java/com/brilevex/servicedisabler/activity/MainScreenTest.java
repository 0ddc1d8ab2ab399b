/*
 * Tests MainActivity's five tabs on the sample device set up by Screens.startMain: row texts, taps
 * that open ServicesListActivity, pull-to-refresh on each tab, search, the filter and settings
 * dialogs, and the favorite star. Tests change device state with ServiceToggler or
 * Device.installPackage, then call loadInstalledApps or a refresh, and Device.settle so loading
 * finishes before rows are read. Rows are read through Screens.rows, so the assertions see the
 * visible texts joined by " | ".
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fragments.BloatFragment;
import app.fragments.InstalledFragment;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.configs.MyApplication;

import core.ListMode;
import core.ServiceToggler;

import data.AppFilter;
import data.AppPreferences;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void rowsShowFrozenStateAndTapsOpenServicesOrSayThereAreNone() {
        MainActivity activity = Screens.startMain().get();
        // Freezes one service of Notes and the whole Weather package; the reload and settle are
        // what bring these states into the rows.
        ServiceToggler.disableService(activity, "com.example.notes/com.example.notes.ReminderService");
        ServiceToggler.disablePackage(activity, "com.example.weather");
        activity.loadInstalledApps();
        Device.settle();
        ListView list = activity.installedFragment.listView;
        // Each row reads name | package, then the status and service counts where the row shows
        // them. Notes has one running, one frozen and one enabled service. The frozen Weather
        // package counts 0 frozen, with its one service still enabled.
        assertEquals(Arrays.asList("Calculator | com.example.calculator",
                "Notes | com.example.notes | Running app | Service: 1 running  1 frozen  1 enabled",
                "Root Service Disabler | com.brilevex.rootservicedisabler",
                "Weather | com.example.weather | Frozen app | Service: 0 frozen  1 enabled"), Screens.rows(list));
        // Clears the help screen and anything else started at launch, so the next read sees only
        // the tap's result.
        shadowOf(activity).clearNextStartedActivities();
        // Row 1 is Notes, which has services. Its package is stored as the target info, and the
        // services screen starts after settling.
        list.performItemClick(null, 1, 1);
        Device.settle();
        assertEquals(ServicesListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.notes", ((MyApplication) activity.getApplication()).getTargetInfo().get("package_name"));
        // Row 0 has no services, so a toast is shown and nothing starts.
        list.performItemClick(null, 0, 0);
        assertEquals("This app don't has any service!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void swipeOnEachTabReloadsThePackagesWithTheirRunningServicesAndSelectsThatTab() {
        MainActivity activity = Screens.startMain().get();
        // Installed after start, so only a refresh brings it into the lists.
        Device.installPackage("Zoom", "com.example.zoom", false, "MeetingService*");
        MainActivity.TabPagerAdapter pages = (MainActivity.TabPagerAdapter) activity.viewPager.getAdapter();
        // Counting down from tab 4 means every refresh must change the selection. Starting at tab
        // 0, the one selected at start, could pass without any change.
        for (int tab = 4; tab >= 0; tab--) {
            ((SwipeRefreshLayout.OnRefreshListener) pages.getItem(tab)).onRefresh();
            Device.settle();
            assertEquals(tab, activity.tabLayout.getSelectedTabPosition());
        }
        // Index 4 is the fifth row in name order, after Calculator, Notes, Root Service Disabler
        // and Weather. Its one service is reported as running.
        assertEquals("Zoom | com.example.zoom | Running app | Service: 1 running  0 frozen  1 enabled",
                Screens.rows(activity.installedFragment.listView).get(4));
    }

    @Test
    public void aRecreatedScreenStillReloadsTheTabsItShows() {
        ActivityController<MainActivity> controller = Screens.startMain();
        // After recreation, the test finds the fragments actually attached through the fragment
        // manager, so the checks cover the instances on screen.
        controller.recreate();
        Device.settle();
        MainActivity activity = controller.get();
        // Changes Notes' bloatware state from its detail dialog and confirms. The bloatware tab of
        // the recreated screen must reload to show Notes.
        PackageDetailTest.open(activity, shown(activity, InstalledFragment.class).listView, 1).findViewById(R.id.set_non_bloatware_bt).performClick();
        PackageDetailTest.tap(activity.dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("App Manager", "Duo", "Notes"), names(shown(activity, BloatFragment.class).listView));
    }

    @Test
    public void searchMatchesNameOrPackageIgnoringCaseOnTheSearchTab() {
        MainActivity activity = Screens.startMain().get();
        // Submitting a query switches to the search tab. Matching ignores case, so "SYSTEM ui"
        // finds System UI.
        activity.searchView.setQuery("SYSTEM ui", true);
        assertEquals(ListMode.search, activity.tabLayout.getSelectedTabPosition());
        assertEquals(Arrays.asList("System UI"), names(activity.searchFragment.listView));
        // No app name contains this text, so App Manager matches through its package name.
        activity.searchView.setQuery("FaceBook", true);
        assertEquals(Arrays.asList("App Manager"), names(activity.searchFragment.listView));
        // Clearing the text without submitting empties the results and keeps the tab the user
        // chose, instead of switching to search.
        activity.tabLayout.getTabAt(ListMode.bloatware).select();
        activity.searchView.setQuery("", false);
        assertEquals(ListMode.bloatware, activity.tabLayout.getSelectedTabPosition());
        assertTrue(activity.app.getSearchResults().isEmpty());
    }

    @Test
    public void searchShowsAtMost31MatchesAndIgnoresEmptyQueries() {
        Screens.freshProcess();
        Device.install();
        // Forty packages match "clone", more than the 31 results the search shows.
        for (int i = 0; i < 40; i++) Device.installPackage("Clone " + i, "com.example.clone" + i, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        // Calls the listener directly, as the SearchView does on submit.
        activity.queryListener.onQueryTextSubmit("clone");
        assertEquals(31, activity.searchFragment.listView.getAdapter().getCount());
        // Empty and null queries both return an empty list rather than every app or an exception.
        assertTrue(activity.searchApps("").isEmpty());
        assertTrue(activity.searchApps(null).isEmpty());
    }

    @Test
    public void filterMenuListsPackagesWithDisabledServicesFrozenOrRunningAndOpensFavorites() {
        MainActivity activity = Screens.startMain().get();
        ServiceToggler.disableService(activity, "com.example.notes/com.example.notes.ReminderService");
        ServiceToggler.disablePackage(activity, "com.example.weather");
        activity.loadInstalledApps();
        Device.settle();
        // Every filter option puts its result on the search tab.
        assertEquals(Arrays.asList("Notes"), filter(activity, R.id.filter_package_has_disabled_service));
        assertEquals(ListMode.search, activity.tabLayout.getSelectedTabPosition());
        assertEquals(Arrays.asList("Weather"), filter(activity, R.id.filter_disabled_package));
        // This option also opens a warning dialog, checked next. Its result order is not
        // alphabetical.
        assertEquals(Arrays.asList("Notes", "App Manager", "System UI"), filter(activity, R.id.filter_running_package));
        assertEquals(activity.getString(R.string.running_warning_content), ((TextView) activity.dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button stores running_warning_flag as false. It is read with default true,
        // so a missing key fails.
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.preferences.getBoolean("running_warning_flag", true));
        // The favorites option selects the favorite tab.
        filter(activity, R.id.filter_favorite_package);
        assertEquals(ListMode.favorite, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void settingsOkHidesPackageNamesOnEveryTabAndCancelStoresNothing() {
        MainActivity activity = Screens.startMain().get();
        // menu_sort opens the settings dialog with the display checkboxes.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
        // Unticking package names and pressing OK stores false and redraws every tab. The Notes
        // row and the favorites row both lose their package part.
        activity.dialog.findViewById(R.id.dialog_show_package_name_cb).performClick();
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.preferences.getBoolean("pref_show_package_name", true));
        assertEquals("Notes | Running app | Service: 1 running  0 frozen  2 enabled", Screens.rows(activity.installedFragment.listView).get(1));
        assertEquals(Arrays.asList("Files | Service: 0 frozen  1 enabled"), Screens.rows(activity.favoriteFragment.listView));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort));
        // Toggling the status box and then cancelling stores nothing. The preference keeps its
        // default and the row text is unchanged.
        activity.dialog.findViewById(R.id.dialog_show_app_status_cb).performClick();
        activity.dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.preferences.getBoolean("pref_show_app_status", true));
        assertEquals("Notes | Running app | Service: 1 running  0 frozen  2 enabled", Screens.rows(activity.installedFragment.listView).get(1));
    }

    @Test
    public void starAddsAndRemovesAFavorite() {
        MainActivity activity = Screens.startMain().get();
        ListView list = activity.installedFragment.listView;
        // The star of row 1 (Notes); the same view is clicked twice, first to add and then to
        // remove.
        View star = list.getAdapter().getView(1, null, list).findViewById(R.id.favorite_iv);
        star.performClick();
        assertEquals(activity.getString(R.string.add_favorite_success), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Stored favorites keep their order: the existing documentsui entry first, then the newly
        // added Notes.
        assertEquals(Arrays.asList("com.google.android.documentsui", "com.example.notes"), new AppFilter().getFavorites(activity));
        assertEquals(Arrays.asList("Files", "Notes"), names(activity.favoriteFragment.listView));
        star.performClick();
        assertEquals(activity.getString(R.string.remove_favorite_success), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.google.android.documentsui"), new AppFilter().getFavorites(activity));
        assertEquals(Arrays.asList("Files"), names(activity.favoriteFragment.listView));
    }

    /**
     * Opens the filter dialog, picks one option, settles, and returns the names shown on the
     * search tab.
     */
    private static List<String> filter(MainActivity activity, int option) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        activity.dialog.findViewById(option).performClick();
        Device.settle();
        return names(activity.searchFragment.listView);
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test if none is
     * attached.
     */
    private static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(page)) return type.cast(page);
        throw new AssertionError("no " + type.getSimpleName() + " is shown");
    }

    /**
     * Keeps only the first column of each row, the app name. The pipe is escaped because split
     * takes a regular expression and a bare | would match everywhere.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (String row : Screens.rows(list)) names.add(row.split(" \\| ")[0]);
        return names;
    }
}
