/*
 * Dialogs and intents for uninstalling packages. uninstallPackage finds the package in
 * MyApplication's installed-app list and then takes one of two paths. A system app gets a dialog;
 * on a rooted device it can back up the apk through saveApkCopy, remove it with
 * FileUtils.uninstallWithRoot, and then call showRebootDialog. Any other app is optionally backed
 * up and then handed to the system uninstall screen through openUninstallIntent. Backup and
 * reboot-prompt choices are stored in AppPreferences under string keys shared between these
 * methods, and failures are caught and logged rather than thrown.
 */
package app.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import base.BaseActivity;
import checks.RequirementChecker;
import data.AppPreferences;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.activity.MainActivity;
import com.brilevex.servicedisabler.configs.MyApplication;

/**
 * Abstract and made only of static methods, so it serves as a namespace and is never instantiated.
 */
public abstract class AlertUtils {

    // ----------------------------------------------------------------------
    // Backup apk before uninstalling the package
    // ----------------------------------------------------------------------
    public static void backupApk(final Context context, final data.AppInfo appInfo) {
        // Delegates directly; the version-named copy and the result toast both come from
        // saveApkCopy.
        saveApkCopy(context, appInfo);
    }

    // ----------------------------------------------------------------------
    // Copy the apk file of the package before uninstalling
    // ----------------------------------------------------------------------
    public static void saveApkCopy(final Context context, final data.AppInfo appInfo) {
        try {
            MyApplication app = MyApplication.getInstance();
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws when the package is not installed; the catch below logs that
            // and no toast is shown.
            PackageInfo pInfo = pm.getPackageInfo(appInfo.getPackageName(), 0);
            // Example: package com.example.foo at versionName 1.2 becomes backupPath +
            // "com.example.foo_1.2.apk", so each version gets its own file name.
            String newPath = app.getBackupPath() + appInfo.getPackageName() + "_" + pInfo.versionName + ".apk";

            // sourceDir is the apk the package was installed from; copyFile reports success only
            // when its cp process exits with 0.
            if (FileUtils.copyFile(appInfo.getApplicationInfo().sourceDir, newPath)) {
                // The toast builds the path for display from getBackupFolder under a /SDCard/
                // prefix, while the file itself was written to getBackupPath.
                Toast.makeText(context, context.getString(R.string.extractor_success) + ": /SDCard/"
                               + app.getBackupFolder() + appInfo.getPackageName() + "_" + pInfo.versionName + ".apk", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getString(R.string.extractor_unsucces), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.e("AlertUtils", "Exception", ex);
        }
    }

    // ----------------------------------------------------------------------
    // Uninstall package by system UI
    // ----------------------------------------------------------------------
    public static void openUninstallIntent(final Context context, final String packageName) {
        try {
            // ACTION_UNINSTALL_PACKAGE is tried first; if starting it throws, for example because
            // no activity handles it, ACTION_DELETE below is tried with the same package URI.
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            // The package: scheme followed by the name, e.g. package:com.example.foo, tells the
            // uninstaller which app to target.
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e("AlertUtils", "Exception", ex);

            try {
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            } catch (Exception ex2) {
                Log.e("AlertUtils", "Exception", ex2);
            }
        }
    }

    // ----------------------------------------------------------------------
    // Check root access status (show alert if not rooted)
    // ----------------------------------------------------------------------
    public static boolean showRootRequiredDialog(final Context context, final AlertDialog dialog, boolean alwaysShow) {
        // Returns true only when RequirementChecker reports root; otherwise the dialog is shown
        // and false is returned, and an exception while building it also gives false.
        try {
            if (!RequirementChecker.isRooted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.r_requirement_dialog_title));
                // The context must be a BaseActivity; any other context throws ClassCastException
                // here, which is caught below, and no dialog appears.
                LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();
                View dialogContentView = inflater.inflate(R.layout.dialog_r_requirement, null);
                // alwaysShow hides the don't-show-again row; otherwise the user can opt out
                // through its check box.
                if (alwaysShow) {
                    dialogContentView.findViewById(R.id.dont_show_wrapper).setVisibility(View.GONE);
                } else {
                    dialogContentView.findViewById(R.id.dont_show_wrapper).setVisibility(View.VISIBLE);

                    CheckBox dontShowCb = dialogContentView.findViewById(R.id.dont_show_cb);
                    dontShowCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Stored inverted: ticking the box writes false and unticking writes
                            // true, so the key means show the dialog.
                            AppPreferences.getInstance(context).putBoolean("pref_show_root_requires_flag", !isChecked);
                        }
                    });
                }
                builder.setView(dialogContentView);

