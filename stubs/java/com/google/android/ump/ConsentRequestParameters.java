// Stand-in for the consent SDK's ConsentRequestParameters: holds the debug settings.
package com.google.android.ump;

public class ConsentRequestParameters {
    public ConsentDebugSettings debugSettings;

    /**
     * Lacks the SDK's under-age-of-consent tag setter.
     */
    public static class Builder {
        public final ConsentRequestParameters params = new ConsentRequestParameters();

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            params.debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return params;
        }
    }
}
