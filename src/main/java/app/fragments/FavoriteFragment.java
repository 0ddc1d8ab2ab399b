/*
 * Shows the application's favorite apps in a pull-to-refresh list, and a tap on an app with
 * services opens the services screen for it. onCreateView copies getFavoriteApps() into apps and
 * hands that copy and the handler to ApplicationAdapter. reloadApps repeats the copy and updates
 * the same adapter in place. A pull reloads installed apps through MainActivity and reselects the
 * favorite tab. The activity field set in onCreate is needed by taps, pulls and handler case 1.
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

import data.AppFilter;
import data.AppInfo;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.activity.MainActivity;
import com.brilevex.servicedisabler.activity.ServicesListActivity;
import com.brilevex.servicedisabler.configs.MyApplication;

import core.ListMode;

import java.util.ArrayList;
import java.util.List;

import ui.adapter.ApplicationAdapter;

public class FavoriteFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Host activity taken in onCreate. Anything that uses it before then meets null.
     */
    public MainActivity activity;

    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    /**
     * Raw list of AppInfo rows. It is always a fresh ArrayList copy, so clear() calls here leave
     * the application's favorites untouched.
     */
    public List apps;
    public ApplicationAdapter adapter;
    public AppFilter filter;
    /**
     * Application singleton fetched at construction. It supplies the favorites and stores the
     * selected package.
     */
    public MyApplication app = MyApplication.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        filter = new AppFilter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_listapp_refresh, container, false);
        listView = root.findViewById(R.id.listview);
        // Clears the copy from an earlier view before it is replaced by a new copy and a new
        // adapter.
        if (apps != null) {
            apps.clear();
        }
        apps = new ArrayList<>(app.getFavoriteApps());
        adapter = new ApplicationAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (apps != null) {
                        // An out-of-range position, such as 5 in a 5-row list, or a row that is
                        // not an AppInfo throws and is only logged by the catch below.
                        AppInfo appInfo = (AppInfo) apps.get(position);
                        if (appInfo != null) {
                            if (appInfo.getServiceCount() > 0) {
                                // The selection is stored on the application before the services
                                // screen is requested, so it is already set when that screen
                                // opens.
                                app.setSelectedPackage(appInfo.getAppName(), appInfo.getPackageName());
                                activity.getNavigator().showAd(ServicesListActivity.class);
                            } else {
                                Toast.makeText(activity, "This app don't has any service!", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("FavoriteFragment", "Exception", e);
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
        // Brings the favorite tab back into view by its ListMode index. If that index has no tab,
        // getTabAt returns null and this line throws.
        activity.tabLayout.getTabAt(ListMode.favorite).select();

        // The indicator is cleared in the same call that set it, right after both steps return.
        swipeRefresh.setRefreshing(false);
    }

    // 0: reload this list, 1: let the activity refresh its filtered apps
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Handled on the looper of the thread that built the fragment, because the Handler is
        // created without an explicit Looper. Codes other than 0 and 1 fall through to default and
        // do nothing.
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
     * Refreshes the favorites shown by the existing adapter. Before onCreateView there is no
     * adapter, so nothing happens, and every failure is logged rather than thrown.
     */
    public void reloadApps() {
        try {
            if (adapter != null) {
                if (apps != null) {
                    apps.clear();
                }
                apps = new ArrayList<>(app.getFavoriteApps());
                adapter.updateApps(apps);
                try {
                    adapter.notifyDataSetChanged();
                    // Makes the ListView rebuild and redraw its visible rows as well as taking the
                    // data-change notice.
                    listView.invalidateViews();
                } catch (Exception e) {
                    Log.e("FavoriteFragment", "Exception", e);
                }
            }
        } catch (Exception e) {
            Log.e("FavoriteFragment", "Exception", e);
        }
    }

}
