package app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Store pages: the market: link opens the store app, the web link is used when there is none.
 */
public abstract class ExternalLinks {

    public static void openMoreApps(final Context context) {
        open(context, "market://search?q=pub:Brilevex", "https://play.google.com/store/search?q=pub:Brilevex");
    }

    public static void openRatePage(final Activity activity) {
        final String appId = activity.getPackageName();
        open(activity, "market://details?id=" + appId, "https://play.google.com/store/apps/details?id=" + appId);
    }

    public static void open(final Context context, final String marketUrl, final String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException anfe) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
            } catch (Exception ex) {
                Log.e("ExternalLinks", "Exception", ex);
            }
        }
    }
}
