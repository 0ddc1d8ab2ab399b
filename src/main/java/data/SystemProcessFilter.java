package data;

import com.brilevex.rootservicedisabler.R;

import java.util.Map;

/**
 * Processes never listed, from res/raw/excluded_processes.
 */
public abstract class SystemProcessFilter {
    public static Map<String, String> processes;

    public static synchronized boolean isExcluded(String processName) {
        if (processes == null) processes = ShippedData.read(R.raw.excluded_processes);
        return processes.containsKey(processName);
    }
}
