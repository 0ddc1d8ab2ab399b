/*
 * Handles OK on the set-as-bloatware warning: it closes the tracked dialog, then marks the owner's
 * package with :::1 through setAsBloatware, which reloads the app lists.
 */
package com.brilevex.servicedisabler.activity;

import android.content.DialogInterface;

public class BloatwareConfirmListener implements DialogInterface.OnClickListener {
    public final SetBloatwareClickListener owner;

    public BloatwareConfirmListener(SetBloatwareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.dismissDialog();
        owner.activity.setAsBloatware(owner.detail.getPackageName());
    }
}