                // Not cancelable, so it closes only through one of its two buttons.
                builder.setCancelable(false);
                // OK has an empty listener; the dialog just closes, and the caller has already
                // received false.
                builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                // Opens the system uninstaller for this app's own package name.
                builder.setNegativeButton("UNINSTALL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openUninstallIntent(context, context.getPackageName());
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                return false;
            }
            return true;
        } catch (Exception ex) {
            Log.e("AlertUtils", "Exception", ex);
        }
        return false;
    }

    // ----------------------------------------------------------------------
    // Alert Dialog to ask to restart phone for effects
    // ----------------------------------------------------------------------
    public static void showRebootDialog(final Context context) {
        // The key defaults to true, so a fresh install shows the prompt until the don't-show
        // button clears it.
        final AppPreferences prefs = AppPreferences.getInstance(context);

        if (prefs.getBoolean("reboot_after_uninstall_flag", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.restart_phone_dialog_title));
            builder.setMessage(context.getString(R.string.restart_phone_dialog_content));
            // Cancelable, so the back key closes it the same way OK does and leaves the flag set.
            builder.setCancelable(true);
            builder.setPositiveButton(context.getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            builder.setNegativeButton(context.getString(R.string.dont_show_again_button), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Only this button clears the flag; OK leaves it true, so the next uninstall
                    // asks again.
                    prefs.putBoolean("reboot_after_uninstall_flag", false);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    public static void uninstallPackage(final Context context, final AlertDialog dialog, final String packageName) {
        try {
            final AppPreferences prefs       = AppPreferences.getInstance(context);
            MyApplication app                = MyApplication.getInstance();
            // Read once up front and used only on the non-system path; the system-app dialog reads
            // its check box instead.
            final boolean autoBackup         = prefs.getBoolean("auto_backup_apk_before_uninstall", true);

            data.AppInfo uninstallInfo       = null;
            // Case-insensitive linear search of MyApplication's installed-app list; the first
            // match wins.
            for (int j = 0; j < app.getInstalledApps().size(); j++) {
                data.AppInfo appInfo = app.getInstalledApps().get(j);
                if (appInfo.getPackageName().equalsIgnoreCase(packageName)) {
                    uninstallInfo = appInfo;
                    break;
                }
            }

            // Not in the list: show the failure toast and stop before any dialog or uninstall.
            if (uninstallInfo == null) {
                Toast.makeText(context, context.getString(R.string.uninstall_package_fail), Toast.LENGTH_LONG).show();
                return;
            }

            // FLAG_SYSTEM has the value 1, so the masked result is 0 or 1 and this tests whether
            // the bit is set.
            if ((uninstallInfo.getFlags() & (ApplicationInfo.FLAG_SYSTEM)) == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(context.getString(R.string.uninstall_app));

                // Root is checked when the dialog is built, not when OK is pressed.
                if (RequirementChecker.isRooted()) {
                    LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();
                    View dialogContentView = inflater.inflate(R.layout.dialog_uninstall_package, null);
                    builder.setView(dialogContentView);

                    // Final copy so the anonymous listeners below can capture it.
                    final data.AppInfo target = uninstallInfo;
                    TextView messageTv = dialogContentView.findViewById(R.id.message_tv);
                    messageTv.setText(" - [" + target.getAppName() + "]" + context.getString(R.string.uninstall_sys_app_noti));
                    TextView backupTv = dialogContentView.findViewById(R.id.backup_path_tv);
                    // Shows the folder under the same /SDCard/ prefix that saveApkCopy uses in its
                    // success toast.
                    backupTv.setText("Backup path: /SDCard/" + app.getBackupFolder());

                    CheckBox autoBackupCb = dialogContentView.findViewById(R.id.auto_backup_cb);
                    // The listener is attached before setChecked below, so restoring a saved true
                    // also writes it back through this listener.
                    autoBackupCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            try {
                                prefs.putBoolean("auto_backup_apk_before_uninstall", isChecked);
                            } catch (Exception ex) {
                                Log.e("AlertUtils", "Exception", ex);
                            }
                        }
                    });
                    autoBackupCb
                    .setChecked(prefs.getBoolean("auto_backup_apk_before_uninstall", true));

                    // OK runs backup, root removal, list reload and the reboot prompt in that
                    // order; an exception in any step skips the remaining steps and is logged.
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                            try {
                                // Reads the box at click time, so a change made while the dialog
                                // is open takes effect.
                                if (autoBackupCb.isChecked()) {
                                    backupApk(context, target);
                                }
                                // ------------------------------------------------------------
                                // This would work if user has roots
                                // ------------------------------------------------------------
                                FileUtils.uninstallWithRoot(context, target.getApplicationInfo().publicSourceDir);
                                ((MainActivity) context).loadInstalledApps();
                                // Shown whether or not the apk was removed, since
                                // uninstallWithRoot returns nothing and reports only through its
                                // own toast.
                                showRebootDialog(context);
                            } catch (Exception ex) {
                                Log.e("AlertUtils", "Exception", ex);
                            }
                        }
                    });

                    // Cancel does nothing, so no backup or removal happens.
                    builder.setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                } else {
                    // Without root, the dialog for a system app only shows a message naming the
                    // app and an OK button.
                    builder.setMessage("[" + uninstallInfo.getAppName() + "]" + context.getString(R.string.not_rooted));
                    builder.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dlg, int which) {
                        }
                    });
                }

                // Both branches share this create-and-show step.
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                // Non-system apps are backed up first when the preference is on, so the copy
                // exists even if the user then cancels the system uninstall.
                if (autoBackup) {
                    saveApkCopy(context, uninstallInfo);
                }
                openUninstallIntent(context, uninstallInfo.getPackageName());
            }
        } catch (Exception ex) {
            Log.e("AlertUtils", "Exception", ex);
        }
    }
}
