// Stand-in for the consent SDK's UserMessagingPlatform: one shared ConsentInformation; no consent form is ever needed.
package z4;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static final ConsentInformation INFO = new ConsentInformation();

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return INFO;
    }

    /** Would show the consent form if one were required; none is, so reports a null error at once. */
    public static void b(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
