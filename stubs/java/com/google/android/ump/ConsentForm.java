// Stand-in for the consent SDK's ConsentForm: only its dismissed-listener type is used.
package com.google.android.ump;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
