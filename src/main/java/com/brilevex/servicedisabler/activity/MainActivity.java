/*
 * Main screen that scans packages, sorts them into Installed, Bloatware, System, Favorite and
 * Search tabs, and acts on one package at a time. loadInstalledApps reads the package manager,
 * collectAppInfos turns the result into a name-sorted list held by MyApplication, categorizeApps
 * splits it into per-tab lists, and refreshTabs makes each tab fragment reload from them.
 * Single-package actions start from the detail dialog built in showPackageDetail. The dialog field
 * tracks one open dialog. The static currentTab and the ListMode indices from initState link tab
 * selection, search and filters, so initState must precede setupTabs.
 */
package com.brilevex.servicedisabler.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import base.BaseActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.BannerAds;
import app.ads.GoogleConsent;
import app.ads.InterstitialAds;

import billing.BillingManager;
import billing.PurchaseListener;

import com.google.android.material.tabs.TabLayout;
import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import core.ListMode;
import core.ServiceToggler;

import data.AppDetail;
import data.AppFilter;
import data.AppInfo;
import data.AppPreferences;
import data.BloatwareListStore;
import data.ServiceInfo;
import data.SystemPackageChecker;
import data.SystemProcessFilter;

import app.fragments.BloatFragment;
import app.fragments.FavoriteFragment;
import app.fragments.InstalledFragment;
import app.fragments.SearchFragment;
import app.fragments.SystemFragment;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import receivers.PackageChangeReceiver;

import reporting.ErrorReporter;

import security.FingerprintLock;

import app.utils.AlertUtils;
import app.utils.AppLoader;
import app.utils.AppQueries;
import app.utils.AppRater;
import app.utils.AppUtils;
import app.utils.ExternalLinks;
import app.utils.PermissionUtils;
import app.utils.ProgressAsyncTask;

public class MainActivity extends BaseActivity
{
	/**
	 * Set to this activity in initState and handed to helpers, toasts and dialog builders.
	 */
	public Context context;
	/**
	 * The single dialog the activity tracks; dismissDialog closes and clears it, and the
	 * Set*ClickListener classes also assign their warning dialogs here.
	 */
	public AlertDialog dialog;
	public PackageManager packageManager;   

	// List stores
	public AppFilter              favoriteListStore;
	/**
	 * Holds package names suffixed with :::1 (forced bloatware) or :::2 (forced non-bloatware);
	 * setAsBloatware and setAsNonBloatware write it, and categorizeApps reads it.
	 */
	public BloatwareListStore     bloatwareListStore;
	// Package change listener
	public PackageChangeReceiver packageReceiver;
	// Display Application GUI
	public TabLayout tabLayout;                    // Tab bar
	public ViewPager viewPager;                    // Tab switch
	// Search
	public SearchView searchView = null;
	// Search callback interface
	public SearchView.OnQueryTextListener queryListener;
	/**
	 * Last submitted query, already lowercased by onQueryTextSubmit; loadInstalledApps reruns it
	 * when the Search tab is current.
	 */
	public String                         searchQuery;
	public AppPreferences                 preferences;

	/**
	 * Assigned only by showSettingsDialog, so updateSettingChecks works only after that dialog has
	 * been built.
	 */
	public CheckBox showPackageNameCheckBox, showServiceStatusCheckBox, showAppStatusCheckBox;
	/**
	 * Working copies of the display settings; the settings dialog edits them and saves them to
	 * preferences only when OK is pressed.
	 */
	public boolean showPackageName    = true;
	public boolean showAppStatus      = true;
	public boolean showServiceStatus  = true;
	/**
	 * Package picked for uninstall, kept while the storage permission request is pending so
	 * onRequestPermissionsResult can go on with it.
	 */
	public String  pendingPackage;
	/**
	 * Tab pages filled by setupPagerAdapter; refreshTabs skips any that is still null.
	 */
	public InstalledFragment installedFragment;
	public BloatFragment bloatwareFragment;
	public SystemFragment systemFragment;
	public FavoriteFragment favoriteFragment;
	public SearchFragment searchFragment;
	public BannerAds adsController;
	public InterstitialAds navigator;
	public BillingManager purchaseManager;
	public MyApplication app;
	
	/**
	 * Every start opens on the Installed tab (index 0, before and after initState assigns the
	 * ListMode values).
	 */
	public MainActivity() {
		MainActivity.currentTab = ListMode.installed;
	}
	
