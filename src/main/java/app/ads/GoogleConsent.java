/*
 * Runs consent handling and Mobile Ads SDK startup for an activity. start stores the activity,
 * gets the shared ConsentManager and asks it to refresh consent. If earlier consent already allows
 * ads, it also starts the SDK right away. onConsentUpdated runs when the refresh finishes: it
 * repeats that check and rebuilds the options menu when privacy options are required. The
 * AtomicBoolean lets SDK initialization run at most once per instance, however many of these paths
 * reach it.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import base.BaseActivity;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.ump.FormError;

public class GoogleConsent {
    /**
     * start assigns this first, because initializeMobileAds skips the SDK call when it is null.
     */
    public BaseActivity activity;
    public final AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);
    /**
     * Stays null when start was not called or was called with noConsentCheck; the ad loaders treat
     * a null manager as no ads.
     */
    public ConsentManager consentManager;
    public ConsentManager getConsentManager() {
        return consentManager;
    }
    public void start(BaseActivity activity, boolean noConsentCheck) {
        try {
            this.activity = activity;
            // With noConsentCheck no manager is created, so ad code that checks getConsentManager
            // for null requests nothing.
            if (noConsentCheck) {
                return;
            }
            // Create a ConsentManager
            consentManager = ConsentManager.getInstance(activity.getApplicationContext());
            // Request consent information update
            consentManager.requestConsentUpdate(activity, result ->
                     GoogleConsent.this.onConsentUpdated(activity, result));
            // Covers consent saved in an earlier session, since the refresh above finishes
            // asynchronously and reports later through onConsentUpdated.
            if (consentManager.canRequestAds()) {
                // Need to also initialize without UI update.
                initializeMobileAds();
            }
        }
        catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            Log.e("MyGoogleConsent", "Exception", ex);
        }
    }

    public final void initializeMobileAds() {
        try {
            // Initialize the Google Mobile Ads SDK if it was not already initialized.
            if (mobileAdsInitialized.getAndSet(true)) {
                return;
            }
            if (activity != null) {
                // The empty completion listener means nothing here waits for the initialization
                // result.
                MobileAds.initialize(activity, initializationStatus -> {});
                MobileAds.setRequestConfiguration(
                        new RequestConfiguration.Builder()
                                .setTestDeviceIds(Collections.singletonList("TEST-DEVICE-ID"))
                                .build());
            }
        }
        catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            Log.e("MyGoogleConsent", "Exception", ex);
        }
    }
    // Implement a method to update the UI and initialize the Mobile Ads SDK
    public final void onConsentUpdated(BaseActivity activity, FormError formError) {
        // Log the error.
        if (formError != null) {
            // The activity's local class name serves as the log tag, and the message has the form
            // code: message.
            Log.w(
                    activity.getLocalClassName(),
                    String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        }
        // Initialize the Mobile Ads SDK.
        if (consentManager.canRequestAds()) {
            initializeMobileAds();
        }
        // Runs as the consent callback after start has assigned consentManager; a REQUIRED
        // privacy-options status rebuilds the activity's menu, and any failure in that step is
        // ignored.
        if (consentManager.isPrivacyOptionsRequired()) {
            try {
                // Regenerate the options menu.
                activity.invalidateOptionsMenu();
            }
            catch (Exception ignored) {
            }
        }
    }

}
