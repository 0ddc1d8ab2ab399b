/*
 * Looks up the five views of a service row once, in the constructor, from the row view it is
 * given. ServiceListAdapter stores the holder as that row's tag and reads the views through the
 * getters on each later bind, which spares repeated findViewById calls.
 */
package ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.brilevex.rootservicedisabler.R;

public class ServiceViewHolder
{
    public SwitchCompat enableSwitch;
    public TextView runningText;
    public TextView statusText;
    public TextView nameText;
    public TextView packageText;


    public ServiceViewHolder(View view)
    {
        this.enableSwitch = view.findViewById(R.id.enable_disable_sw);
        this.nameText = view.findViewById(R.id.service_name_tv);
        this.packageText = view.findViewById(R.id.service_package_tv);
        this.runningText = view.findViewById(R.id.service_running_tv);
        this.statusText = view.findViewById(R.id.service_status_tv);
    }

    public SwitchCompat getEnableSwitch()
    {
        return enableSwitch;
    }
    public TextView getRunningText()
    {
        return runningText;
    }
    public TextView getNameText()
    {
        return nameText;
    }
    public TextView getPackageText()
    {
        return packageText;
    }
    public TextView getStatusText()
    {
        return statusText;
    }
}
