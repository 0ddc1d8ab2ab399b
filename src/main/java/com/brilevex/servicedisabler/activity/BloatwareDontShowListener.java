/*
 * Handles the warning's don't-show-again button: it acts as OK does, then stores false under
 * show_warning_set_as_bloat_flag, so SetBloatwareClickListener marks packages at once from then
 * on.
 */
package com.brilevex.servicedisabler.activity;

import android.content.DialogInterface;

public class BloatwareDontShowListener implements DialogInterface.OnClickListener {
    public final SetBloatwareClickListener owner;

    public BloatwareDontShowListener(SetBloatwareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.dismissDialog();
        owner.activity.setAsBloatware(owner.detail.getPackageName());
        owner.activity.preferences.putBoolean("show_warning_set_as_bloat_flag", false);
    }
}
