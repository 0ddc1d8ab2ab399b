/*
 * Lists the services of the target app held by MyApplication, and lets the user freeze or enable
 * them one at a time through a detail dialog, or all at once with a switch, and filter them by
 * search. Two lists are kept: fullServices holds every row read by AppUtils.getAppRows, while
 * services holds what the adapter shows, which is either those rows or a search subset. Every
 * toggle goes through ServiceToggler with a "package/class" component string and sets the
 * application's reload flag first. After a bulk toggle the rows are re-read, and both lists and
 * the adapter are replaced together.
 */
package com.brilevex.servicedisabler.activity;

import android.text.TextUtils;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import data.AppPreferences;
import data.ServiceInfo;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.configs.MyApplication;

import app.ads.BannerAds;

import app.utils.AppQueries;
import app.utils.AppUtils;
import app.utils.ProgressAsyncTask;

import base.BaseActivity;

import reporting.ErrorReporter;

import androidx.core.view.MenuItemCompat;

import ui.adapter.ServiceListAdapter;

import java.util.ArrayList;
import java.util.Map;

import core.ServiceToggler;

public class ServicesListActivity extends BaseActivity {
	
	public ListView serviceListView;
	/**
	 * Rows the adapter currently shows; search replaces this list, and the item click handler
	 * reads it, so positions match what is on screen.
	 */
	public ArrayList<ServiceInfo> services;
	
	/**
	 * Unfiltered set of rows; search always filters from here, and an empty query restores it.
	 */
	public ArrayList<ServiceInfo> fullServices;
	
	public ServiceListAdapter adapter;
	public SwitchCompat allSwitch;
	public TextView allStatusText;
	
	public String packageName, appName;
	/**
	 * Detail dialog kept in a field; showServiceDialog dismisses the previous one before showing a
	 * new one, and onDestroy dismisses the last.
	 */
	public AlertDialog dialog;
	public MyApplication myApplication;
	public Context context;
	public AppPreferences prefs;
	
	public SearchView searchView = null;
	public SearchView.OnQueryTextListener queryListener;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		
		Toolbar appToolBar = findViewById(R.id.toolbar);
		setToolbar(appToolBar);
		
		myApplication = (MyApplication)this.getApplication();
		prefs = AppPreferences.getInstance(this);
		context = this;
		
		// The target arrives as a map with package_name and app_name keys; a null map or an empty
		// package name calls finish().
		Map<String, String> appInfo = myApplication.getTargetInfo();
		if(appInfo == null || TextUtils.isEmpty(appInfo.get("package_name")))
			finish();
		else{
			packageName = appInfo.get("package_name");
			appName = appInfo.get("app_name");
		}
		
		services = AppUtils.getAppRows(this, packageName);
		if(services.isEmpty())
			finish();
		
		// A separate list object, so reassigning services to search results leaves the full set
		// intact.
		fullServices = new ArrayList<ServiceInfo>(services);

		setTitle(appName+" services");
		
		allSwitch = findViewById(R.id.service_all_sw);
		allStatusText = findViewById(R.id.service_all_tv);
		
		// Null rows are skipped. The switch starts checked only when no row is disabled.
		boolean hasDisabledService = false;		
		for(ServiceInfo row : services){
			if(row != null && row.disabled){
				hasDisabledService = true;
				break;
			}
		}
		
