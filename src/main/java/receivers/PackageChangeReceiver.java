package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brilevex.servicedisabler.configs.MyApplication;

/**
 * A package was added or removed: the lists are reloaded on MainActivity's next resume.
 */
public class PackageChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication.getInstance().setReloadNeeded(true);
    }
}
