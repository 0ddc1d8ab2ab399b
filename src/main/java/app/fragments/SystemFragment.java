/*
 * Shows system apps from the application singleton in a pull-to-refresh list, and a tap on an app
 * with services opens the services screen for it. onCreateView copies getSystemApps() into apps
 * and builds an ApplicationAdapter over that copy together with the handler. reloadApps copies the
 * list again and updates the same adapter without replacing it. A pull reloads installed apps
 * through MainActivity and reselects the system tab. Taps, pulls and handler code 1 use the
 * activity set in onCreate, so that method has to run first.
 */
package app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.activity.MainActivity;
import com.brilevex.servicedisabler.activity.ServicesListActivity;
import com.brilevex.servicedisabler.configs.MyApplication;

import core.ListMode;

import java.util.ArrayList;
import java.util.List;

import data.AppInfo;
import ui.adapter.ApplicationAdapter;

public class SystemFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, set in onCreate. It stays null before then, and every path that uses it fails
     * if called earlier.
     */
    public MainActivity activity;

    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    /**
     * Raw list of AppInfo rows. Each assignment makes a new ArrayList copy, so clear() here never
     * touches the application's list.
     */
    public List apps;
    public ApplicationAdapter adapter;
    /**
     * Application singleton obtained at construction. It supplies the system apps and stores the
     * selection.
     */
    public MyApplication app = MyApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listapp_refresh, container, false);
        listView = root.findViewById(R.id.listview);
        if (apps != null) {
            // Clears the copy from a previous view, which the old adapter was built over, before a
            // new copy and a new adapter replace both.
            apps.clear();
        }
        apps = new ArrayList<>(app.getSystemApps());
        adapter = new ApplicationAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (apps != null) {
                        // A position past the end, such as 6 in a 6-row list, or a row that is not
                        // an AppInfo throws and is caught and logged below.
                        AppInfo appInfo = (AppInfo) apps.get(position);
                        if (appInfo != null) {
                            if (appInfo.getServiceCount() > 0) {
                                // Stores the chosen app before navigation, so it is already set
                                // when the services screen opens.
                                app.setSelectedPackage(appInfo.getAppName(), appInfo.getPackageName());
                                activity.getNavigator().showAd(ServicesListActivity.class);
                            } else {
                                Toast.makeText(activity, "This app don't has any service!", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("SystemFragment", "Exception", e);
                }
            }
        });

        swipeRefresh = root.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        swipeRefresh.setRefreshing(true);
        activity.loadInstalledApps();
        // Reselects the system tab by its ListMode index. If no tab has that index, getTabAt
        // returns null and this line throws.
        activity.tabLayout.getTabAt(ListMode.system).select();

        // Switched off in the same call that switched it on, once both steps return.
        swipeRefresh.setRefreshing(false);
    }

    // 0: reload this list, 1: let the activity refresh its filtered apps
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Handled on the looper of the thread that built the fragment, since the Handler has no
        // explicit Looper. Codes other than 0 and 1 do nothing.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    reloadApps();
                    break;
                case 1:
                    activity.refreshFilteredApps();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Refreshes the existing adapter with a new copy of getSystemApps(). It does nothing before
     * onCreateView has made the adapter, and it logs any failure instead of throwing.
     */
    public void reloadApps() {
        try {
            if (adapter != null) {
                if (apps != null) {
                    apps.clear();
                }
                apps = new ArrayList<>(app.getSystemApps());
                adapter.updateApps(apps);
                try {
                    adapter.notifyDataSetChanged();
                    // Besides the data-change notice, this makes the ListView rebuild and redraw
                    // all visible rows.
                    listView.invalidateViews();
                } catch (Exception e) {
                    Log.e("SystemFragment", "Exception", e);
                }
            }
        } catch (Exception e) {
            Log.e("SystemFragment", "Exception", e);
        }
    }

}
