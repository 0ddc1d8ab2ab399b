/*
 * Binds a list of installed applications to rows showing name, package, icon, favorite star,
 * freeze or running status, and a per-app summary of service counts. The constructor and
 * updateApps load the running service names, the display flags and the favorite set. getView then
 * reads them for every row, building or reusing an AppViewHolder. Clicking the favorite icon
 * writes through AppFilter, edits the in-memory set and optionally posts to the handler. Service
 * counts are computed lazily the first time a row binds and are cached on the AppInfo.
 */
package ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import data.AppFilter;
import data.AppInfo;
import data.AppPreferences;
import data.ServiceInfo;

import com.brilevex.rootservicedisabler.R;
import com.brilevex.servicedisabler.activity.MainActivity;
import core.ServiceToggler;
import app.utils.AppQueries;
import app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ApplicationAdapter extends ArrayAdapter
{

    /**
     * In-memory copy of the favorite package names. loadFavorites rebuilds it as a HashSet, and
     * the favorite click handler edits it in step with favoriteStore.
     */
    public Set favorites;
    // Display flags, reloaded whenever updateApps() is called.
    public boolean showPackageName;
    public boolean showAppStatus;
    public boolean showServiceStatus;

    public final Context context;
    public LayoutInflater inflater;
    public List apps;
    /**
     * Snapshot of running service names, passed to AppUtils when a row first counts its services.
     * Counts already cached on an AppInfo keep the snapshot taken when they were computed.
     */
    public List runningServices;
    public PackageManager packageManager;
    public AppPreferences prefs;

    /**
     * May be null. When set, it receives a message with what equal to 1 after each favorite
     * toggle.
     */
    public Handler handler;
    public AppFilter favoriteStore;

    /**
     * The running services, the preferences and the favorites are loaded here and again in
     * updateApps.
     */
    public ApplicationAdapter(final Context context, int textResourceId, List apps, Handler handler)
    {
        super(context, textResourceId, apps);

        this.context = context;
        this.apps = apps;
        this.handler = handler;
        this.favoriteStore = new AppFilter();
        packageManager = context.getPackageManager();
        runningServices = AppQueries.getRunningServiceNames(context);
        prefs = AppPreferences.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both loaders run last because they read prefs, favoriteStore and context, which are
        // assigned above.
        loadPreferences();
        loadFavorites();
    }

    public boolean isFavorite(String packageName)
    {
        // Returns false while favorites is null, so no package counts as favorite before a set is
        // loaded.
        return favorites != null && favorites.contains(packageName);
    }


    @Override
    public AppInfo getItem(int position)
    {
        // Returns null when apps is null; otherwise an out-of-range position throws from List.get.
        return (apps != null ? (AppInfo) apps.get(position) : null);
    }

    public final void loadPreferences()
    {
        showPackageName = prefs.getBoolean("pref_show_package_name", true);
        showAppStatus = prefs.getBoolean("pref_show_app_status", true);
        showServiceStatus = prefs.getBoolean("pref_show_service_status", true);
    }

    @Override
    public int getCount()
    {
        return (apps != null) ? apps.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A freshly inflated row gets a new holder stored as its tag. A recycled row reuses its
        // tag, so findViewById runs once per row view.
        View rowView = convertView;
        AppViewHolder viewHolder = null;

        try
        {
            if (rowView == null)
            {
                rowView = inflater.inflate(R.layout.row_detail_package, parent, false);
                viewHolder = new AppViewHolder();
                viewHolder.setAppName(rowView.findViewById(R.id.app_name));
                viewHolder.setPackageName(rowView.findViewById(R.id.app_package));
                viewHolder.setAppIcon(rowView.findViewById(R.id.app_icon));
                viewHolder.setInfoIcon(rowView.findViewById(R.id.info_iv));
                viewHolder.setStatus(rowView.findViewById(R.id.app_status));
                viewHolder.setRamInfo(rowView.findViewById(R.id.app_ram_info));
                viewHolder.setFavoriteIcon(rowView.findViewById(R.id.favorite_iv));
                viewHolder.setServiceInfo(rowView.findViewById(R.id.service_info_tv));
                rowView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (AppViewHolder) rowView.getTag();
            }

            // A null entry skips all binding, so a recycled row keeps what it last showed.
            final AppInfo appInfo = (AppInfo) apps.get(position);
            if (appInfo != null)
            {
                // Failures setting the name or package text are caught here so the listeners, icon
                // and status still bind.
                try
                {
                    viewHolder.getAppName().setText(appInfo.getAppName());

                    if (showPackageName)
                    {
                        viewHolder.getPackageName().setText(appInfo.getPackageName());
                        viewHolder.getPackageName().setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        viewHolder.getPackageName().setVisibility(View.GONE);
                    }
                }
                catch (Exception ex)
                {
                    Log.e("ApplicationAdapter", "Exception setting package name", ex);
                }

                // Listeners are replaced on every bind so a recycled row acts on its current
                // appInfo. The click requires context to be a MainActivity; a failed cast or
                // detail call is only logged.
                viewHolder.getInfoIcon().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            ((MainActivity) context).showPackageDetail(appInfo);
                        }
                        catch (Exception ex)
                        {
                            Log.e("ApplicationAdapter", "Exception showing detail dialog", ex);
                        }
                    }
                });

                // viewHolder is assigned in two branches and so is not effectively final. This
                // final copy lets the anonymous listener capture it.
                final AppViewHolder holder = viewHolder;
                viewHolder.getFavoriteIcon().setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The persistent store, the in-memory set and the icon change
                            // together, so isFavorite and later binds agree with what was saved.
                            // Any exception is logged and a short "Fail" toast is shown.
                            if (isFavorite(appInfo.getPackageName()))
                            {
                                favoriteStore.removeFavorite(context, appInfo.getPackageName());
                                favorites.remove(appInfo.getPackageName());
                                holder.getFavoriteIcon().setImageResource(R.drawable.favorite_disabled_icon);
                                Toast.makeText(context, context.getString(R.string.remove_favorite_success), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                favoriteStore.addFavorite(context, appInfo.getPackageName());
                                favorites.add(appInfo.getPackageName());
                                holder.getFavoriteIcon().setImageResource(R.drawable.favorite_enabled_icon);
                                Toast.makeText(context, context.getString(R.string.add_favorite_success), Toast.LENGTH_SHORT).show();
                            }

                            // Notify the handler's owner that the favorites changed
                            if (handler != null)
                            {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.e("ApplicationAdapter", "Exception handling favorite click", ex);
                            Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // Set favorite icon based on current state
                if (isFavorite(appInfo.getPackageName()))
                {
                    viewHolder.getFavoriteIcon().setImageResource(R.drawable.favorite_enabled_icon);
                }
                else
                {
                    viewHolder.getFavoriteIcon().setImageResource(R.drawable.favorite_disabled_icon);
                }

                // A package reported disabled shows "Frozen app". An enabled package shows
                // "Running app" only when its run state equals 1; otherwise the label is hidden,
                // as it is when the status flag is off.
                if (showAppStatus)
                {
                    if (ServiceToggler.isPackageEnabled(context, appInfo.getPackageName()))
                    {
                        if (appInfo.getRunState() == 1)
                        {
                            viewHolder.getStatus().setText("Running app");
                            viewHolder.getStatus().setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            viewHolder.getStatus().setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        viewHolder.getStatus().setText("Frozen app");
                        viewHolder.getStatus().setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    viewHolder.getStatus().setVisibility(View.GONE);
                }

                try
                {
                    // The icon is loaded through the package manager on every bind; a failure
                    // leaves the previous drawable in place.
                    viewHolder.getAppIcon().setImageDrawable(appInfo.getApplicationInfo().loadIcon(packageManager));
                }
                catch (Exception ex)
                {
                    Log.e("ApplicationAdapter", "Exception loading icon", ex);
                }

                try
                {
                    // A negative count means the counts were never computed. The first bind fills
                    // total, disabled and running from AppUtils and stores them on the AppInfo, so
                    // later binds reuse them. A service both disabled and running adds to both
                    // counts.
                    if (appInfo.getServiceCount() < 0)
                    {
                        ArrayList serviceList = AppUtils.getAppRowsFiltered(context, appInfo.getPackageName(), runningServices);
                        appInfo.setServiceCount(serviceList.size());
                        appInfo.setDisabledServiceCount(0);
                        appInfo.setRunningServiceCount(0);

                        for (Object service : serviceList)
                        {
                            ServiceInfo serviceInfo = (ServiceInfo) service;
                            if (serviceInfo.disabled)
                            {
                                appInfo.setDisabledServiceCount(appInfo.getDisabledServiceCount() + 1);
                            }
                            if (serviceInfo.running)
                            {
                                appInfo.setRunningServiceCount(appInfo.getRunningServiceCount() + 1);
                            }
                        }
                    }

                    if (showServiceStatus)
                    {
                        // Zero services hides the summary line entirely.
                        if (appInfo.getServiceCount() <= 0)
                        {
                            viewHolder.getServiceInfo().setVisibility(View.GONE);
                        }
                        else
                        {
                            viewHolder.getServiceInfo().setVisibility(View.VISIBLE);
                            StringBuilder serviceInfo = new StringBuilder("Service: ");
                            // Example: 5 services, 2 disabled, 1 running gives "Service: 1 running
                            // 2 frozen  3 enabled". With none running, the running part is left
                            // out. Enabled is total minus disabled.
                            if (appInfo.getRunningServiceCount() > 0)
                            {
                                serviceInfo.append(appInfo.getRunningServiceCount()).append(" running  ");
                            }
                            serviceInfo.append(appInfo.getDisabledServiceCount()).append(" frozen  ")
                                    .append(appInfo.getServiceCount() - appInfo.getDisabledServiceCount())
                                    .append(" enabled");
                            viewHolder.getServiceInfo().setText(serviceInfo.toString());
                        }
                    }
                    else
                    {
                        viewHolder.getServiceInfo().setVisibility(View.GONE);
                    }
                }
                catch (Exception ex)
                {
                    Log.e("ApplicationAdapter", "Exception getting service info", ex);
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure in the bind is logged and the row is still returned, possibly partly
            // filled.
            Log.e("ApplicationAdapter", "Exception in getView", ex);
        }
        return rowView;
    }

    public final void loadFavorites()
    {
        // A null list yields an empty set, so favorites is non-null afterwards, and duplicate
        // names collapse into one entry.
        ArrayList<String> favs = favoriteStore.getFavorites(context);
        if (favs != null)
        {
            favorites = new java.util.HashSet<>(favs);
        }
        else
        {
            favorites = new java.util.HashSet<>();
        }
    }

    /**
     * This replaces the list reference, then reloads the running services, the display flags and
     * favorites so later binds use current state and settings.
     */
    public void updateApps(List apps)
    {
        // Only this field is replaced; getCount, getItem and getView read it, so they use the new
        // list.
        this.apps = apps;
        runningServices = AppQueries.getRunningServiceNames(context);
        notifyDataSetChanged();
        loadPreferences();
        loadFavorites();
    }


}
