/*
 * Helpers the app screens call for a single package: opening help, settings or its launch intent,
 * web searches, and building detail and service rows. getAppDetails and getPackageCategory read
 * MyApplication's cached app lists and match package names case-insensitively. getAppRows and
 * getAppRowsFiltered turn AppQueries service entries into ServiceInfo rows marked running or
 * disabled, sorted by label; the filtered form takes the running-service list from the caller
 * instead of fetching it. The search helpers try the system web-search intent first and fall back
 * to a browser URL.
 */
package app.utils;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import data.ServiceInfo;
import data.PackageNameLookup;

import com.brilevex.servicedisabler.activity.HelpActivity;
import com.brilevex.servicedisabler.configs.MyApplication;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class AppUtils {

    // ----------------------------------------------------------------------
    // Open help screen
    // ----------------------------------------------------------------------
    public static void openHelpActivity(final Context context, final boolean force) {
        try {
            final data.AppPreferences prefs = data.AppPreferences.getInstance(context);
            // Continues when the flag is still true (its default) or force is set; otherwise
            // returns without changing anything.
            if (!(prefs.getBoolean("help_activity_flag", true) || force)) {
                return;
            }
            // Cleared before starting, so the automatic path opens help only once and later opens
            // need force.
            prefs.putBoolean("help_activity_flag", false);
            Intent intent   = new Intent(context, HelpActivity.class);
            // CLEAR_TOP brings an existing HelpActivity forward and closes activities above it
            // instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e("AppUtils", "Exception", ex);
        }
    }

    // ----------------------------------------------------------------------
    // Check whether arrayList contains package packageName
    // ----------------------------------------------------------------------
    public static boolean containsPackage(final ArrayList<String> arrayList, final String packageName) {
        // Case-insensitive; a null element throws NullPointerException, which is not caught here.
        for (String s : arrayList) {
            if (s.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    // ----------------------------------------------------------------------
    // Invoke search with search term
    // ----------------
    // "what is $packageName $extra android"
    // ----------------
    public static void webSearchAbout(final Context context, final String packageName, final String extra) {
        // Example: packageName com.example.app with extra "service" gives "What is com.example.app
        // service Android"; a null extra is appended as the text null.
        final String searchText = "What is " + packageName + " " + extra + " Android";

        try {
            // ACTION_WEB_SEARCH goes to an installed search app; if starting it throws, the query
            // is opened as a web URL instead.
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, searchText);
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                // URLEncoder turns spaces into + and escapes reserved characters so the text fits
                // after the # in the URL.
                String query        = URLEncoder.encode(searchText, "utf-8");
                String searchUrl    = "https://www.google.com/?gws_rd=ssl#q=" + query;
                Intent intent       = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(searchUrl));
                context.startActivity(intent);
            } catch (Exception ex2) {
                Log.e("AppUtils", "Exception", ex2);
                // Reached only when both intents failed to start.
                Toast
                .makeText(context, "Enable package [com.google.android.googlequicksearchbox] before using Google Search function!", Toast.LENGTH_LONG)
                .show();
            }
        }
    }

    // ----------------------------------------------------------------------
    // Get detail for app
    // ----------------------------------------------------------------------
    public static data.AppDetail getAppDetails(final Context context, final String packageName) {
        MyApplication app = MyApplication.getInstance();

        data.AppInfo selectedAppInfo = null;

        // Linear, case-insensitive search of the installed list; the first match wins.
        for (int j = 0; j < app.getInstalledApps().size(); j++) {
            data.AppInfo appInfo = app.getInstalledApps().get(j);

            if (appInfo.getPackageName().equalsIgnoreCase(packageName)) {
                selectedAppInfo = appInfo;
                break;
            }
        }

        // Stays null when the package is not in the list, so callers must check for null.
        data.AppDetail appData = null;

        if (selectedAppInfo != null) {
            appData = new data.AppDetail();

            // The setters run in order inside one try; if one throws, the partly filled object is
            // still returned.
            try {
                appData.setAppName(selectedAppInfo.getAppName());
                appData.setPackageName(packageName);
                appData.setAttribute(selectedAppInfo.getRunState());
                appData.setApplicationInfo(selectedAppInfo.getApplicationInfo());
                appData.setPath(selectedAppInfo.getApplicationInfo().sourceDir);

                // String.format uses the default locale, so the separator may be a comma; for
                // example 12,582,912 bytes is 12.0 MB and becomes "12.00 MB".
                String apkSize      = String.format("%.2f", FileUtils.getApkSizeMb(selectedAppInfo.getApplicationInfo())) + " MB";
                appData.setSize(apkSize);
                String description  = data.PackageNameLookup.lookup(packageName);
                String label        = PackageNameLookup.lookup(packageName);
                // The label and the description come from the same lookup of the shipped descriptions.
                description         = (label == null)
                                      ? description : label;

                appData.setDescription(description);
                // Category codes come from getPackageCategory and are 1, 2 or 3.
                appData.setListType(getPackageCategory(app, packageName));

                // FLAG_SYSTEM is 1, so masking leaves 0 or 1.
                boolean isSystemApp = (selectedAppInfo.getFlags() & (ApplicationInfo.FLAG_SYSTEM)) == 1;
                appData.setSystemApp(isSystemApp);

                // Tagged only when the tagged collection exists and contains this exact name; the
                // tag text is then set to empty.
                if (app.getTaggedPackages() != null && app.getTaggedPackages().contains(packageName)) {
                    appData.setTag("");
                    appData.setTagged(true);
                } else {
                    appData.setTagged(false);
                }

                // Frozen is the inverse of the enabled state that ServiceToggler reports.
                boolean isDisabled  = !(core.ServiceToggler
                                    .isPackageEnabled(context, packageName));
                appData.setFrozen(isDisabled);
            } catch (Exception ex) {
                Log.e("AppUtils", "Exception", ex);
            }
        }

        return appData;
    }

    // ----------------------------------------------------------------------
    // Get category of passed in package (1, 2 or 3)
    // ----------------------------------------------------------------------
    public static int getPackageCategory(final MyApplication app, final String packageName) {
        // The user apps are checked first, so a package in both lists returns 1. A package in
        // neither returns 3.
        for (int i = 0; i < app.getUserApps().size(); i++) {
            data.AppInfo appInfo = app.getUserApps().get(i);

            if (appInfo.getPackageName().equalsIgnoreCase(packageName)) {
                return 1;
            }
        }

        // Reached only after no user app matched.
        for (int i = 0; i < app.getBloatwareApps().size(); i++) {
            data.AppInfo appInfo = app.getBloatwareApps().get(i);

            if (appInfo.getPackageName().equalsIgnoreCase(packageName)) {
                return 2;
            }
        }

        return 3;
    }

    // ----------------------------------------------------------------------
    // Launch app
    // ----------------------------------------------------------------------
    public static void launchApp(final Context context, final PackageManager pm, final String packageName) {
        try {
            // getLaunchIntentForPackage returns null for packages without a launcher activity, and
            // then nothing happens.
            Intent i = pm.getLaunchIntentForPackage(packageName);

            if (i != null) {
                // NEW_TASK lets the start succeed from a non-Activity context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } catch (Exception ex) {
            Log.e("AppUtils", "Exception", ex);
        }
    }

    // ----------------------------------------------------------------------
    // Get services for an app
    // ----------------------------------------------------------------------
    public static ArrayList<ServiceInfo> getAppRows(final Context context, final String packageName) {
        ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

        // runningServices is loaded once per call and searched for each entry.
        List<data.AppEntry> appEntries = AppQueries.getServices(context, packageName, 0);
        List runningServices           = AppQueries.getRunningServiceNames(context);

        // Null entries are skipped, and an entry whose status query throws is logged and left out,
        // so the result can be shorter than appEntries.
        for (data.AppEntry appEntry : appEntries) {
            if (appEntry != null) {
                try {
                    ServiceInfo item   = new ServiceInfo();
                    item.className     = appEntry.className;
                    item.label         = appEntry.label;
                    item.packageName   = appEntry.packageName;
                    // Matched by package and class name against the list fetched once above.
                    item.running       = AppQueries.isServiceRunning(appEntry.packageName, appEntry.className, runningServices);
                    item.disabled      = !AppQueries.isServiceEnabled(context, appEntry.packageName, appEntry.className);
                    serviceInfos.add(item);
                } catch (Exception ex) {
                    Log.e("AppUtils", "Exception", ex);
                }
            }
        }

        try {
            // Case-insensitive ordering by label; a null label throws inside compare, the catch
            // logs it, and the list is still returned.
            Collections.sort(serviceInfos, new Comparator<ServiceInfo>() {
                private int compareNames(ServiceInfo obj1, ServiceInfo obj2) {
                    return obj1.label.toLowerCase().compareTo(obj2.label.toLowerCase());
                }

                @Override
                public int compare(ServiceInfo obj1, ServiceInfo obj2) {
                    return compareNames(obj1, obj2);
                }
            });
        } catch (Exception ex) {
            Log.e("AppUtils", "Exception", ex);
        }

        return serviceInfos;
    }

    // ----------------------------------------------------------------------
    // Get services for an app with runningServices
    // ----------------------------------------------------------------------
    public static ArrayList<ServiceInfo> getAppRowsFiltered(final Context context, final String packageName, final List runningServices) {
        // Same as getAppRows except that the caller supplies runningServices, so one fetch can
        // serve many packages.
        ArrayList<ServiceInfo> serviceInfos = new ArrayList<ServiceInfo>();

        List<data.AppEntry> appEntries = AppQueries.getServices(context, packageName, 0);

        for (data.AppEntry appEntry : appEntries) {
            if (appEntry != null) {
                try {
                    ServiceInfo item   = new ServiceInfo();
                    item.className     = appEntry.className;
                    item.label         = appEntry.label;
                    item.packageName   = appEntry.packageName;
                    item.running       = AppQueries.isServiceRunning(appEntry.packageName, appEntry.className, runningServices);
                    item.disabled      = !AppQueries.isServiceEnabled(context, appEntry.packageName, appEntry.className);
                    serviceInfos.add(item);
                } catch (Exception ex) {
                    Log.e("AppUtils", "Exception", ex);
                }
            }
        }

        try {
            Collections.sort(serviceInfos, new Comparator<ServiceInfo>() {
                private int compareNames(ServiceInfo obj1, ServiceInfo obj2) {
                    return obj1.label.toLowerCase().compareTo(obj2.label.toLowerCase());
                }

                @Override
                public int compare(ServiceInfo obj1, ServiceInfo obj2) {
                    return compareNames(obj1, obj2);
                }
            });
        } catch (Exception ex) {
            Log.e("AppUtils", "Exception", ex);
        }

        return serviceInfos;
    }

    // ----------------------------------------------------------------------
    // Invoke search with search term
    // ----------------
    // "what is $serviceName service android"
    // ----------------
    public static void webSearchService(final Context context, final String serviceName, final String className) {
        // Example: service name Sync gives "What is Sync service Android".
        final String searchText = "What is " + serviceName + " service Android";

        try {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.putExtra(SearchManager.QUERY, searchText);
            context.startActivity(intent);
        } catch (Exception ex) {
            try {
                // Same fallback as webSearchAbout, with the charset named through
                // StandardCharsets.
                String query        = URLEncoder.encode(searchText, StandardCharsets.UTF_8.name());
                String searchUrl    = "https://www.google.com/?gws_rd=ssl#q=" + query;
                Intent intent       = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(searchUrl));
                context.startActivity(intent);
            } catch (Exception ex2) {
                Log.e("AppUtils", "Exception", ex2);
                Toast
                .makeText(context, "Enable package [com.google.android.googlequicksearchbox] before using Google Search function!", Toast.LENGTH_LONG)
                .show();
            }
        }
    }

    // ----------------------------------------------------------------------
    // Open app settings
    // ----------------------------------------------------------------------
    public static void openAppSettings(final Context context, final String packageName) {
        try {
            Intent intent = new Intent();
            // Opens the system app-details screen for the package; a failure to start it is only
            // logged.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e("AppUtils", "Exception", ex);
        }
    }
}
