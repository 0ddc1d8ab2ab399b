/*
 * Decides when to ask for a store rating and shows the rating dialog. rateAppIfDue counts launches
 * and records the first-launch time in the apprater2 preferences. Once both thresholds are met, it
 * passes its editor to showRateDialog, and the never button later uses that editor to store the
 * opt-out flag.
 */
package app.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brilevex.rootservicedisabler.R;

public abstract class AppRater {

    public static void rateAppIfDue(final Context context) {
        try {
            // Mode 0 is MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences("apprater2", 0);

            // After an opt-out this returns before counting, so launch_count stops growing.
            if (prefs.getBoolean("dontshowagain", false)) {
                return ;
            }

            SharedPreferences.Editor editor = prefs.edit();

            // Counts this call as a launch; the very first call stores 1.
            long launchCount                  = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launchCount);

            // Get date of first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);

            // 0 means no date was recorded yet, so the first call stamps the current time and
            // later calls keep it.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least 10 days before opening
            if (launchCount >= 10) {
                // The offset is 864,000,000 ms, which fits in int arithmetic. Both conditions must
                // hold: 10 launches within 3 days still waits until day 10, and after that every
                // call shows the dialog until the never button is used.
                if (System.currentTimeMillis() >= date_firstLaunch + (10 * 24 * 60 * 60 * 1000)) {
                    showRateDialog(context, editor);
                }
            }

            // show returns at once, so this commit of count and date happens while the dialog is
            // still open.
            editor.commit();
        } catch (Exception ex) {
            Log.e("AppRater", "Exception", ex);
        }
    }

    /**
     * Callable with a null editor, in which case the never button only closes the dialog.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button rateButton = dialog.findViewById(R.id.b1);

        // ------------------------------------------------------------
        // Rate
        // ------------------------------------------------------------
        rateButton.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                final String appId =  context.getPackageName();

                try {
                    // The market: URI opens a store app; when no activity handles it,
                    // ActivityNotFoundException sends control to the web URL below.
                    context.startActivity(new Intent(
                                              Intent.ACTION_VIEW,
                                              Uri.parse("market://details?id=" + appId)));
                    // Dismissed only on this path; after the web fallback the dialog stays open.
                    dialog.dismiss();
                } catch (ActivityNotFoundException anfe) {
                    try {
                        String url = "https://play.google.com/store/apps/details?id=" + appId;
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                         Uri.parse(url)));
                    } catch (Exception ex) {
                        Log.e("AppRater", "Exception", ex);
                    }
                }
            }
        });

        Button laterButton = dialog.findViewById(R.id.b2);

        // ------------------------------------------------------------
        // Just close the dialog
        // ------------------------------------------------------------
        laterButton.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                // Nothing is stored, so the dialog returns on the next due call.
                dialog.dismiss();
            }
        });

        Button neverButton = dialog.findViewById(R.id.b3);

        // ------------------------------------------------------------
        // Never show again
        // ------------------------------------------------------------
        neverButton.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                if (editor != null) {
                    // Writes into the same apprater2 file that rateAppIfDue checks first.
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
