package app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;

public abstract class FileUtils {

    // ----------------------------------------------------------------------
    // Copy apk to destination
    // ----------------------------------------------------------------------
    public static boolean copyFile(final String src, final String dest) {
        // dest must include a directory. Otherwise getParent returns null and the File constructor
        // throws before the try.
        File newFile     = new File(dest);
        File dir         = new File(newFile.getParent());

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // True only when cp ran to the end and exited 0.
        boolean result = true;

        try {
            Runtime rt = Runtime.getRuntime();
            // exec(String) splits on whitespace, so src and dest must not contain spaces.
            String command = "cp " + src + " " + dest;
            Process process = rt.exec(command);
            result = process.waitFor() == 0;
        } catch (Exception ex) {
            Log.e("FileUtil", "Copy error", ex);
            result = false;
        }

        return result;
    }

    // ----------------------------------------------------------------------
    // Uninstall package via rooted device
    // ----------------------------------------------------------------------
    public static void uninstallWithRoot(final Context context, final String pathToApk) {
        // If the path does not exist, nothing is done and no toast is shown.
        try {
            if (new File(pathToApk).exists()) {
                String apkFolder = new File(pathToApk).getParent();
                // Every line written to su's stdin runs in a root shell. /system is remounted
                // writable for the removal and read-only again afterwards.
                Process su = Runtime.getRuntime().exec("su");
                DataOutputStream outputStream = new DataOutputStream(su.getOutputStream());
                // ------------------------------------------------
                // Execute commands
                // ------------------------------------------------
                outputStream.writeBytes("mount -o rw,remount /system; \n");
                outputStream.writeBytes("chmod 777 " + apkFolder + "; \n");
                outputStream.writeBytes("chmod 777 " + pathToApk + "; \n");
                outputStream.writeBytes("rm -r " + pathToApk + "; \n");
                outputStream.writeBytes("mount -o ro,remount /system; \n");

                outputStream.flush();
                // Closing stdin ends the shell's input so su exits. waitFor then returns, blocking
                // the calling thread until all commands have run. The toast shows only when su ran
                // them and the apk is gone, so a refused su or a failed rm shows none.
                outputStream.close();
                if (su.waitFor() == 0 && !new File(pathToApk).exists())
                    Toast.makeText(context, "Uninstalled", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------------
    // Get size of apk file
    // ----------------------------------------------------------------------
    public static double getApkSizeMb(final ApplicationInfo ai) {
        double apkSize = 0d;
        try {
            File file = new File(ai.sourceDir);
            // For example, 5,242,880 bytes gives 5.0. A missing file reports length 0, so the
            // result is 0.0.
            apkSize = file.length() / 1024.0 / 1024.0;
        } catch (Exception ex) {
            Log.e("FileUtil", "Exception", ex);
        }

        return apkSize;
    }
}
