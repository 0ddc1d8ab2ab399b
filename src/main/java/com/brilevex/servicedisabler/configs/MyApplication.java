package com.brilevex.servicedisabler.configs;

import android.app.Application;
import android.os.Environment;

import app.ads.GoogleConsent;

import data.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the app lists shared by the screens, the package picked for the services screen, the
 * premium and reload flags and the consent helper. The lists are never null.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    // Every installed package, as loaded by AppLoader
    public List<AppInfo> installedApps = new ArrayList<>();
    // The three exclusive tab lists, their union, and the favourite and search tabs
    public List<AppInfo> allApps = new ArrayList<>();
    public List<AppInfo> userApps = new ArrayList<>();
    public List<AppInfo> bloatwareApps = new ArrayList<>();
    public List<AppInfo> systemApps = new ArrayList<>();
    public List<AppInfo> favoriteApps = new ArrayList<>();
    public List<AppInfo> searchResults = new ArrayList<>();
    public List<String> taggedPackages = new ArrayList<>();
    public final Map<String, String> targetInfo = new HashMap<>();
    public boolean premium = false;
    public boolean reloadNeeded = false;
    public GoogleConsent googleConsent;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        googleConsent = new GoogleConsent();
    }

    public List<AppInfo> getInstalledApps() { return installedApps; }
    public void setInstalledApps(List<AppInfo> apps) { installedApps = apps; }
    public List<AppInfo> getAllApps() { return allApps; }
    public void setAllApps(List<AppInfo> apps) { allApps = apps; }
    public List<AppInfo> getUserApps() { return userApps; }
    public void setUserApps(List<AppInfo> apps) { userApps = apps; }
    public List<AppInfo> getBloatwareApps() { return bloatwareApps; }
    public void setBloatwareApps(List<AppInfo> apps) { bloatwareApps = apps; }
    public List<AppInfo> getSystemApps() { return systemApps; }
    public void setSystemApps(List<AppInfo> apps) { systemApps = apps; }
    public List<AppInfo> getFavoriteApps() { return favoriteApps; }
    public void setFavoriteApps(List<AppInfo> apps) { favoriteApps = apps; }
    public List<AppInfo> getSearchResults() { return searchResults; }
    public void setSearchResults(List<AppInfo> apps) { searchResults = apps; }
    public List<String> getTaggedPackages() { return taggedPackages; }

    public void setSelectedPackage(String appName, String packageName) {
        targetInfo.put("app_name", appName);
        targetInfo.put("package_name", packageName);
    }

    public Map<String, String> getTargetInfo() { return targetInfo; }

    public boolean isPremium() { return premium; }
    public void setPremium(boolean premium) { this.premium = premium; }
    public boolean isReloadNeeded() { return reloadNeeded; }
    public void setReloadNeeded(boolean reloadNeeded) { this.reloadNeeded = reloadNeeded; }
    public GoogleConsent getGoogleConsent() { return googleConsent; }

    // Folder of the APK backups, relative to external storage and ending with a slash
    public String getBackupFolder() {
        return "RootServiceDisabler/backup/";
    }

    public String getBackupPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getBackupFolder();
    }
}
