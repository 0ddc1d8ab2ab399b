/*
 * Lists user apps from the application singleton in a pull-to-refresh ListView. onCreateView
 * copies getUserApps() into apps and builds an ApplicationAdapter over that copy, passing the
 * handler along. Handler code 0 calls reloadApps, which copies the list again and updates the same
 * adapter. A pull makes MainActivity reload installed apps and reselect the installed tab.
 * onCreate must run first, since taps, pulls and handler case 1 use the activity it stores.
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
 * Tab listing the apps from getUserApps(); only rows reporting a service count above zero
 * lead to the services screen.
 */
public class InstalledFragment extends Fragment implements
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Host activity, assigned in onCreate. It is null before that.
   */
  public MainActivity activity;

  public SwipeRefreshLayout swipeRefresh;
  public ListView listView;
  /**
   * Raw list of AppInfo rows, replaced with a new ArrayList copy on each build or reload.
   */
  public List apps;
  public ApplicationAdapter adapter;
  /**
   * Singleton read at construction. It is the source of the user apps and receives the selected
   * package.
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
    // Empties the list from a previous view before a fresh copy and a fresh adapter take its
    // place.
    if (apps != null) {
      apps.clear();
    }
    apps = new ArrayList<>(app.getUserApps());
    adapter = new ApplicationAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
          if (apps != null) {
            // The list index comes straight from the ListView. An index past the end, such as 4 in
            // a 4-row list, or a row that is not an AppInfo throws and is logged by the catch
            // below.
            AppInfo appInfo = (AppInfo) apps.get(position);
            if (appInfo != null) {
              if (appInfo.getServiceCount() > 0) {
                // The selection is stored before navigation so the services screen finds it
                // already set.
                app.setSelectedPackage(appInfo.getAppName(), appInfo.getPackageName());
                activity.getNavigator().showAd(ServicesListActivity.class);
              } else {
                Toast.makeText(activity, "This app don't has any service!", Toast.LENGTH_LONG).show();

              }
            }
          }
        } catch (Exception e) {
          Log.e("InstalledFragment", "Exception", e);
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
      // Reselects the installed tab by its ListMode index. A null from getTabAt for a missing
      // index makes this line throw.
      activity.tabLayout.getTabAt(ListMode.installed).select();

      // Turned off within the same call, just after both steps return.
      swipeRefresh.setRefreshing(false);
  }

  // 0: reload this list, 1: let the activity refresh its filtered apps
  @SuppressLint("HandlerLeak")
  public Handler handler = new Handler() {
    // Runs on the looper of the constructing thread, because the Handler is built without a Looper
    // argument. Unknown codes are ignored.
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

  public void reloadApps() {
    try {
      // Calls before onCreateView find no adapter and do nothing; getUserApps() returning
      // null or a failed redraw is only logged.
      if (adapter != null) {
        if (apps != null) {
          apps.clear();
        }
          apps = new ArrayList<>(app.getUserApps());
        adapter.updateApps(apps);
        try {
          adapter.notifyDataSetChanged();
          // Asks the ListView to rebuild and redraw every visible row after the data-change
          // notice.
          listView.invalidateViews();
        } catch (Exception e) {
          Log.e("InstalledFragment", "Exception", e);
        }
      }
    } catch (Exception e) {
      Log.e("InstalledFragment", "Exception", e);
    }
  }

}
