/*
 * Finds the activity's banner AdView, hides it, and requests a banner only when the user is not
 * premium and the shared ConsentManager allows ad requests. The view stays hidden while the ad
 * loads. When the ad reports loaded, updateVisibility checks the same premium and consent
 * conditions again before showing it, and a close or a failed load hides it again. Exceptions from
 * setup, loading or visibility changes are recorded through the error reporter and logged instead
 * of being thrown.
 */
package app.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import base.BaseActivity;

public class BannerAds {
    /**
     * Read once at construction; loadBannerAd and updateVisibility both read premium and consent
     * state through it.
     */
    public final MyApplication app = MyApplication.getInstance();
    /**
     * Null when the activity layout has no adView, and every method that touches it checks for
     * that first.
     */
    public AdView adView;
    public BannerAds(Context context)
    {
        try {
            // The context must be a BaseActivity; any other context throws ClassCastException,
            // which the catch below records, so adView stays null and no ad is requested.
            BaseActivity activity = (BaseActivity) context;
            View view = activity.findViewById(R.id.adView);
            if (view != null) {
                adView = (AdView) view;
                // Hidden up front so the banner slot takes no space until onAdLoaded shows it.
                adView.setVisibility(View.GONE);
            }
            // Runs even when no view was found; loadBannerAd then passes its checks but sends no
            // request.
            loadBannerAd(context);
        }
        catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            android.util.Log.e("MyBannerAds", "Exception", ex);
        }
    }
    /**
     * Static accessor the listener below uses to read the outer instance's view.
     */
    public static AdView getAdView(BannerAds bannerAds) {
        return bannerAds.adView;
    }
    public final void loadBannerAd(Context context) {
        try {
            // Each early return leaves the view hidden, as the constructor set it: a premium user,
            // no consent holder yet, or consent that does not allow ads.
            if (app.isPremium()) {
                return;
            }
            GoogleConsent googleConsent = app.getGoogleConsent();
            if (googleConsent == null) {
                return;
            }
            ConsentManager consentManager = googleConsent.getConsentManager();
            if ((consentManager == null) || !consentManager.canRequestAds()) {
                return;
            }
            if (adView != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setVisibility(View.GONE);
                // The listener reads the view through getAdView on each event, so it always acts
                // on this instance's current field.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (getAdView(BannerAds.this) != null) {
                            getAdView(BannerAds.this).setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        if (getAdView(BannerAds.this) != null) {
                            getAdView(BannerAds.this).setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Visibility is checked again here instead of being forced on, so a
                        // premium or consent change between the request and the load still keeps
                        // the banner hidden.
                        updateVisibility();
                    }
                });
            }
        }  catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            Log.e("MyBannerAds", "Exception", ex);
        }
    }
    /**
     * Shows the banner only when all three checks pass; every other outcome, including an
     * exception, sets it GONE. Does nothing when no view was found.
     */
    public void updateVisibility() {
        if (adView != null) {
            try {
                if (app.isPremium()) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                GoogleConsent googleConsent = app.getGoogleConsent();
                if (googleConsent == null) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                ConsentManager consentManager = googleConsent.getConsentManager();
                if ((consentManager == null) || !consentManager.canRequestAds()) {
                    adView.setVisibility(View.GONE);
                    return;
                }
                adView.setVisibility(View.VISIBLE);
            }
            catch (Exception ex) {
                reporting.ErrorReporter.getInstance().recordException(ex);
                Log.e("MyBannerAds", "Exception", ex);
                adView.setVisibility(View.GONE);
            }
        }
    }
}
