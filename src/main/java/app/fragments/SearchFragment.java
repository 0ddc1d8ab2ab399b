/*
 * Displays the application's current search results in a pull-to-refresh ListView and opens the
 * services screen for a tapped app that has services. onCreateView copies getSearchResults() into
 * apps and passes that copy and the handler to ApplicationAdapter. reloadApps, reached through
 * handler code 0, copies the results again into the same adapter. A pull reloads installed apps
 * through MainActivity and reselects the search tab. The activity field set in onCreate must be
 * present before taps, pulls or handler code 1 arrive.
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
 * Tab listing the apps from getSearchResults(); tapping a row with services opens the services screen
 * for it.
 */
public class SearchFragment extends Fragment implements
    SwipeRefreshLayout.OnRefreshListener {

  /**
   * Host activity stored in onCreate. It is null before then.
   */
  public MainActivity activity;

  public SwipeRefreshLayout swipeRefresh;
  public ListView listView;
  public List apps;
  public ApplicationAdapter adapter;
  /**
   * Singleton captured at construction. It holds the search results and the selected package.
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
    // Empties the list from an earlier view before a new copy and a new adapter replace it.
    if (apps != null) {
      apps.clear();
    }
    // A fresh copy, so later clear() calls never change the application's list; getSearchResults()
    // must not return null here.
    apps = new ArrayList<>(app.getSearchResults());
    adapter = new ApplicationAdapter(getActivity(), R.layout.row_detail_package, apps, handler);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
          if (apps != null) {
            // An index beyond the list, such as 2 in a 2-row list, or a row that is not an AppInfo
            // throws and is caught and logged below.
            AppInfo appInfo = (AppInfo) apps.get(position);
            if (appInfo != null) {
              if (appInfo.getServiceCount() > 0) {
                // The selection goes onto the application first, so it is set before the services
                // screen is requested.
                app.setSelectedPackage(appInfo.getAppName(), appInfo.getPackageName());
                activity.getNavigator().showAd(ServicesListActivity.class);
              } else {
                Toast.makeText(activity, "This app don't has any service!", Toast.LENGTH_LONG).show();

              }
            }
          }
        } catch (Exception e) {
          Log.e("SearchFragment", "Exception", e);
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
      // Reselects the search tab by its ListMode index. A missing tab makes getTabAt return null,
      // and this line then throws.
      activity.tabLayout.getTabAt(ListMode.search).select();

      // Stopped in the same call, right after both steps return.
      swipeRefresh.setRefreshing(false);
  }

  // 0: reload this list, 1: let the activity refresh its filtered apps
  @SuppressLint("HandlerLeak")
  public Handler handler = new Handler() {
    // Runs on the looper of the thread that constructed the fragment, because the Handler is
    // created without a Looper. Codes other than 0 and 1 are ignored.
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
   * Copies the current search results into a new list for the existing adapter. Before
   * onCreateView it is a no-op, because there is no adapter yet, and every failure is logged
   * rather than thrown.
   */
  public void reloadApps() {
    try {
      if (adapter != null) {
        if (apps != null) {
          apps.clear();
        }
          apps = new ArrayList<>(app.getSearchResults());
        adapter.updateApps(apps);
        try {
          adapter.notifyDataSetChanged();
          // Makes the ListView rebuild and redraw its visible rows as well as taking the
          // data-change notice.
          listView.invalidateViews();
        } catch (Exception e) {
          Log.e("SearchFragment", "Exception", e);
        }
      }
    } catch (Exception e) {
      Log.e("SearchFragment", "Exception", e);
    }
  }

}
