package device;

import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Device stand-in: Robolectric's package manager, which first takes in what the stand-in `pm`
 * (stubs/bin/pm, run through `su`) recorded, so the enabled settings answer what pm set.
 * Registered in src/test/resources/robolectric.properties.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class DevicePackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected int getApplicationEnabledSetting(String packageName) {
        applyPmState();
        return super.getApplicationEnabledSetting(packageName);
    }

    @Implementation
    @Override
    protected int getComponentEnabledSetting(ComponentName componentName) {
        applyPmState();
        return super.getComponentEnabledSetting(componentName);
    }

    /**
     * Unlike Robolectric's base shadow, which answers only from settings made through the
     * PackageManager API, each query first applies every enable or disable line read from
     * pm-state.
     */
    private void applyPmState() {
        for (String line : Device.read("pm-state")) {
            String[] parts = line.split(" ", 2);
            if (parts.length < 2 || !(parts[0].equals("disable") || parts[0].equals("enable"))) continue;
            int state = parts[0].equals("disable")
                    ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
            if (parts[1].contains("/")) {
                super.setComponentEnabledSetting(ComponentName.unflattenFromString(parts[1]), state, 0);
            } else {
                super.setApplicationEnabledSetting(parts[1], state, 0);
            }
        }
    }
}
