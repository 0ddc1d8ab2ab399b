package data;

import android.content.pm.ApplicationInfo;

/**
 * What the package detail dialog shows. listType is 1 installed, 2 bloatware, 3 system; attribute
 * is the run state (1 = running).
 */
public class AppDetail {
    public String appName;
    public String packageName;
    public int attribute;
    public ApplicationInfo applicationInfo;
    public String path;
    public String size;
    public String description;
    public int listType;
    public boolean systemApp;
    public String tag;
    public boolean tagged;
    public boolean frozen;

    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setAttribute(int attribute) { this.attribute = attribute; }
    public boolean isRunning() { return attribute == 1; }
    public ApplicationInfo getApplicationInfo() { return applicationInfo; }
    public void setApplicationInfo(ApplicationInfo applicationInfo) { this.applicationInfo = applicationInfo; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getListType() { return listType; }
    public void setListType(int listType) { this.listType = listType; }
    public void setSystemApp(boolean systemApp) { this.systemApp = systemApp; }
    public void setTag(String tag) { this.tag = tag; }
    public void setTagged(boolean tagged) { this.tagged = tagged; }
    public boolean isFrozen() { return frozen; }
    public void setFrozen(boolean frozen) { this.frozen = frozen; }
}
