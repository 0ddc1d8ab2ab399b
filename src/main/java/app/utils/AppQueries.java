package app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import data.AppEntry;
import data.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries of the package manager and the activity manager.
 */
public abstract class AppQueries {

    // ----------------------------------------------------------------------
    // Every installed package; run state 1 marks a running one
    // ----------------------------------------------------------------------
    public static List<AppInfo> loadApps(final Context context) {
        List<AppInfo> apps = new ArrayList<AppInfo>();
        try {
            PackageManager pm = context.getPackageManager();
            ArrayList<String> running = getRunningPackages(context);
            for (ApplicationInfo info : pm.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES | PackageManager.MATCH_DISABLED_COMPONENTS)) {
                apps.add(toAppInfo(pm, info, running));
            }
        } catch (Exception ex) {
            Log.e("AppQueries", "Exception", ex);
        }
        return apps;
    }

    // ----------------------------------------------------------------------
    // One package's row data; the service count is filled in later
    // ----------------------------------------------------------------------
    public static AppInfo toAppInfo(final PackageManager pm, final ApplicationInfo info, final List<String> running) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppName(info.loadLabel(pm).toString());
        appInfo.setPackageName(info.packageName);
        appInfo.setApplicationInfo(info);
        appInfo.setFlags(info.flags);
        appInfo.setServiceCount(-1);
        appInfo.setRunState(running.contains(info.packageName) ? 1 : 0);
        return appInfo;
    }

    // ----------------------------------------------------------------------
    // Package names of the running processes
    // ----------------------------------------------------------------------
    public static ArrayList<String> getRunningPackages(final Context context) {
        ArrayList<String> packages = new ArrayList<String>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pkgList == null) {
                    packages.add(process.processName);
                    continue;
                }
                for (String packageName : process.pkgList) {
                    if (!packages.contains(packageName)) packages.add(packageName);
                }
            }
        } catch (Exception ex) {
            Log.e("AppQueries", "Exception", ex);
        }
        return packages;
    }

    // ----------------------------------------------------------------------
    // Running services as "package/class"
    // ----------------------------------------------------------------------
    public static List<String> getRunningServiceNames(final Context context) {
        List<String> names = new ArrayList<String>();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
                names.add(service.service.getPackageName() + "/" + service.service.getClassName());
            }
        } catch (Exception ex) {
            Log.e("AppQueries", "Exception", ex);
        }
        return names;
    }

    // ----------------------------------------------------------------------
    // Services the package declares, disabled ones included
    // ----------------------------------------------------------------------
    public static List<AppEntry> getServices(final Context context, final String packageName, final int flags) {
        List<AppEntry> entries = new ArrayList<AppEntry>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, flags | PackageManager.GET_SERVICES | PackageManager.MATCH_DISABLED_COMPONENTS);
            if (info.services == null) return entries;
            for (android.content.pm.ServiceInfo service : info.services) {
                AppEntry entry = new AppEntry();
                entry.className = service.name;
                entry.packageName = service.packageName;
                // The service's own label, else its class name without the package
                entry.label = (service.labelRes != 0 || service.nonLocalizedLabel != null)
                              ? service.loadLabel(pm).toString()
                              : service.name.substring(service.name.lastIndexOf('.') + 1);
                entries.add(entry);
            }
        } catch (Exception ex) {
            Log.e("AppQueries", "Exception", ex);
        }
        return entries;
    }

    // ----------------------------------------------------------------------
    // Whether package/class is in the running services list
    // ----------------------------------------------------------------------
    public static boolean isServiceRunning(final String packageName, final String className, final List names) {
        return names != null && names.contains(packageName + "/" + className);
    }

    // ----------------------------------------------------------------------
    // The service's enabled setting, the manifest's default when unset
    // ----------------------------------------------------------------------
    public static boolean isServiceEnabled(final Context context, final String packageName, final String className) {
        try {
            PackageManager pm = context.getPackageManager();
            ComponentName component = new ComponentName(packageName, className);
            switch (pm.getComponentEnabledSetting(component)) {
                case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                    return true;
                case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
                    return pm.getServiceInfo(component, PackageManager.MATCH_DISABLED_COMPONENTS).enabled;
                default:
                    return false;
            }
        } catch (Exception ex) {
            Log.e("AppQueries", "Exception", ex);
            return false;
        }
    }
}
