// Stand-in for the ad SDK's MobileAds: no network; initialize completes at once.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static RequestConfiguration requestConfiguration;

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object status);
    }

    /**
     * Calls back at once with a null status, while the real SDK calls back when initialization
     * completes.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener != null) listener.onInitializationComplete(null);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
