package data;

import android.content.pm.ApplicationInfo;

/**
 * One installed package as the lists show it. serviceCount is -1 until the services are counted;
 * runState 1 means running.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public ApplicationInfo applicationInfo;
    public int flags;
    public int serviceCount = -1;
    public int disabledServiceCount;
    public int runningServiceCount;
    public int runState;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public ApplicationInfo getApplicationInfo() { return applicationInfo; }
    public void setApplicationInfo(ApplicationInfo applicationInfo) { this.applicationInfo = applicationInfo; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    public int getServiceCount() { return serviceCount; }
    public void setServiceCount(int serviceCount) { this.serviceCount = serviceCount; }
    public int getDisabledServiceCount() { return disabledServiceCount; }
    public void setDisabledServiceCount(int count) { this.disabledServiceCount = count; }
    public int getRunningServiceCount() { return runningServiceCount; }
    public void setRunningServiceCount(int count) { this.runningServiceCount = count; }
    public int getRunState() { return runState; }
    public void setRunState(int runState) { this.runState = runState; }
}
