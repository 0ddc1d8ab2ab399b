/*
 * Keeps one interstitial loaded while consent allows ads and puts it in front of opening a target
 * activity. loadAd is the only load path. It returns early without consent, while a load is in
 * flight, or while an ad is already held. The load callback stores the ad, attaches the dismiss
 * and show-failure handlers, and clears the loading flag. showAd records the target class first,
 * because those handlers open it later through startTargetActivity. After an ad is dismissed or
 * fails to show, the field is cleared, and another loadAd call is needed to hold a new one.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import base.BaseActivity;

/**
 * Holds at most one preloaded interstitial. showAd shows it first and opens the target activity
 * after dismissal, or when it fails to show. When no ad is ready, the target opens at once.
 */
public class InterstitialAds {
    /**
     * Must be a BaseActivity for showAd to display an ad; it is also used to read the ad unit
     * string and to start the target.
     */
    public final Context context;
    /**
     * Set on every showAd call and read when the ad closes, so a second showAd before dismissal
     * changes which activity opens.
     */
    public Class targetActivityClass;
    /**
     * True from the start of a load until either load callback runs; together with interstitialAd
     * it blocks overlapping requests.
     */
    public boolean loading = false;
    public InterstitialAd interstitialAd = null;
    public InterstitialAds(Context context)
    {
        this.context = context;
        // Loading starts at construction so an ad may be ready by the time showAd runs; without
        // consent at this point nothing is requested.
        loadAd();
    }
    /**
     * Static accessors over the instance fields; the load callback uses peekAd to reach the ad it
     * has just stored.
     */
    public static InterstitialAd peekAd(InterstitialAds ads)
    {
        return ads.interstitialAd;
    }
    public static void setLoading(InterstitialAds ads, boolean loading)
    {
        ads.loading = loading;
    }
    public static void setAd(InterstitialAds ads, InterstitialAd interstitialAd)
    {
        ads.interstitialAd = interstitialAd;
    }
    public InterstitialAd getAd()
    {
        return interstitialAd;
    }
    public void loadAd() {
        try {
            MyApplication app = MyApplication.getInstance();
            GoogleConsent googleConsent = app.getGoogleConsent();
            if (googleConsent == null) {
                return;
            }
            ConsentManager consentManager = googleConsent.getConsentManager();
            if ((consentManager == null) || !consentManager.canRequestAds()) {
                return;
            }

            // Checked after consent, so at most one request is in flight and an ad already held is
            // never replaced.
            if (loading || interstitialAd != null)
                return;
            loading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            // The ad unit id comes from the interstitial_ad_unit_id string resource.
            InterstitialAd.load(
                    context,
                    context.getString(R.string.interstitial_ad_unit_id),
                    adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd iad) {
                            interstitialAd = iad;
                            loading = false;
                            Log.i("MyInterstitialAd", "onAdLoaded");
                            // peekAd returns the ad assigned just above, so the handlers are
                            // attached to that exact ad before it can be shown.
                            peekAd(InterstitialAds.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // Called when fullscreen content is dismissed.
                                    interstitialAd = null;
                                    Log.d("MyInterstitialAd", "The ad was dismissed.");
                                    // Opens the target recorded by the most recent showAd.
                                    launchAfterDismiss(InterstitialAds.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Called when fullscreen content failed to show.
                                    interstitialAd = null;
                                    Log.d("MyInterstitialAd", "The ad failed to show.");
                                    // The target still opens, as it does when no ad is held.
                                    launchAfterDismiss(InterstitialAds.this);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when fullscreen content is shown.
                                    Log.d("MyInterstitialAd", "The ad was shown.");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("MyInterstitialAd", loadAdError.getMessage());
                            // Clearing loading lets a later loadAd call try again.
                            interstitialAd = null;
                            loading = false;
                        }
                    });
        } catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            Log.e("MyInterstitialAd", "Exception", ex);
        }
    }
    public void showAd(Class targetActivityClass)
    {
        try {
            this.targetActivityClass = targetActivityClass;
            // With an ad held, the target opens from the dismiss or show-failure handler instead
            // of here.
            if (interstitialAd != null) {
                // The cast requires the context to be a BaseActivity; otherwise the exception is
                // caught below and the target does not open.
                interstitialAd.show((BaseActivity) context);
            } else {
                startTargetActivity();
            }
        } catch (Exception ex) {
            reporting.ErrorReporter.getInstance().recordException(ex);
            Log.e("MyInterstitialAd", "Exception", ex);
        }
    }
    public static void launchAfterDismiss(InterstitialAds ads) {
        ads.startTargetActivity();
    }
    public final void startTargetActivity()
    {
        try {
            Intent intent = new Intent(context, targetActivityClass);
            // If the target already runs in this task, the activities above it are closed instead
            // of a new copy being stacked on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        catch (Exception ex) {
            // Failures here are only logged, not sent to the error reporter; a null
            // targetActivityClass makes the Intent constructor throw and ends up here.
            Log.e("MyInterstitialAd", "Exception", ex);
        }
    }
}
