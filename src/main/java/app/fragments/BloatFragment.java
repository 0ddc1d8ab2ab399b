/*
 * Shows the bloatware apps held by the application singleton in a pull-to-refresh list and opens
 * the services screen for a tapped app. onCreateView copies getBloatwareApps() into apps and
 * builds an ApplicationAdapter over that copy, handing it the handler as well. reloadApps later
 * repeats the copy and passes it to the existing adapter. A pull asks MainActivity to reload
 * installed apps and reselects the bloatware tab. Taps, pulls and handler messages all use the
 * activity field, so onCreate has to run before any of them.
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

/**
 * One tab of the main screen listing the apps from getBloatwareApps(); tapping a row with at least one
 * service opens the services screen for it.
 */
public class BloatFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity, set in onCreate. It stays null before that, so the click listener, onRefresh
     * and the handler's case 1 fail if they run first.
     */
    public MainActivity activity;

    public SwipeRefreshLayout swipeRefresh;
    public ListView listView;
    /**
     * Raw list of AppInfo rows. Both assignments put a new ArrayList here, so the fragment edits
     * only its own copy and never the application's list.
     */
    public List apps;
    public ApplicationAdapter adapter;
    /**
     * Application singleton, fetched when the fragment is constructed. It is the source that
     * onCreateView and reloadApps copy from.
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
        // Empties the copy left by an earlier view, whose adapter was built over it, before a new
        // copy and a new adapter replace it.
        if (apps != null) {
            apps.clear();
        }
        apps = new ArrayList<>(app.getBloatwareApps());
        adapter = new ApplicationAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (apps != null) {
                        // position indexes the same list the adapter shows. An out-of-range
                        // position, such as 3 in a 3-item list, throws and is caught below, and so
                        // does a row that is not an AppInfo.
                        AppInfo appInfo = (AppInfo) apps.get(position);
                        if (appInfo != null) {
                            if (appInfo.getServiceCount() > 0) {
                                ((MyApplication) activity.getApplication()).setSelectedPackage(appInfo.getAppName(), appInfo.getPackageName());
                                activity.getNavigator().showAd(ServicesListActivity.class);
                            } else {
                                Toast.makeText(activity, "This app don't has any service!", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("BloatFragment", "Exception", e);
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
        // Reselects this tab by its ListMode index. getTabAt returns null for an index outside the
        // tab count, which would make this line throw.
        activity.tabLayout.getTabAt(ListMode.bloatware).select();

        // The indicator is turned off in the same call, as soon as both steps above return.
        swipeRefresh.setRefreshing(false);
    }

    // 0: reload this list, 1: let the activity refresh its filtered apps
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment,
        // so messages are handled there. Codes other than 0 and 1 are ignored.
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
     * Rebuilds the list from getBloatwareApps() and pushes it into the existing adapter. It does
     * nothing before onCreateView has made the adapter, and it logs any failure instead of
     * throwing.
     */
    public void reloadApps() {
        try {
            if (adapter != null) {
                if (apps != null) {
                    apps.clear();
                }
                apps = new ArrayList<>(app.getBloatwareApps());
                adapter.updateApps(apps);
                try {
                    adapter.notifyDataSetChanged();
                    // Besides the data-change notice, this makes the ListView rebuild and redraw
                    // every visible row.
                    listView.invalidateViews();
                } catch (Exception e) {
                    Log.e("BloatFragment", "Exception", e);
                }
            }
        } catch (Exception e) {
            Log.e("BloatFragment", "Exception", e);
        }
    }

}
