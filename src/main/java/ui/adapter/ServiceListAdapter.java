/*
 * Binds one row per service: label, class name, a running marker, a disabled-state label and a
 * switch that tracks whether the component is enabled. getView builds or reuses a
 * ServiceViewHolder, reads the live enabled state, then attaches a listener. The listener disables
 * or enables the component through ServiceToggler, rereads the state, and either updates the label
 * or flips the switch back. A new list is passed in through updateServices, which triggers a
 * redraw.
 */
package ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Toast;

import data.ServiceInfo;

import com.brilevex.rootservicedisabler.R;
import base.BaseActivity;
import core.ServiceToggler;
import app.utils.AppQueries;
import com.brilevex.servicedisabler.configs.MyApplication;

import java.util.List;

public class ServiceListAdapter extends ArrayAdapter
{
    public final Context context;
    public LayoutInflater inflater;
    public List services;
    public final MyApplication app;

    public ServiceListAdapter(Context context, int textViewResourceId,  List services)
    {
        super(context, R.layout.row_detail_service, services);
        this.services = services;
        this.context = context;
        // Requires context to be a BaseActivity whose application is a MyApplication; otherwise
        // these casts throw ClassCastException during construction.
        this.app = (MyApplication) ((BaseActivity) context).getApplication();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ServiceInfo getItem(int position)
    {
        // Returns null when services is null; an out-of-range position throws from List.get.
        return (services != null ? (ServiceInfo) services.get(position) : null);
    }

    public void updateServices(List services)
    {
        // getCount and getItem read this field, so the new list takes effect for every later bind.
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return (services != null) ? services.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        ServiceViewHolder viewHolder = null;

        // A new row gets a holder that looks its views up once; a recycled row reuses the holder
        // stored in its tag.
        if (rowView == null)
        {
            rowView = inflater.inflate(R.layout.row_detail_service, parent, false);
            viewHolder = new ServiceViewHolder(rowView);
            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ServiceViewHolder) rowView.getTag();
        }

        // A null item skips binding, leaving a recycled row as it was.
        final ServiceInfo info = getItem(position);
        if (info != null)
        {
            try
            {
                viewHolder.getNameText().setText(info.label);
                viewHolder.getPackageText().setText(info.className);

                if (info.running)
                {
                    viewHolder.getRunningText().setVisibility(View.VISIBLE);
                }
                else
                {
                    viewHolder.getRunningText().setVisibility(View.GONE);
                }

                // The enabled state is queried live on each bind, not taken from info, so the
                // switch and the label match the component's current state.
                boolean enabled = AppQueries.isServiceEnabled(context, info.packageName, info.className);
                if (enabled)
                {
                    viewHolder.getStatusText().setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.getStatusText().setVisibility(View.VISIBLE);
                }

                // Remove listener before programmatically setting the switch state so
                // that we don't trigger a spurious enable/disable toggle when the view
                // is recycled for a different service.
                viewHolder.getEnableSwitch().setOnCheckedChangeListener(null);
                viewHolder.getEnableSwitch().setChecked(enabled);

                final ServiceViewHolder boundHolder = viewHolder;
                viewHolder.getEnableSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // Any toggle marks the application as needing a reload, even when the
                        // change fails and the switch is reverted.
                        app.setReloadNeeded(true);
                        if (!isChecked)
                        {
                            // The component is named as "package/class". Success is judged by
                            // querying the state again afterwards, not by the toggle call itself.
                            ServiceToggler.disableService(context, info.packageName + "/" + info.className);
                            if (!AppQueries.isServiceEnabled(context, info.packageName, info.className))
                            {
                                boundHolder.getStatusText().setVisibility(View.VISIBLE);
                                Toast.makeText(context, context.getString(R.string.service_disabled) + info.label, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Detached meanwhile, so setting it back issues no second toggle.
                                buttonView.setOnCheckedChangeListener(null);
                                boundHolder.getEnableSwitch().setChecked(true);
                                buttonView.setOnCheckedChangeListener(this);
                                Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            // Mirrors the disable branch: success hides the label, and failure
                            // turns the switch back off and shows the error toast.
                            ServiceToggler.enableService(context, info.packageName + "/" + info.className);
                            if (AppQueries.isServiceEnabled(context, info.packageName, info.className))
                            {
                                boundHolder.getStatusText().setVisibility(View.GONE);
                                Toast.makeText(context, context.getString(R.string.service_enabled) + info.label, Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // Detached meanwhile, so setting it back issues no second toggle.
                                buttonView.setOnCheckedChangeListener(null);
                                boundHolder.getEnableSwitch().setChecked(false);
                                buttonView.setOnCheckedChangeListener(this);
                                Toast.makeText(context, R.string.service_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            catch (Exception e)
            {
                // Any failure while binding is logged, and the row is returned partly bound.
                Log.e("ServiceListAdapter", "Exception", e);
            }
        }

        return rowView;
    }
}
