package core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.DataOutputStream;

/**
 * Freezes and enables packages and services through the root shell. Each change runs one pm
 * command written to su's stdin and reports whether it exited 0.
 */
public abstract class ServiceToggler {

    public static boolean isPackageEnabled(final Context context, final String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            switch (pm.getApplicationEnabledSetting(packageName)) {
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    return true;
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                    // Unset: the manifest's own value decides.
                    return pm.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS).enabled;
                default:
                    return false;
            }
        } catch (Exception ex) {
            Log.e("ServiceToggler", "Exception", ex);
            return false;
        }
    }

    public static boolean disablePackage(final Context context, final String packageName) {
        return runAsRoot("pm disable " + packageName);
    }

    public static boolean enablePackage(final Context context, final String packageName) {
        return runAsRoot("pm enable " + packageName);
    }

    // component is "package/class"
    public static boolean disableService(final Context context, final String component) {
        return runAsRoot("pm disable " + component);
    }

    public static boolean enableService(final Context context, final String component) {
        return runAsRoot("pm enable " + component);
    }

    public static boolean clearData(final String packageName) {
        return runAsRoot("pm clear " + packageName);
    }

    public static boolean hidePackage(final String packageName) {
        return runAsRoot("pm hide " + packageName);
    }

    public static boolean unhidePackage(final String packageName) {
        return runAsRoot("pm unhide " + packageName);
    }

    public static boolean runAsRoot(final String command) {
        try {
            Process su = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
            outputStream.writeBytes(command + "\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            outputStream.close();
            return su.waitFor() == 0;
        } catch (Exception ex) {
            Log.e("ServiceToggler", "Exception", ex);
            return false;
        }
    }
}
