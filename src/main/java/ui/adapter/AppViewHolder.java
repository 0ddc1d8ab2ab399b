/*
 * Holds the views of one application row so the adapter looks them up only once per inflated row.
 * ApplicationAdapter fills it through the setters right after inflating, stores it as the row's
 * tag, and on later binds reads the views back through the getters.
 */
package ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AppViewHolder
{
    public TextView appName;
    public ImageView favoriteIcon;
    public ImageView appIcon;
    public ImageView infoIcon;
    public TextView packageName;
    public TextView ramInfo;
    public TextView status;
    public TextView serviceInfo;

    public TextView getAppName()
    {
        return appName;
    }

    public ImageView getFavoriteIcon()
    {
        return favoriteIcon;
    }

    public ImageView getAppIcon()
    {
        return appIcon;
    }

    public ImageView getInfoIcon()
    {
        return infoIcon;
    }

    public TextView getPackageName()
    {
        return packageName;
    }

    public TextView getServiceInfo()
    {
        return serviceInfo;
    }

    public TextView getStatus()
    {
        return status;
    }

    /**
     * Each setter stores whatever findViewById returned. If the layout lacks the id, the field
     * stays null, and the adapter's catch blocks log the failure when it is used.
     */
    public void setAppName(TextView appName)
    {
        this.appName = appName;
    }

    public void setFavoriteIcon(ImageView favoriteIcon)
    {
        this.favoriteIcon = favoriteIcon;
    }

    public void setAppIcon(ImageView appIcon)
    {
        this.appIcon = appIcon;
    }

    public void setInfoIcon(ImageView infoIcon)
    {
        this.infoIcon = infoIcon;
    }

    public void setPackageName(TextView packageName)
    {
        this.packageName = packageName;
    }

    public void setRamInfo(TextView ramInfo)
    {
        this.ramInfo = ramInfo;
    }

    public void setServiceInfo(TextView serviceInfo)
    {
        this.serviceInfo = serviceInfo;
    }

    public void setStatus(TextView status)
    {
        this.status = status;
    }
}
