/*
 * Follows the help screen that MainActivity opens on its own at start. HelpActivity is built from
 * that intent, and the test checks the version text, the store search link, that OK clears
 * help_activity_flag and closes the screen, and that the menu item opens it again.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;

import data.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpShowsVersionLinksMoreAppsClosesOnOkAndReopensFromMenu() {
        MainActivity main = Screens.startMain().get();
        // The first activity started at launch is the help screen, built here from that same
        // intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, opened).setup().get();
        assertEquals("2.0.3", ((TextView) help.findViewById(R.id.app_version_tv)).getText().toString());

        help.findViewById(R.id.moreapp_bt).performClick();
        Intent store = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:Brilevex", store.getDataString());

        AppPreferences prefs = AppPreferences.getInstance(help);
        // Set to true first, so reading false afterwards proves that OK cleared it.
        prefs.putBoolean("help_activity_flag", true);
        help.findViewById(R.id.okie_bt).performClick();
        assertTrue(help.isFinishing());
        // With default true, only a stored false passes.
        assertFalse(prefs.getBoolean("help_activity_flag", true));

        shadowOf(main).clickMenuItem(R.id.menu_help);
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
