package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brilevex.servicedisabler.Screens;

import data.AppFilter;
import data.AppPreferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensHelpAndLoadsTheFiveTabs() {
        MainActivity activity = Screens.startMain().get();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance(activity).getBoolean("help_activity_flag", true));
        assertEquals(Arrays.asList("Installed", "Bloatware", "System", "Favorite", "Search"), Arrays.asList(
                activity.tabLayout.getTabAt(0).getText().toString(), activity.tabLayout.getTabAt(1).getText().toString(),
                activity.tabLayout.getTabAt(2).getText().toString(), activity.tabLayout.getTabAt(3).getText().toString(),
                activity.tabLayout.getTabAt(4).getText().toString()));
        assertEquals(Arrays.asList("App Manager | com.facebook.appmanager | Running app | Service: 1 running  0 frozen  2 enabled",
                "Duo | com.google.android.apps.tachyon | Service: 0 frozen  1 enabled"), Screens.rows(activity.bloatwareFragment.listView));
        assertTrue(new AppFilter().getFavorites(activity).contains("com.google.android.documentsui"));
        assertEquals(1, activity.favoriteFragment.listView.getAdapter().getCount());
    }
}