		// The listener is cleared before the start state is set so that setChecked cannot start a
		// bulk toggle; the real handler is attached right after.
		allSwitch.setOnCheckedChangeListener(null);
		allSwitch.setChecked(!hasDisabledService);
		allSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
				try{
					// The reload flag is set once per switch change, before any service is
					// touched.
					myApplication.setReloadNeeded(true);
					ProgressAsyncTask runner = new ProgressAsyncTask(ServicesListActivity.this, "EnableDisableAllServiceAsyncTask") {
						
						@Override
						public void onPostExecute() {

							// Status text follows the new switch state: unchecked shows that all
							// were frozen, checked that all were enabled.
							if(!isChecked){
								allStatusText.setText("Frozen");
							}
							else{
								allStatusText.setText("All");
							}
							
							// Rows are re-read from the system after the bulk toggle so their
							// disabled flags are fresh; the shown list becomes the full set even
							// if a search filter was active.
							if(adapter != null){
								services = AppUtils.getAppRows(context, ServicesListActivity.this.packageName);
								fullServices = new ArrayList<ServiceInfo>(services);
								adapter.updateServices(services);
							}
						}
						
						@Override
						public void doInBackground() {
							try{
								// Only rows whose state differs from the target are toggled, so
								// with three rows and one disabled, unchecking sends two disable
								// calls. The loop walks the shown list, so while a search is
								// active only the filtered rows change.
								if(!isChecked){
									for(ServiceInfo row : services){
										if(row != null && !row.disabled)
											ServiceToggler.disableService(ServicesListActivity.this, row.packageName+"/"+row.className);
									}
								}
								else{
									for(ServiceInfo row : services){
										if(row != null && row.disabled)
											ServiceToggler.enableService(ServicesListActivity.this, row.packageName+"/"+row.className);
									}
								}
							}
							catch (Exception e) {
								// An exception stops the loop for the remaining rows; it is logged
								// but not sent to ErrorReporter.
								Log.e("ServicesListActivity", "Exception", e);
							}
						}
					};
					runner.execute();
				}
				catch (Exception e) {
					ErrorReporter.getInstance().report(e);
					Log.e("ServicesListActivity", "Exception", e);
				}
			}
		});

		serviceListView = findViewById(R.id.services_listview);
		adapter = new ServiceListAdapter(this, R.layout.row_detail_package, services);
		serviceListView.setAdapter(adapter);
		

		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// Search can swap services, so the position is looked up in the list the
					// adapter currently shows.
					if(services == null) return;
					
					ServiceInfo row = services.get(position);
					if(row != null){
						showServiceDialog(row);
					}
				}
				catch (Exception e) {
					ErrorReporter.getInstance().report(e);
					Log.e("ServicesListActivity", "Exception", e);
				}
			}
		});
		
		new BannerAds(context);
	}
	
	/**
	 * Builds a detail dialog for one row with its label, live enabled state, running flag, class
	 * and package. The positive button flips the service's state, and the negative button starts a
	 * web search for it.
	 */
	public void showServiceDialog(final ServiceInfo row) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View content = getLayoutInflater().inflate(R.layout.dialog_detail_service, null);
			try{
				if(row.label != null) ((TextView)content.findViewById(R.id.dt_service_name)).setText(row.label);
				
				// The state is queried live from the system, because row.disabled can be stale
				// after earlier toggles.
				if(!AppQueries.isServiceEnabled(this, row.packageName, row.className)){
					((TextView)content.findViewById(R.id.dt_service_state)).setText("frozen");
				}
				else ((TextView)content.findViewById(R.id.dt_service_state)).setText("enabled");
				
				// The running value comes from the row as loaded and is not queried again.
				if(row.running) ((TextView)content.findViewById(R.id.dt_service_running)).setText("Yes");
				else ((TextView)content.findViewById(R.id.dt_service_running)).setText("No");
				
				if(row.className != null) ((TextView)content.findViewById(R.id.dt_class_name)).setText(row.className);
				if(row.packageName != null) ((TextView)content.findViewById(R.id.dt_package_name)).setText(row.packageName);
			}
			catch (Exception e) {
				ErrorReporter.getInstance().report(e);
				Log.e("ServicesListActivity", "Exception", e);
			}
			
			builder.setView(content);
			builder.setCancelable(true);
			
			// State is queried again to pick the button: an enabled service gets Disable, and a
			// frozen one gets Enable.
			if(AppQueries.isServiceEnabled(this, row.packageName, row.className)){
				builder.setPositiveButton(R.string.disable_button, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							myApplication.setReloadNeeded(true);
							ServiceToggler.disableService(ServicesListActivity.this, row.packageName+"/"+row.className);
							// Success is judged by querying the system again after the toggle; if
							// the service is still enabled, the error toast is shown.
							if(!AppQueries.isServiceEnabled(context, row.packageName, row.className))
								Toast.makeText(context, context.getString(R.string.service_disabled)+""+row.label,
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(context, R.string.service_error,
										Toast.LENGTH_SHORT).show();
							// Only redraws the rows already held; the list is not re-read here.
							adapter.notifyDataSetChanged();
						}
						catch (Exception e) {
							Log.e("ServicesListActivity", "Exception", e);
						}					
					}
				});
			}
			else{
				builder.setPositiveButton(R.string.enable_button, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try{
							myApplication.setReloadNeeded(true);
							ServiceToggler.enableService(ServicesListActivity.this, row.packageName+"/"+row.className);
							if(AppQueries.isServiceEnabled(context, row.packageName, row.className))
								Toast.makeText(context, context.getString(R.string.service_enabled)+""+row.label,
										Toast.LENGTH_SHORT).show();
							else
								Toast.makeText(context, R.string.service_error,
										Toast.LENGTH_SHORT).show();
							adapter.notifyDataSetChanged();
						}
						catch (Exception e) {
							Log.e("ServicesListActivity", "Exception", e);
						}
					}
				});
			}
			
			builder.setNegativeButton("Google It", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The web search uses the row's label and class name.
					AppUtils.webSearchService(ServicesListActivity.this, row.label, row.className);
				}
			});
			
			//Destroy old dialog
			if(dialog != null){
				dialog.dismiss();
			}
			
			// Kept in the field so that a later call and onDestroy can dismiss it.
			dialog = builder.create();
			dialog.show();
		}
		catch (Exception e) {
			ErrorReporter.getInstance().report(e);
			Log.e("ServicesListActivity", "Exception", e);
		}
	}
	
	//onclick event
	public void CopyPressed(View v){
		try{
			// The clicked view must be a TextView; any other view type throws ClassCastException,
			// which is caught and logged.
			TextView tv = (TextView)v;
			String clipdata = tv.getText().toString();
			ClipboardManager cpMgr = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copied as a plain-text clip with a fixed label, and the toast echoes the full copied
			// text.
			ClipData cpData = ClipData.newPlainText("WPR", clipdata);
			cpMgr.setPrimaryClip(cpData);
			Toast.makeText(ServicesListActivity.this, "Copied to clipboard: "+clipdata, Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			Log.e("ServicesListActivity", "Exception", e);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//menu
		getMenuInflater().inflate(R.menu.menu_main_widget, menu);
		
		//search view
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		SearchManager searchManager = 
				(SearchManager) getSystemService(Context.SEARCH_SERVICE);
		
		// If the menu item has no action view, searchView stays null and no query listener is
		// installed.
		if(searchItem != null){
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		}
		
		if(searchView != null){
			searchView.setSearchableInfo(
					searchManager.getSearchableInfo(this.getComponentName()));
			
			queryListener = new SearchView.OnQueryTextListener() {
				

				@Override
				public boolean onQueryTextSubmit(String query) {
					if(query != null){
						try{								
							// Matching is case-insensitive: the query and both names are
							// lowercased before contains().
							query = query.toLowerCase();
							if(query.length() > 0){
								ArrayList<ServiceInfo> queriedServices = new ArrayList<ServiceInfo>();
								if(fullServices!=null)
									for(ServiceInfo row : fullServices){
										// The cap is checked before each row, so at most 31
										// matches are kept; once 31 rows are collected, the next
										// iteration breaks.
										if(queriedServices.size() > 30) break;	
										if(row!=null){
											// A row with a null package or class name throws
											// inside this inner try and is skipped without ending
											// the search.
											try{
												String packageName = row.packageName.toLowerCase();
												String className = row.className.toLowerCase();
												if(packageName.contains(query) || className.contains(query)){
													queriedServices.add(row);
												}
											}
											catch (Exception e) {
												Log.e("ServicesListActivity", "Exception", e);
											}
										}
									}
								// services now points to a new list, so click positions and bulk
								// toggles use the filtered rows.
								services = queriedServices;
								adapter.updateServices(services);
							}
							else{
								// An empty query restores the full list object itself, not a copy.
								services = fullServices;
								adapter.updateServices(services);
							}
							
						}
						catch (Exception e) {
							Log.e("ServicesListActivity", "Exception", e);
						}
					}
					// Returning true marks the submit as handled by this listener.
					return true;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					// Non-empty text filters only on submit; an emptied field restores the full list.
					if (newText.isEmpty()) onQueryTextSubmit(newText);
					return true;
				}
			};
			
			searchView.setOnQueryTextListener(queryListener);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the last detail dialog from outliving the activity.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}

}
