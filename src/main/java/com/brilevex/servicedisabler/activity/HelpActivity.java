/*
 * Shows the help screen with a fixed version label and a toolbar, and wires two buttons: one opens
 * the more-apps link through ExternalLinks, the other writes the help flag preference as false and
 * then closes the screen.
 */
package com.brilevex.servicedisabler.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import data.AppPreferences;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import app.utils.ExternalLinks;

import base.BaseActivity;

public class HelpActivity extends BaseActivity{

	/**
	 * Preference store from AppPreferences.getInstance, set in onCreate and later used by the
	 * dismiss button's handler.
	 */
	public AppPreferences prefs;
	public MyApplication myApplication;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        
        prefs = AppPreferences.getInstance(this);
        myApplication = (MyApplication)this.getApplication();
        
        TextView versionTv = findViewById(R.id.app_version_tv);
        // The version text is a literal set here rather than read from package info, so it changes
        // only when this string is edited.
        versionTv.setText("2.0.3");
        
        Toolbar appToolBar = findViewById(R.id.toolbar);
        setToolbar(appToolBar);
        
        findViewById(R.id.moreapp_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExternalLinks.openMoreApps(HelpActivity.this);
			}
		});
        
        findViewById(R.id.okie_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is written before finish(); if putBoolean throws, finish() is skipped,
				// the exception is logged, and the screen stays open.
				try{
					prefs.putBoolean("help_activity_flag", false);
					finish();
				}
				catch (Exception e) {
					Log.e("HelpActivity", "Exception", e);
				}
			}
		});
        
    }
}