	/**
	 * Shown after the running-package filter; the negative button clears running_warning_flag,
	 * which that filter checks before calling here again.
	 */
	public final void showRunningWarning() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.running_warning_title);
		b.setMessage(getString(R.string.running_warning_content));
		// OK does nothing beyond the dialog closing itself, so the warning can appear again.
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.setNegativeButton(getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				preferences.putBoolean("running_warning_flag", false);
			}
		});
		dialog = b.create();
		dialog.show();
	}
	/**
	 * Case-insensitive substring search over MyApplication's full app list, matching app name or
	 * package name and keeping list order; a failure mid-scan returns whatever matched so far.
	 */
	public final ArrayList searchApps(String query) {
		ArrayList<AppInfo> resultArray = new ArrayList<AppInfo>();
		if (query == null) return resultArray;
		// Null or empty input gives an empty list, which is what the Search tab gets after an
		// emptied query.
		if (query.length() <= 0) return resultArray;
		try {
			final List<AppInfo> list = app.getAllApps();
			if (list == null) return resultArray;
			int counter = 0;
			for (AppInfo i : list) {
				// Caps results at 31: counter reaches 31 after the 31st match, and the next pass
				// breaks before testing another app. Example: a query matching 50 apps returns the
				// first 31 in list order.
				if (counter > 30) {
					break;
				}
				if (i != null) {
					try {
						// Only the names are lowercased here, so callers must pass a lowercased
						// query; onQueryTextSubmit does, and searchQuery holds that form.
						String appName = i.getAppName().toLowerCase();
						String packageName = i.getPackageName().toLowerCase();
						if (appName.contains(query) || packageName.contains(query)) {
							resultArray.add(i);
							counter ++;
						}
					} catch (Exception e) {
						ErrorReporter.getInstance().report(e);
						Log.e("MainActivity", "Exception", e);
					}
				}
			}

		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
			Log.e("MainActivity", "Exception", e);
		}
		return resultArray;
	}

	/**
	 * Both markers are removed before the :::1 one is added, so a package is not left with both.
	 * Example: com.a.b leaves com.a.b:::1, which categorizeApps strips back to com.a.b in its
	 * force-bloat list. A full reload then re-sorts the tabs.
	 */
	public final void setAsBloatware(String packageName) {
		this.bloatwareListStore.remove(this.context, packageName + ":::1");
		this.bloatwareListStore.remove(this.context, packageName + ":::2");
		this.bloatwareListStore.add(this.context, packageName + ":::1");
		Toast.makeText(this.context, this.context.getString(R.string.set_as_bloatware_success), Toast.LENGTH_LONG).show();
		loadInstalledApps();
	}
	/**
	 * Mirror of setAsBloatware with the :::2 marker, which keeps a package out of Bloatware even
	 * when SystemPackageChecker flags it.
	 */
	public final void setAsNonBloatware(String packageName) {
		this.bloatwareListStore.remove(this.context, packageName + ":::1");
		this.bloatwareListStore.remove(this.context, packageName + ":::2");
		this.bloatwareListStore.add(this.context, packageName + ":::2");
		Toast.makeText(this.context, this.context.getString(R.string.set_non_bloatware_success), Toast.LENGTH_LONG).show();
		loadInstalledApps();
	}
	/**
	 * Copies the clicked TextView's text to the clipboard under the label WPR; a view that is not
	 * a TextView throws and is only logged.
	 */
	public void CopyPressed(View v) {
		try {
			String content = ((TextView) v).getText().toString();
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("WPR", content);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(this, "Copied to clipboard: " + content, Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}

	/**
	 * The order of the fragments here is the tab index used by ListMode (installed 0 to search 4).
	 * getTabAt(ListMode.x) relies on this, so keep the two in step. An offscreen limit of 5 keeps
	 * all five pages alive, so reloadApps reaches each of them. After a recreate the pager shows
	 * the pages that the fragment manager restored, so those are kept in place of new ones.
	 */
	public final void setupPagerAdapter(final ViewPager viewPager) {
		viewPager.setOffscreenPageLimit(5);
		TabPagerAdapter adapter = new TabPagerAdapter(this.getSupportFragmentManager());

		installedFragment = (InstalledFragment) restoredPage(viewPager, ListMode.installed, new InstalledFragment());
		adapter.addFragment(installedFragment, "Installed");

		bloatwareFragment = (BloatFragment) restoredPage(viewPager, ListMode.bloatware, new BloatFragment());
		adapter.addFragment(bloatwareFragment, "Bloatware");

		systemFragment = (SystemFragment) restoredPage(viewPager, ListMode.system, new SystemFragment());
		adapter.addFragment(systemFragment, "System");

		favoriteFragment = (FavoriteFragment) restoredPage(viewPager, ListMode.favorite, new FavoriteFragment());
		adapter.addFragment(favoriteFragment, "Favorite");

		searchFragment = (SearchFragment) restoredPage(viewPager, ListMode.search, new SearchFragment());
		adapter.addFragment(searchFragment, "Search");

		viewPager.setAdapter(adapter);
	}

	/** The page restored at this position, under the tag FragmentPagerAdapter gives it, or fresh. */
	public final Fragment restoredPage(ViewPager viewPager, int position, Fragment fresh) {
		Fragment restored = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
		return restored != null ? restored : fresh;
	}

	/**
	 * Builds the detail dialog from AppUtils.getAppDetails and wires its buttons to the actions
	 * below. Any failure while building, a null detail included, is logged and no new dialog
	 * appears.
	 */
	public void showPackageDetail(final AppInfo appInfo) {
		try {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			LayoutInflater inflater = this.getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_detail_package, null);
			final AppDetail detail = AppUtils.getAppDetails(this.context, appInfo.getPackageName());
			try {
				ImageView imageView = view.findViewById(R.id.dt_app_icon);
				imageView.setImageDrawable(detail.getApplicationInfo().loadIcon(packageManager));
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				Log.e("MainActivity", "Exception", e);
			}
			if (detail.getAppName() != null)
				((TextView) view.findViewById(R.id.dt_app_name)).setText(detail.getAppName());
			if (detail.getPackageName() != null)
				((TextView) view.findViewById(R.id.dt_package_name)).setText(detail.getPackageName());
			// List types: 1 shows as installed, 2 as bloatware, any other value as a system
			// package.
			if (detail.getListType() == 1)
				((TextView) view.findViewById(R.id.dt_package_tab)).setText("Installed app");
			else if (detail.getListType() == 2)
				((TextView) view.findViewById(R.id.dt_package_tab)).setText("Bloatware");
			else ((TextView) view.findViewById(R.id.dt_package_tab)).setText("System package");
			if (detail.isFrozen())
				((TextView) view.findViewById(R.id.dt_package_state)).setText("Frozen");
			else ((TextView) view.findViewById(R.id.dt_package_state)).setText("Enabled");
			// A frozen package is reported as not running even if isRunning is true.
			if (detail.isRunning() && !detail.isFrozen())
				((TextView) view.findViewById(R.id.dt_package_running)).setText("Yes");
			else ((TextView) view.findViewById(R.id.dt_package_running)).setText("No");

			if (detail.getSize() != null)
				((TextView) view.findViewById(R.id.dt_package_size)).setText(detail.getSize());
			if (detail.getPath() != null)
				((TextView) view.findViewById(R.id.dt_package_path)).setText(detail.getPath());

			// An empty description falls back to a caution for list type 3 and a milder note for
			// any other type.
			String description = detail.getDescription();
			if (description == null || description.isEmpty()) {
				if (detail.getListType() == 3)
					description = "[Recommendation] This is System package, be careful to freeze this package";
				else description = "[Recommendation] This package almost safe to freeze";
			}
			((TextView) view.findViewById(R.id.dt_package_description)).setText(description);

			ArrayList<ServiceInfo> serviceInfos = AppUtils.getAppRows(this, detail.getPackageName());
			// Singular unless more than one: 0 and 1 read service, 2 reads services.
			if (serviceInfos.size() > 1) {
				((TextView) view.findViewById(R.id.dt_package_service_count)).setText(serviceInfos.size() + " services");
			} else {
				((TextView) view.findViewById(R.id.dt_package_service_count)).setText(serviceInfos.size() + " service");
			}

			View googleButton = view.findViewById(R.id.google_it_bt);

			googleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.webSearchAbout(MainActivity.this.context, detail.getAppName(), detail.getPackageName());
				}
			});
			Button serviceButton = view.findViewById(R.id.show_service_bt);
			// The services button is enabled only when at least one service row exists.
			if (!serviceInfos.isEmpty()) {
				serviceButton.setEnabled(true);
				if (serviceInfos.size() == 1)
					serviceButton.setText("SERVICE (1)");
				else serviceButton.setText("SERVICES (" + serviceInfos.size() + ")");
				serviceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting -1 marks the counts stale, so loadServiceCounts recounts this
						// app on the next refreshAppList.
						appInfo.setServiceCount(-1);
						MainActivity.this.app.setSelectedPackage(detail.getAppName(), detail.getPackageName());
						MainActivity.this.navigator.showAd(ServicesListActivity.class);
					}
				});
			} else {
				serviceButton.setEnabled(false);
				serviceButton.setText("SERVICE");
			}
			Button bloatwareButton = view.findViewById(R.id.set_non_bloatware_bt);
			// The bloatware button switches role by list type: bloatware packages get the undo
			// action, all others the set action.
			if (detail.getListType() == 2) {
				bloatwareButton.setText(getString(R.string.set_non_bloatware_bt));
				bloatwareButton.setOnClickListener(new SetNonBloatwareClickListener(this, detail, appInfo));
			} else {
				bloatwareButton.setText(getString(R.string.set_as_bloatware_bt));
				bloatwareButton.setOnClickListener(new SetBloatwareClickListener(this, detail));
			}
			view.findViewById(R.id.more_function_bt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreMenu(detail);
				}
			});
			b.setView(view);
			b.setCancelable(true);
			// The label depends on the current state, but both labels run showFreezeResult, which
			// itself flips enabled to disabled or back.
			if (ServiceToggler.isPackageEnabled(this.context, detail.getPackageName())) {
				b.setPositiveButton("FREEZE APP", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						// The action runs only when showRootRequiredDialog returns true;
						// afterwards every tab reloads to show the new state.
						if (AlertUtils.showRootRequiredDialog(MainActivity.this.context, MainActivity.this.dialog, true)) {
							MainActivity.this.showFreezeResult(detail.getPackageName());
							MainActivity.this.dismissDialog();
							MainActivity.this.refreshTabs(ListMode.all);
						}
					}
				});
			} else {
				b.setPositiveButton("ENABLE APP", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						if (AlertUtils.showRootRequiredDialog(MainActivity.this.context, MainActivity.this.dialog, true)) {
							MainActivity.this.showFreezeResult(detail.getPackageName());
							MainActivity.this.dismissDialog();
							MainActivity.this.refreshTabs(ListMode.all);
						}
					}
				});
			}

			// Clear data reports its outcome by toast, then reloads every tab.
			b.setNegativeButton("CLEAR DATA", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dlg, int which) {
					MainActivity.this.showClearDataResult(detail.getPackageName());
					MainActivity.this.refreshTabs(ListMode.all);
				}
			});

			// The previous dialog is closed only now, after the new one is fully built, and the
			// new one takes its place in the dialog field.
			dismissDialog();
			dialog = b.create();
			dialog.show();
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}

	/**
	 * Secondary actions dialog opened from the detail dialog's More button; it replaces the detail
	 * dialog in the dialog field.
	 */
	public void showMoreMenu(final AppDetail detail) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_detail_package_more, null);

		try {
			Button btnHidePackage = view.findViewById(R.id.more_hide_package_bt);
			btnHidePackage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ServiceToggler.hidePackage(detail.getPackageName())) {
							Toast.makeText(MainActivity.this.context, MainActivity.this.context.getString(R.string.hide_app_success), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MainActivity.this.context, MainActivity.this.context.getString(R.string.hide_unhide_app_fail), Toast.LENGTH_LONG).show();
						}	
					} catch (Exception e) {
						Log.e("MainActivity", "Exception", e);
					}
				}
			});
			Button btnUnhidePackage = view.findViewById(R.id.more_unhide_package_bt);
			btnUnhidePackage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (ServiceToggler.unhidePackage(detail.getPackageName())) {
							Toast.makeText(MainActivity.this.context, MainActivity.this.context.getString(R.string.unhide_app_success), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(MainActivity.this.context, MainActivity.this.context.getString(R.string.hide_unhide_app_fail), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						Log.e("MainActivity", "Exception", e);
					}
				}
			});
			Button btnLaunch = view.findViewById(R.id.more_launch_app_bt);
			btnLaunch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.launchApp(MainActivity.this.context, MainActivity.this.packageManager, detail.getPackageName());
				}
			});
			// Launch is offered only when the package manager returns a launch intent for the
			// package.
			if (hasLaunchIntent(detail.getPackageName()))
				btnLaunch.setVisibility(View.VISIBLE);
			else btnLaunch.setVisibility(View.GONE);
			btnHidePackage.setVisibility(View.GONE);
			btnUnhidePackage.setVisibility(View.GONE);
			view.findViewById(R.id.more_show_detail_bt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppUtils.openAppSettings(MainActivity.this.context, detail.getPackageName());
				}
			});
			view.findViewById(R.id.more_uninstall_package_bt).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored before the permission check so onRequestPermissionsResult, reached
					// with code 1002, knows which package to uninstall.
					pendingPackage = detail.getPackageName();
					if (!PermissionUtils.hasStoragePermission(MainActivity.this.context)) {
						PermissionUtils.requestStoragePermission(MainActivity.this.context, 1002);
					} else {
						AlertUtils.uninstallPackage(MainActivity.this.context, MainActivity.this.dialog, detail.getPackageName());
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
			Log.e("MainActivity", "Exception", e);
		}

		b.setView(view);
		b.setCancelable(true);
		b.setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				MainActivity.this.dismissDialog();
			}
		});
		dismissDialog();
		dialog = b.create();
		dialog.show();
	}

	/**
	 * Settings dialog for the three display toggles; values load from preferences each time it
	 * opens, so closing without OK drops any edits.
	 */
	public final void showSettingsDialog()
	{
		try
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			LayoutInflater inflater = this.getLayoutInflater();

			View view = inflater.inflate(R.layout.dialog_show_setting, null);

			alert.setTitle("Settings");
			alert.setView(view);
			alert.setCancelable(true);

			this.showPackageNameCheckBox = view.findViewById(R.id.dialog_show_package_name_cb);
			this.showServiceStatusCheckBox = view.findViewById(R.id.dialog_show_service_status_cb);
			this.showAppStatusCheckBox = view.findViewById(R.id.dialog_show_app_status_cb);

			this.showPackageName = this.preferences.getBoolean("pref_show_package_name", true);
			this.showAppStatus   = this.preferences.getBoolean("pref_show_app_status", true);
			this.showServiceStatus = this.preferences.getBoolean("pref_show_service_status", true);

			// Boxes are checked before listeners attach, so this first setChecked pass triggers
			// none of them.
			updateSettingChecks();
			this.showPackageNameCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked)
				{
					showPackageName = checked;
					// Resyncing all boxes does not recurse, because CompoundButton notifies only
					// when the checked state actually changes and the changed box already matches.
					MainActivity.this.updateSettingChecks();
				}
			});
			this.showServiceStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked)
				{
					showServiceStatus    = checked;
			
					updateSettingChecks();
				}
			});
			this.showAppStatusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked)
				{
					showAppStatus = checked;
					MainActivity.this.updateSettingChecks();
				}
			});
			alert.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dlg, int which)
				{
					try
					{
						MainActivity.this.dismissDialog();
						// All three are saved together, and then every tab reloads.
						MainActivity.this.preferences.putBoolean("pref_show_package_name", MainActivity.this.showPackageName);
						MainActivity.this.preferences.putBoolean("pref_show_app_status", MainActivity.this.showAppStatus);
						MainActivity.this.preferences.putBoolean("pref_show_service_status", MainActivity.this.showServiceStatus);
						MainActivity.this.refreshTabs(ListMode.all);
					}
					catch (Exception e)
					{
						Log.e("MainActivity", "Exception", e);
					}
				}
			});

			this.dialog = alert.create();
			this.dialog.show();
		}	
		catch (Exception e)
		{
			Log.e("MainActivity", "Exception", e);
		}
	}

	/**
	 * Favourites are the apps whose package is in favoriteListStore. They are published and every
	 * tab is redrawn.
	 */
	public void refreshFilteredApps() {
		// The result follows favourite-store order, not the name order of the full list that
		// categorizeApps keeps.
		final List<AppInfo> filteredList = filterByPackageList(app.getAllApps());
		app.setFavoriteApps(filteredList);
		refreshTabs(ListMode.all);
	}
	public final void refreshUi() {
		try {
			// The title changes only toward the pro name; a non-premium run leaves the current
			// title.
			if (app.isPremium()) {
				setTitle(getResources().getString(R.string.app_name_pro));
			} 
			adsController.updateVisibility(); 
			// Rebuilding the menu reruns onCreateOptionsMenu, which hides the buy item once
			// premium.
			invalidateOptionsMenu();
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}
	/**
	 * Turns raw ApplicationInfo entries into AppInfo, skipping excluded processes and entries that
	 * throw, publishes them as the full list and sorts that list by name.
	 */
	public final void collectAppInfos(List<ApplicationInfo> installedApps) {
		final List<AppInfo> appList = new ArrayList<AppInfo>();
		// One running-package snapshot is taken up front and shared by every conversion.
		final ArrayList<String> runningList = AppQueries.getRunningPackages(this);
		for (ApplicationInfo info : installedApps) {
			try {
				// Skip processes the filter excludes
				if (SystemProcessFilter.isExcluded(info.processName)) continue;
				appList.add(AppQueries.toAppInfo(packageManager, info, runningList));
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				Log.e("MainActivity", "Exception", e);
			}
		}
		app.setAllApps(appList);
		
		try {
			// Sorts the list returned by getAllApps case-insensitively by app name; a null name
			// throws inside the sort, which is logged, and the list may stay unsorted.
			Collections.sort(app.getAllApps(), new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo app1, AppInfo app2) {
					String s1 = app1.getAppName();
					String s2 = app2.getAppName();
					return s1.toLowerCase().compareTo(s2.toLowerCase());
				}
			});
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}

	/**
	 * True only when the package manager returns a launch intent; any exception counts as false.
	 */
	public final boolean hasLaunchIntent(String packageName) {
		boolean flag = false;
		try {
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName); 
			if (launchIntent != null) flag = true;
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Toggles the package: an enabled one is disabled, any other is enabled, each with a toast
	 * naming the package on success. Both failure paths show the same package_disable_error
	 * message.
	 */
	public void showFreezeResult(String packageName) {
		if (ServiceToggler.isPackageEnabled(this.context, packageName)) {
			if (ServiceToggler.disablePackage(this.context, packageName)) {
				Toast.makeText(this, getString(R.string.package_details_package_disabled) + packageName, 
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.package_disable_error, 
						Toast.LENGTH_LONG).show();
			}
		} else {
			if (ServiceToggler.enablePackage(this.context, packageName)) {
				Toast.makeText(this, getString(R.string.package_details_package_enabled) + packageName, 
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.package_disable_error, 
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Reports the outcome of ServiceToggler.clearData as a success or failure toast.
	 */
	public void showClearDataResult(String packageName) {
		if (ServiceToggler.clearData(packageName)) {
			Toast.makeText(this, getResources().getString(R.string.clear_data_success_notify), 
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.clear_data_unsuccess_notify), 
					Toast.LENGTH_LONG).show();
		}
	}
	public final void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
				// Cleared even when the dialog is no longer showing, so later calls do not act on
				// a stale reference.
				dialog = null;
			}
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}

	/**
	 * Pushes the three working flags onto the boxes; needs showSettingsDialog to have assigned
	 * them.
	 */
	public final void updateSettingChecks()
	{
		this.showPackageNameCheckBox.setChecked(this.showPackageName);
		this.showAppStatusCheckBox.setChecked(this.showAppStatus);
		this.showServiceStatusCheckBox.setChecked(this.showServiceStatus);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar(findViewById(R.id.toolbar));
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

		// Initialize state and helpers
		initState();
		// initState above has set preferences and app, which everything from here on reads. The
		// stored premium flag is applied before consent and ads start; BillingManager's callback
		// later redraws through refreshUi.
		final boolean member = preferences.getBoolean("service_disabler_premium", false);
		app.setPremium(member);
		if (app.getGoogleConsent() != null) app.getGoogleConsent().start(this, app.isPremium());
		adsController = new BannerAds(context);
		navigator = new InterstitialAds(context);
		// Display interface
		setupTabs();
		// The receiver registered here is unregistered in onDestroy.
		registerPackageReceiver();
		AppRater.rateAppIfDue(this);
		purchaseManager = new BillingManager(context, new PurchaseListener() {
			@Override
			public void onPremiumUnlocked() {
				refreshUi();
			}
		});		
		purchaseManager.connect();

		// The root notice shows at startup while pref_show_root_requires_flag is true, its
		// default.
		boolean flag = preferences.getBoolean("pref_show_root_requires_flag", true);
		if (flag) {
			AlertUtils.showRootRequiredDialog(context, dialog, false);
		}

		AppUtils.openHelpActivity(context, false);
		// Runs after setupTabs, since its completion step selects a tab and reloads the fragments.
		loadInstalledApps();
		FingerprintLock.checkLock(context, app);   
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		MenuItem item = menu.findItem(R.id.menu_buy_pro);
		// Buy is hidden for premium users; the privacy item shows only when the consent manager
		// says privacy options are required.
		item.setVisible(!app.isPremium());
		MenuItem privacyItem = menu.findItem(R.id.menu_privacy_setting);
		final GoogleConsent consent = app.getGoogleConsent();
		if (consent != null && consent.getConsentManager() != null) {
			privacyItem.setVisible(consent.getConsentManager().isPrivacyOptionsRequired());
		} else {
			privacyItem.setVisible(false);
		}
		MenuItem searchItem = menu.findItem(R.id.menu_search);   
		SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
		if (searchItem != null) {
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		}
		// The search view exists only when the menu item supplies one; without it no query
		// listener is installed.
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			queryListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					if (query != null) {
						try {
							// The query is lowercased once and stored, because searchApps
							// lowercases only the app names. Example: Chrome becomes chrome and
							// matches com.android.chrome.
							final String lowerQuery = query.toLowerCase();
							MainActivity.this.searchQuery = lowerQuery;
							if (lowerQuery.length() > 0) {
								MainActivity.this.app.setSearchResults(searchApps(lowerQuery));
								// A non-empty query moves to the Search tab unless it is already
								// there, then reloads just that tab.
								if (MainActivity.currentTab != ListMode.search) {
									TabLayout.Tab tab = tabLayout.getTabAt(ListMode.search);
									Objects.requireNonNull(tab).select();
								}
								refreshTabs(ListMode.search);
							} else {
								// An empty query clears the results and reselects the tab that was
								// current.
								app.getSearchResults().clear();
								TabLayout.Tab tab = tabLayout.getTabAt(MainActivity.currentTab);
								Objects.requireNonNull(tab).select();
							}
						} catch (Exception e) {
							ErrorReporter.getInstance().report(e);
							Log.e("MainActivity", "Exception", e);
						}
					}
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// An emptied field (never submitted by SearchView) takes the empty-query branch.
					if (newText.isEmpty()) onQueryTextSubmit(newText);
					return true;
				}
			};
			searchView.setOnQueryTextListener(queryListener);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Dialog and receiver are released here; purchaseManager, connected in onCreate, is
	 * disconnected last.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.dismissDialog();
		try {
			// Skipped when no receiver was registered; a failing unregister is only logged.
			if (this.packageReceiver != null)
				this.unregisterReceiver(this.packageReceiver);
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
		this.purchaseManager.disconnect();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			switch (item.getItemId()) {
				case R.id.menu_buy_pro:
					purchaseManager.showBuyDialog(context, dialog);
					return true;
				case R.id.menu_filter:
					try {   
						AlertDialog.Builder b = new AlertDialog.Builder(this);
						LayoutInflater inflater = getLayoutInflater();
						View view = inflater.inflate(R.layout.dialog_filter_selection, null);

						b.setView(view);
						b.setTitle(getString(R.string.action_filter_title));
						b.setCancelable(true);

						// Each filter below fills the shared search results in doInBackground;
						// onPostExecute then moves to the Search tab and reloads it.
						view.findViewById(R.id.filter_package_has_disabled_service).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.this.dismissDialog();
								// Execute asynchronously
								new ProgressAsyncTask(MainActivity.this.context, "ShowPackageHasDisabledAsyncTask") {
									@Override
									public void doInBackground() {	   	                    		
										try {
											// Rebuilding the list also loads service counts for
											// apps still marked -1, which the test below needs.
											refreshAppList();
											final List<AppInfo> list = new ArrayList<AppInfo>();
											for (AppInfo i : app.getAllApps()) {
												if (i != null) {
													try {
														// Keeps apps with at least one service and at least
														// one disabled one. Example: 4 services with 1
														// disabled passes; 0 services fails.
														if (i.getServiceCount() > 0 && i.getDisabledServiceCount() > 0) {
															list.add(i);
														}
													} catch (Exception e) {
														Log.e("MainActivity", "Exception", e);
													}
												}	   	    	     
											}

											app.setSearchResults(list);

										} catch (Exception e) {
											ErrorReporter.getInstance().report(e);
											Log.e("MainActivity", "Exception", e);
										}
									}

									@Override
									public void onPostExecute() {
										try {
											if (MainActivity.currentTab != ListMode.search) {
												MainActivity.this.tabLayout.getTabAt(ListMode.search).select();
											}
											MainActivity.this.refreshTabs(ListMode.search);
										} catch (Exception e) {
											Log.e("MainActivity", "Exception", e);
										}
									}
								}.execute();
							}
						});
						view.findViewById(R.id.filter_disabled_package).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.this.dismissDialog();
								// Perform asynchronously
								new ProgressAsyncTask(MainActivity.this.context, "ShowAllDisabledAsyncTask") {    						
									@Override
									public void doInBackground() {	    	                    		
										try {
											final List<AppInfo> list = new ArrayList<AppInfo>();
											for (AppInfo i : app.getAllApps()) {
												if (i != null) {
													try {
														// Keeps every package that ServiceToggler reports as
														// not enabled.
														if (!ServiceToggler.isPackageEnabled(MainActivity.this.context, i.getPackageName())) {
															list.add(i);
														}
													} catch (Exception e) {
														Log.e("MainActivity", "Exception", e);
													}									
												}
											}
											app.setSearchResults(list);
										} catch (Exception e) {
											ErrorReporter.getInstance().report(e);
											Log.e("MainActivity", "Exception", e);
										}
									}

									@Override
									public void onPostExecute() {
										try {
											if (MainActivity.currentTab != ListMode.search) {
												MainActivity.this.tabLayout.getTabAt(ListMode.search).select();
											}
											MainActivity.this.refreshTabs(ListMode.search);
										} catch (Exception e) {
											Log.e("MainActivity", "Exception", e);
										}
									}
								}.execute();
							}
						});

						view.findViewById(R.id.filter_running_package).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MainActivity.this.dismissDialog();
								// Execute asynchronously
								new ProgressAsyncTask(MainActivity.this.context, "ShowAllRunningPackageAsyncTask") {    						
									@Override
									public void doInBackground() {
										try {
											List<AppInfo> list = new ArrayList<AppInfo>();
											ArrayList<String> runningList = AppQueries.getRunningPackages(MainActivity.this.context);
											// Walks the running list, so results come in
											// running-list order; each name is matched
											// case-insensitively to the first app with that
											// package and kept only if the package is enabled.
											for (String i : runningList) {
												for (AppInfo j : app.getAllApps()) {
													if (j.getPackageName().equalsIgnoreCase(i)) {
														if (ServiceToggler.isPackageEnabled(MainActivity.this.context, i)) {
															list.add(j);
														}
														// Stops at the first match even when the package is
														// disabled, so one running name adds at most one
														// app.
														break;
													}
												}
											}
											app.setSearchResults(list);
										} catch (Exception e) {
											ErrorReporter.getInstance().report(e);
											Log.e("MainActivity", "Exception", e);
										}
									}
									@Override
									public void onPostExecute() {
										try {
											if (MainActivity.currentTab != ListMode.search) {
												MainActivity.this.tabLayout.getTabAt(ListMode.search).select();
											}
											MainActivity.this.refreshTabs(ListMode.search);
											// The warning appears only when results exist and it
											// has not been turned off.
											if (preferences.getBoolean("running_warning_flag", true) && app.getSearchResults().size() > 0) {
												showRunningWarning();
											}
										} catch (Exception e) {
											Log.e("MainActivity", "Exception", e);
										}
									}
								}.execute();
							}
						});

						view.findViewById(R.id.filter_favorite_package).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									MainActivity.this.dismissDialog();
									// The favourite filter needs no background work; it only
									// switches tabs.
									if (MainActivity.currentTab != ListMode.favorite) {
										MainActivity.this.tabLayout.getTabAt(ListMode.favorite).select();
									}
								} catch (Exception e) {
									Log.e("MainActivity", "Exception", e);
								}
							}
						});
						b.setPositiveButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MainActivity.this.dismissDialog();
							}
						});

						dialog = b.create();
						dialog.show();
					} catch (Exception e) {
						ErrorReporter.getInstance().report(e);
						Log.e("MainActivity", "Exception", e);
					}
					return true;
				case R.id.menu_fingerprint_setting:
					FingerprintLock.showSettings(context, dialog);
					return true;
				case R.id.menu_help:
					AppUtils.openHelpActivity(context, true);
					return true;
				case R.id.menu_more_app:
					ExternalLinks.openMoreApps(context);
					return true;
				case R.id.menu_rate_app:
					ExternalLinks.openRatePage(this);
					return true;
				case R.id.menu_sort:
					showSettingsDialog();
					return true;
				// Any other item reattaches the query listener and falls through to the
				// superclass.
				default:
					searchView.setOnQueryTextListener(queryListener);
			}
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}  
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResult);
		// 1002 is the request code the More dialog's uninstall button uses.
		if (requestCode == 1002) {
			try {
				// A denial asks again with the same code, unless the user chose not to be asked
				// again, which would deny each new request at once. An empty result array, as from
				// an interrupted request, throws and is only reported.
				if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						PermissionUtils.requestStoragePermission(context, requestCode);
				} else {
					AlertUtils.uninstallPackage(context, dialog, pendingPackage);
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				Log.e("MainActivity", "Exception", e);
			}
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// An interstitial is loaded on return only when navigator holds none.
		if (navigator.getAd() == null) {
			navigator.loadAd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (app.isReloadNeeded()) {
			// The flag is cleared before reloading, so each request triggers one reload.
			app.setReloadNeeded(false);
			loadInstalledApps();
		}
	}
	/**
	 * Splits the master list into installed, bloatware and system lists, each non-null app in
	 * exactly one, plus a favourites list that can overlap them, and publishes all four to
	 * MyApplication.
	 */
	public final void categorizeApps(final List<AppInfo> masterList) {
		final List<AppInfo> bloatware = new ArrayList<AppInfo>();
		final List<AppInfo> system = new ArrayList<AppInfo>();
		final List<AppInfo> installed = new ArrayList<AppInfo>();
		final List<AppInfo> favorite = new ArrayList<AppInfo>();

		final ArrayList<String> favoriteList      = favoriteListStore.getFavorites(this);
		ArrayList<String> bloatwarePkgs           = bloatwareListStore.getAll(this);
		final ArrayList<String> forceBloatList    = new ArrayList<String>();
		final ArrayList<String> forceNonBloatList = new ArrayList<String>();

		// Markers are split out by suffix, :::1 tested first; an entry with neither suffix is
		// ignored.
		if ((bloatwarePkgs != null) && (bloatwarePkgs.size() > 0)) {
			for (String i : bloatwarePkgs) {
				if (i.contains(":::1")) {
					forceBloatList.add(i.replace(":::1", ""));
				} else if (i.contains(":::2")) {
					forceNonBloatList.add(i.replace(":::2", ""));
				}
			}
		}
		try {
			for (AppInfo i : masterList) {
				if (i == null) continue;
				final String packageName = i.getPackageName();
				// A non-system app counts as installed unless a :::1 marker makes it bloatware.
				boolean isSystem = ((i.getFlags() & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
				// Among system and :::1-marked apps, a :::1 marker always wins, and a :::2 marker
				// cancels SystemPackageChecker's bloatware verdict; the rest go to system.
				// Example: a system package the checker flags but marked :::2 lands in System; a
				// non-system package marked :::2 stays Installed.
				if (!isSystem && !AppUtils.containsPackage(forceBloatList, packageName)) {
					installed.add(i);
				} else if ((SystemPackageChecker.isBloatware(packageName) && !AppUtils.containsPackage(forceNonBloatList, packageName)) || AppUtils.containsPackage(forceBloatList, packageName)) {
					bloatware.add(i);
				} else {
					system.add(i);
				}
				// Favourites match case-insensitively; the break adds an app at most once even if
				// the store repeats its name.
				for (String m : favoriteList) {
					if (i.getPackageName().equalsIgnoreCase(m)) {
						favorite.add(i);
						break;
					}			
				}
			}
		} catch (Exception e) {
			// A failure mid-loop still publishes the lists built so far.
			ErrorReporter.getInstance().report(e);
			Log.e("MainActivity", "Exception", e);
		}		
		app.setUserApps(installed);
		app.setSystemApps(system);
		app.setBloatwareApps(bloatware);
		app.setFavoriteApps(favorite);
	}

	/**
	 * Returns the apps whose package matches a favourite, case-insensitively, grouped in
	 * favourite-store order. A name repeated in the store, or shared by two list entries, yields
	 * duplicates, since the inner loop does not stop after a match.
	 */
	public final List filterByPackageList(List<AppInfo> list) {   	
		final List result = new ArrayList<AppInfo>();
		try {
			// Creates the store on demand so this can run even before initState.
			if (favoriteListStore == null) favoriteListStore = new AppFilter();

			ArrayList<String> filterList = favoriteListStore.getFavorites(this);
			for (String packageName : filterList) {
				for (AppInfo i : list) {
					if (i.getPackageName().equalsIgnoreCase(packageName)) {
						result.add(i);
					}
				}
			}    		
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);		    	
		}
		return result;
	}
	public InterstitialAds getNavigator() {
		return navigator;
	}

	/**
	 * Must run first in onCreate: it sets preferences, app, context and packageManager, and the
	 * ListMode tab indices that setupPagerAdapter and the tab selection code use.
	 */
	public final void initState() {
		this.preferences    = AppPreferences.getInstance(this);
		this.app = ((MyApplication) this.getApplication());
		// Cleared so a stale reload request does not cause a second load in the first onResume
		// after onCreate's own load.
		this.app.setReloadNeeded(false);
		
		bloatwareListStore  = new BloatwareListStore();

		context             = this;
		packageManager      = getPackageManager();
		

		// Setup tab numbers
		ListMode.installed = 0;
		ListMode.bloatware = 1;
		ListMode.system = 2;
		ListMode.favorite = 3;
		ListMode.search = 4;
		// Lists are initialized
		favoriteListStore = new AppFilter();

		// Test if it's the first time running the program
		boolean firstTimeRunning = preferences.getBoolean("first_time_running", true);
		// On the first run only, the favourites are seeded with the documents UI package.
		if (firstTimeRunning)
		{
			preferences.putBoolean("first_time_running", false);
			if (favoriteListStore == null)
			{
				favoriteListStore = new AppFilter();
			}
			favoriteListStore.addFavorite(this, "com.google.android.documentsui");
		}
	}

	public final void registerPackageReceiver() {
		packageReceiver = new PackageChangeReceiver();
		final IntentFilter receiverFilter = new IntentFilter();
		receiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		receiverFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: URI, so without this scheme the filter would match
		// neither action.
		receiverFilter.addDataScheme("package");
		registerReceiver(packageReceiver, receiverFilter);
	}

	public final void setupTabs() {
		viewPager = findViewById(R.id.viewpager);
		tabLayout = findViewById(R.id.tabs);
		setupPagerAdapter(viewPager);
		tabLayout.setupWithViewPager(viewPager);
		// The listener keeps the pager in step through its superclass and also records the
		// position in currentTab, which search, filters and reloads read.
		tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				super.onTabSelected(tab);
				MainActivity.currentTab = tab.getPosition();
			}
		});
	}

	/**
	 * Rebuilds the full list from the three category lists that categorizeApps published, then
	 * loads missing service counts and re-sorts by name.
	 */
	public final void refreshAppList() {
		app.getAllApps().clear();
		app.getAllApps().addAll(app.getUserApps());
		app.getAllApps().addAll(app.getBloatwareApps());
		app.getAllApps().addAll(app.getSystemApps());
		loadServiceCounts(app.getAllApps());
		try {  	
			Collections.sort(app.getAllApps(), new Comparator<AppInfo>() {
				@Override
				public int compare(AppInfo app1, AppInfo app2) {
					String s1 = app1.getAppName();
					String s2 = app2.getAppName();
					return s1.toLowerCase().compareTo(s2.toLowerCase());
				}
			});
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);			   		
		}    	
	}

	/**
	 * Fills counts only for apps whose service count is negative, meaning not yet loaded; one
	 * running-service snapshot serves all of them.
	 */
	public final void loadServiceCounts(List<AppInfo> appInfoList) {
		try {
			List<String> runningServices = AppQueries.getRunningServiceNames(this);
			for (AppInfo info : appInfoList) {
				if (info.getServiceCount() < 0) {
					ArrayList<ServiceInfo> rows = AppUtils.getAppRowsFiltered(this, info.getPackageName(), runningServices);
					info.setServiceCount(rows.size());
					// Both tallies reset before counting. Example: 5 rows with 2 disabled and 1
					// running give 5, 2 and 1; the count is now non-negative, so later calls skip
					// the app until the detail dialog's service button sets it back to -1.
					info.setDisabledServiceCount(0);
					info.setRunningServiceCount(0);
					for (ServiceInfo serviceInfo : rows) {
						if (serviceInfo.disabled) info.setDisabledServiceCount(info.getDisabledServiceCount() + 1);
						if (serviceInfo.running) info.setRunningServiceCount(info.getRunningServiceCount() + 1);
					}
				}
			}
		} catch (Exception e) {
			ErrorReporter.getInstance().report(e);
			Log.e("MainActivity", "Exception", e);    			
		}
	}

	/**
	 * Rescans packages, rebuilds and categorises the lists, then refreshes the tabs;
	 * AppLoader.loadApps is called right after the task starts, without waiting for it.
	 */
	public void loadInstalledApps()
	{
		// Scan installed applications
		new ProgressAsyncTask(context, "LoadApplications") {
			@Override
			public void doInBackground() {
				List<ApplicationInfo> installedApps = null;
				// The first query also asks for uninstalled-but-kept packages and disabled
				// components; on failure it retries with GET_META_DATA, and if that also fails
				// nothing is rebuilt.
				try {
					installedApps = packageManager
							.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);	            		
				} catch (Exception e) {
					try {
						installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
					} catch (Exception e2) {
						Log.e("MainActivity", "Exception", e2);
						return;
					}	            		
				}
				try {
					// collectAppInfos must run before categorizeApps, which reads the list it
					// publishes.
					collectAppInfos(installedApps);
					categorizeApps(app.getAllApps());
					// Search results are cleared here; the completion step reruns the stored query
					// when the Search tab is current.
					app.getSearchResults().clear();
				} catch (Exception e) {
					Log.e("MainActivity", "Exception", e);
				}
			}

			@Override
			public void onPostExecute() {
				try {
					// Reselects the tab that was current so the pager stays where the user left
					// it.
					tabLayout.getTabAt(MainActivity.currentTab).select();
					// When Search is current, the stored query is rerun against the fresh list.
					if (MainActivity.currentTab == ListMode.search) {
						app.setSearchResults(searchApps(searchQuery));	    	
					}
					refreshTabs(ListMode.all);
				} catch (Exception e) {
					Log.e("MainActivity", "Exception", e);
				}
			}
		}.execute();

		AppLoader.loadApps(context);
	}

	/**
	 * Reloads one tab by its ListMode index, or all five when given ListMode.all; fragments not
	 * yet created are skipped.
	 */
	public void refreshTabs(int tab) {
		try {
			if ((tab == ListMode.installed) || (tab == ListMode.all)) {
				if (installedFragment != null)
					installedFragment.reloadApps();
			}
			if ((tab == ListMode.bloatware) || (tab == ListMode.all)) {
				if (bloatwareFragment != null)
					bloatwareFragment.reloadApps();
			}
			if ((tab == ListMode.system) || (tab == ListMode.all)) {
				if (systemFragment != null)
					systemFragment.reloadApps();
			}
			if ((tab == ListMode.favorite) || (tab == ListMode.all)) {
				if (favoriteFragment != null)
					favoriteFragment.reloadApps();
			}
			if ((tab == ListMode.search) || (tab == ListMode.all)) {
				if (searchFragment != null)
					searchFragment.reloadApps();
			}
		} catch (Exception e) {
			Log.e("MainActivity", "Exception", e);
		}
	}
	/**
	 * Static, so it outlives any one activity instance; the constructor resets it and the tab
	 * listener in setupTabs updates it.
	 */
	public static int currentTab;


	/**
	 * Pager adapter whose positions are the order of addFragment calls; fragments and titles are
	 * parallel lists that addFragment keeps the same length.
	 */
	public static class TabPagerAdapter extends FragmentPagerAdapter {
		public final List<Fragment> fragments = new ArrayList<>();
		public final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}	    
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}
}
