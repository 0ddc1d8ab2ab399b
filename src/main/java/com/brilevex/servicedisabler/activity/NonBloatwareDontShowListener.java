/*
 * Handles don't-show-again: it clears show_warning_set_non_bloat_flag first, then closes the
 * dialog and marks the package as non-bloatware, without reopening the detail dialog as OK does.
 */
package com.brilevex.servicedisabler.activity;

import android.content.DialogInterface;

public class NonBloatwareDontShowListener implements DialogInterface.OnClickListener {
    public final SetNonBloatwareClickListener owner;

    public NonBloatwareDontShowListener(SetNonBloatwareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.preferences.putBoolean("show_warning_set_non_bloat_flag", false);
        owner.activity.dismissDialog();
        owner.activity.setAsNonBloatware(owner.detail.getPackageName());
    }
}
