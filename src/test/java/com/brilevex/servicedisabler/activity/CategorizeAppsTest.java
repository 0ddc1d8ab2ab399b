/*
 * Checks how categorizeApps sorts the loaded apps into user, bloatware, system and favorite lists
 * after marker entries go into the bloatware store and one favorite is added. Expected lists are
 * in name order, and assertEquals compares order as well as content.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;

import com.brilevex.servicedisabler.Screens;

import data.AppInfo;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategorizeAppsTest {

    @Test
    public void markersMovePackagesKnownNamesOnlySystemOnesAndFavoritesOverlap() {
        MainActivity activity = Screens.startMain().get();
        // Installed as a non-system package, it stays among user apps, because known names move
        // only system packages.
        Device.installPackage("Netflix", "com.netflix.partner.activation", false);
        // Reloads and settles so the new package is in getAllApps before categorizing.
        activity.loadInstalledApps();
        Device.settle();
        // The entries ending in :::1 move their packages to bloatware, even the user package
        // below, while the tachyon entry ending in :::2 leaves it in the system list.
        activity.bloatwareListStore.add(activity, "com.android.systemui:::1");
        activity.bloatwareListStore.add(activity, "com.google.android.apps.tachyon:::2");
        activity.bloatwareListStore.add(activity, "com.example.notes:::1");
        // Favorites overlap the other lists: Notes ends up both in bloatware and in favorites.
        activity.favoriteListStore.addFavorite(activity, "com.example.notes");
        List<AppInfo> apps = new ArrayList<>(activity.app.getAllApps());
        // A null entry must be skipped rather than crash the split.
        apps.add(null);
        activity.categorizeApps(apps);
        assertEquals(Arrays.asList("Calculator", "Netflix", "Root Service Disabler", "Weather"), names(activity.app.getUserApps()));
        assertEquals(Arrays.asList("App Manager", "Notes", "System UI"), names(activity.app.getBloatwareApps()));
        assertEquals(Arrays.asList("Duo", "Files"), names(activity.app.getSystemApps()));
        assertEquals(Arrays.asList("Files", "Notes"), names(activity.app.getFavoriteApps()));
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) names.add(app.getAppName());
        return names;
    }
}
