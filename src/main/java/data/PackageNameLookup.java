package data;

import com.brilevex.rootservicedisabler.R;

import java.util.Map;

/**
 * Descriptions of known packages, from res/raw/package_descriptions; null when unknown.
 */
public abstract class PackageNameLookup {
    public static Map<String, String> descriptions;

    public static synchronized String lookup(String packageName) {
        if (descriptions == null) descriptions = ShippedData.read(R.raw.package_descriptions);
        return descriptions.get(packageName);
    }
}
