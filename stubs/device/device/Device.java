/*
 * Builds a device for the tests under Robolectric. reset clears the shared process and service
 * lists and rewrites the files under DIR. installPackage registers a package with the shadow
 * package manager and writes a 1536 KiB APK. It adds starred services and their process to the
 * lists, sets those lists on the shadow ActivityManager, and appends the name to the packages
 * file. settle idles the main looper until every pool- thread is inside getTask and the looper is
 * idle, giving up silently after ten seconds.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * Device stand-in: the phone's installed packages, running processes and services, and its root
 * shell (stubs/bin/su and pm), under Robolectric. State shared with su and pm lives in
 * $DEVICE_DIR (target/device).
 */
public class Device {
    public static final File DIR = new File(System.getenv().getOrDefault("DEVICE_DIR", "target/device"));
    public static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
    public static final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    /** Empties the device: no packages of its own, no pm changes, root granted. */
    public static void reset() {
        processes.clear();
        services.clear();
        new File(DIR, "apks").mkdirs();
        write("packages", RuntimeEnvironment.getApplication().getPackageName() + "\n");
        write("pm-state", "");
        setRooted(true);
    }

    /** A small phone: user apps, known bloatware and system packages, some running. */
    public static void install() {
        reset();
        installPackage("Notes", "com.example.notes", false, "SyncService*", "ReminderService");
        installPackage("Weather", "com.example.weather", false, "UpdateService");
        installPackage("Calculator", "com.example.calculator", false);
        installPackage("App Manager", "com.facebook.appmanager", true, "UpdateService*", "InstallService");
        installPackage("Duo", "com.google.android.apps.tachyon", true, "CallService");
        installPackage("Files", "com.google.android.documentsui", true, "FileOperationService");
        installPackage("System UI", "com.android.systemui", true, "KeyguardService*", "ScreenshotService");
    }

    /**
     * Installs a package with an APK under $DEVICE_DIR/apks. Each service is a class name in the
     * package; a trailing * marks it running, which makes the package's process run too.
     */
    public static void installPackage(String label, String packageName, boolean system, String... serviceNames) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.processName = packageName;
        app.nonLocalizedLabel = label;
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        app.enabled = true;
        File apk = new File(DIR, "apks/" + packageName + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(1536 * 1024);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        app.sourceDir = app.publicSourceDir = apk.getAbsolutePath();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = app;
        info.services = new ServiceInfo[serviceNames.length];
        boolean running = false;
        for (int i = 0; i < serviceNames.length; i++) {
            String name = serviceNames[i].replace("*", "");
            ServiceInfo service = new ServiceInfo();
            service.name = packageName + "." + name;
            service.packageName = packageName;
            service.applicationInfo = app;
            service.enabled = true;
            info.services[i] = service;
            if (serviceNames[i].endsWith("*")) {
                running = true;
                ActivityManager.RunningServiceInfo runningService = new ActivityManager.RunningServiceInfo();
                runningService.service = new ComponentName(packageName, service.name);
                runningService.process = packageName;
                services.add(runningService);
            }
        }
        if (running) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, 1000 + processes.size(), new String[] {packageName});
            processes.add(process);
        }
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setServices(services);
        write("packages", String.join("\n", read("packages")) + "\n" + packageName + "\n");
    }

    /** A phone without root: su refuses. */
    public static void setRooted(boolean rooted) {
        File noRoot = new File(DIR, "no-root");
        if (rooted) noRoot.delete();
        else write("no-root", "");
    }

    /** Runs the main looper until the app's background tasks have finished and posted their results. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (!tasksRunning() && shadowOf(Looper.getMainLooper()).isIdle()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    // A worker of the app's executors is busy unless it waits for its next task.
    private static boolean tasksRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            if (!entry.getKey().getName().startsWith("pool-")) continue;
            boolean waiting = false;
            for (StackTraceElement frame : entry.getValue()) {
                waiting |= frame.getMethodName().equals("getTask");
            }
            if (!waiting) return true;
        }
        return false;
    }

    static List<String> read(String name) {
        try {
            return Files.readAllLines(new File(DIR, name).toPath());
        } catch (IOException e) {
            return Collections.emptyList();
        }
    }

    static void write(String name, String text) {
        try {
            DIR.mkdirs();
            Files.writeString(new File(DIR, name).toPath(), text);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
