/*
 * Wraps the User Messaging Platform's consent information in a lazily created shared instance. It
 * reports whether ads may be requested and whether a privacy-options entry is required.
 * requestConsentUpdate refreshes the consent information and, on success, loads and shows the
 * consent form if one is needed; each path ends in a ConsentCallback call carrying a FormError
 * that may be null.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {
    // Declare variables
    public static ConsentManager instance;
    /**
     * canRequestAds and isPrivacyOptionsRequired both read the state held here, which
     * requestConsentUpdate refreshes.
     */
    public final ConsentInformation consentInformation;
    public interface ConsentCallback
    {
        /**
         * Receives the FormError reported by the failed step, passed through unchanged.
         */
        void onConsentResult(FormError formError);
    }
    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }
    public ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
    /**
     * The activity is used to build the debug settings and to host the consent form, so it must be
     * a live foreground activity when this is called.
     */
    public void requestConsentUpdate(Activity activity, ConsentCallback callback) {
        ConsentDebugSettings debugSettings =
                new ConsentDebugSettings.Builder(activity)
                        .addTestDeviceHashedId("TEST-DEVICE-HASHED-ID")
                        .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                        .setConsentDebugSettings(debugSettings)
                        .build();
        // On failure the update's FormError goes straight to the callback. On success the callback
        // is reached through UserMessagingPlatform.loadAndShowConsentFormIfRequired.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> callback.onConsentResult(formError)),
                formError -> callback.onConsentResult(formError));
    }
    /**
     * True only for REQUIRED; any other status, including an unknown one, gives false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

}
