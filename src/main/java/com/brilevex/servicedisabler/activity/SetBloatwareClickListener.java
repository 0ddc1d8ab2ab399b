/*
 * Handles the detail dialog's set-as-bloatware button for one AppDetail. While
 * show_warning_set_as_bloat_flag is true, its default, it shows a warning whose OK and
 * don't-show-again buttons, BloatwareConfirmListener and BloatwareDontShowListener, reach activity
 * and detail through this object; with the flag off it marks the package at once.
 */
package com.brilevex.servicedisabler.activity;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import data.AppDetail;

import com.brilevex.rootservicedisabler.R;

public class SetBloatwareClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AppDetail detail;

    public SetBloatwareClickListener(MainActivity activity, AppDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        if (activity.preferences.getBoolean("show_warning_set_as_bloat_flag", true)) {
            AlertDialog.Builder b = new AlertDialog.Builder(activity.context);
            b.setTitle(activity.getString(R.string.set_as_bloatware_bt));
            b.setMessage("This function will add this package to [Bloatware] list and remove from [Installed] or [System] list!");
            b.setCancelable(true);

            b.setPositiveButton(R.string.ok_button, new BloatwareConfirmListener(this));
            b.setNegativeButton(R.string.dont_show_again, new BloatwareDontShowListener(this));

            // Stored in activity.dialog so the listeners' dismissDialog closes this warning.
            activity.dialog = b.create();
            activity.dialog.show();
        } else {
            activity.setAsBloatware(detail.getPackageName());
        }
    }
}
