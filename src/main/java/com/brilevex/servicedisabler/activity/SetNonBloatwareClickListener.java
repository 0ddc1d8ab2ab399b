/*
 * Handles the detail dialog's set-as-non-bloatware button, the undo of SetBloatwareClickListener.
 * While show_warning_set_non_bloat_flag is true it asks first through NonBloatwareConfirmListener
 * and NonBloatwareDontShowListener; otherwise it marks the package at once. appInfo is used by the
 * OK path to reopen the detail dialog.
 */
package com.brilevex.servicedisabler.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import data.AppDetail;
import data.AppInfo;

import com.brilevex.rootservicedisabler.R;

public class SetNonBloatwareClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AppDetail detail;
    public final AppInfo appInfo;

    public SetNonBloatwareClickListener(MainActivity activity, AppDetail detail, AppInfo appInfo) {
        this.activity = activity;
        this.detail = detail;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        // The detail dialog is closed first, so activity.dialog then tracks only the warning.
        activity.dismissDialog();
        if (activity.preferences.getBoolean("show_warning_set_non_bloat_flag", true)) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity.context);
            b.setTitle(activity.getString(R.string.set_non_bloatware_bt));
            b.setMessage("This function will remove this package from [Bloatware] list and add to [Installed] or [System] list!");
            b.setCancelable(true);

            b.setPositiveButton(R.string.ok_button, new NonBloatwareConfirmListener(this));
            b.setNegativeButton(R.string.dont_show_again, new NonBloatwareDontShowListener(this));

            activity.dialog = b.create();
            activity.dialog.show();
        } else {
            activity.setAsNonBloatware(detail.getPackageName());
        }
    }
}
