/*
 * Handles OK on the set-as-non-bloatware warning: it closes the dialog, marks the package :::2
 * through setAsNonBloatware, then opens the detail dialog again for the same app.
 */
package com.brilevex.servicedisabler.activity;

import android.content.DialogInterface;

public class NonBloatwareConfirmListener implements DialogInterface.OnClickListener {
    public final SetNonBloatwareClickListener owner;

    public NonBloatwareConfirmListener(SetNonBloatwareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.dismissDialog();
        owner.activity.setAsNonBloatware(owner.detail.getPackageName());
        owner.activity.showPackageDetail(owner.appInfo);
    }
}
