/*
 * Tests purchases and ads through MainActivity, with BillingConnector.ownForTest deciding which
 * products count as owned and the service_disabler_premium flag in AppPreferences holding the
 * result. Owning premium switches the title, hides the buy item and the banner. Owning only some
 * other product clears a stored premium flag. Without premium, a row tap first shows a loaded
 * interstitial and only then starts the services screen. Every test begins with
 * Screens.freshProcess, directly or through startMain, so singletons from an earlier test do not
 * carry over.
 */
package com.brilevex.servicedisabler.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.Screens;
import com.brilevex.servicedisabler.configs.MyApplication;

import connector.BillingConnector;

import data.AppPreferences;

import device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingAndAdsTest {

    @Test
    public void buyProPurchaseIsRefusedAndPremiumStaysOff() {
        MainActivity activity = Screens.startMain().get();
        // With nothing owned, the buy item opens a confirmation dialog whose positive button
        // starts the purchase.
        shadowOf(activity).clickMenuItem(R.id.menu_buy_pro);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the billing result posted to the main looper arrive before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal reaches the user as a toast naming the error type and response code 4.
        assertEquals("Error type: ITEM_UNAVAILABLE Response code: 4", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().isPremium());
        // With default true, the check passes only if false was actually stored, not if the key is
        // missing.
        assertFalse(AppPreferences.getInstance(activity).getBoolean("service_disabler_premium", true));
    }

    @Test
    public void ownedPremiumUnlocksProTitleHidesBuyProAndBanner() {
        // Marked as owned before the start, so the purchase check at startup already finds it.
        BillingConnector.ownForTest("service_disabler_premium");
        MainActivity activity = Screens.startMain().get();
        // With default false, this passes only if the owned purchase wrote true.
        assertTrue(AppPreferences.getInstance(activity).getBoolean("service_disabler_premium", false));
        assertTrue(MyApplication.getInstance().isPremium());
        assertEquals(activity.getString(R.string.app_name_pro), activity.getTitle().toString());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_buy_pro).isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void premiumStartSkipsConsentAndAdsAndAnOtherOwnedProductRevokesPremium() {
        // The start is built by hand instead of through startMain, so the premium flag can be
        // stored after freshProcess clears the preferences singleton and before the activity reads
        // it.
        Screens.freshProcess();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).putBoolean("service_disabler_premium", true);
        // Only a different product is owned, so the purchase check revokes the stored premium
        // flag.
        BillingConnector.ownForTest("other_product");
        Device.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.settle();
        // Because the flag said premium at start, no consent manager or interstitial is created,
        // even though premium ends up false.
        assertNull(MyApplication.getInstance().getGoogleConsent().getConsentManager());
        assertNull(activity.navigator.getAd());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertFalse(MyApplication.getInstance().isPremium());
        assertFalse(AppPreferences.getInstance(activity).getBoolean("service_disabler_premium", true));
    }

    @Test
    public void consentStartShowsBannersAndInterstitialBeforeServicesScreen() {
        MainActivity activity = Screens.startMain().get();
        // Skips the activity opened automatically at start.
        shadowOf(activity).getNextStartedActivity();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.menu_privacy_setting).isVisible());
        assertTrue(menu.findItem(R.id.menu_buy_pro).isVisible());
        // An interstitial is loaded and waiting before any row is tapped.
        assertNotNull(activity.navigator.getAd());

        // The tap shows the interstitial first, so nothing has started yet.
        activity.installedFragment.listView.performItemClick(null, 1, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Once the ad is done it is used up, and only then does the services screen start.
        Device.settle();
        assertNull(activity.navigator.getAd());
        Intent services = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServicesListActivity.class.getName(), services.getComponent().getClassName());
        // The services screen is built from the exact intent MainActivity sent, and it shows its
        // own banner.
        ServicesListActivity screen = Robolectric.buildActivity(ServicesListActivity.class, services).setup().get();
        Device.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheServicesScreen() {
        ActivityController<MainActivity> controller = Screens.startMain();
        MainActivity activity = controller.get();
        shadowOf(activity).getNextStartedActivity();
        activity.installedFragment.listView.performItemClick(null, 1, 0);
        // Pausing before the ad can show makes the show fail; the services screen must still open
        // and the ad is still cleared.
        controller.pause();
        Device.settle();
        assertNull(activity.navigator.getAd());
        assertEquals(ServicesListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
