// Stand-in for the consent SDK's ConsentDebugSettings: holds the hashed test device ids.
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    public final List<String> testDeviceHashedIds = new ArrayList<>();

    public static class Builder {
        public final ConsentDebugSettings settings = new ConsentDebugSettings();

        /**
         * Ignores the context, and the SDK's debug-geography setter is absent here.
         */
        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String id) {
            settings.testDeviceHashedIds.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return settings;
        }
    }
}
