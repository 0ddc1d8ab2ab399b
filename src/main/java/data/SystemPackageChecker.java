package data;

import com.brilevex.rootservicedisabler.R;

import java.util.Map;

/**
 * Known bloatware packages, from res/raw/bloatware_packages.
 */
public abstract class SystemPackageChecker {
    public static Map<String, String> packages;

    public static synchronized boolean isBloatware(String packageName) {
        if (packages == null) packages = ShippedData.read(R.raw.bloatware_packages);
        return packages.containsKey(packageName);
    }
}
