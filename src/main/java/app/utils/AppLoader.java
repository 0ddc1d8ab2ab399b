/*
 * Reloads the installed-app list in the background. AppQueries.loadApps runs on DialogAsyncTask's
 * worker thread and its result replaces MyApplication's list. A progress dialog stays up from
 * onPreExecute until onPostExecute.
 */
package app.utils;

import android.content.Context;

import com.brilevex.servicedisabler.configs.MyApplication;

import java.util.List;

public abstract class AppLoader {

    // ----------------------------------------------------------------------
    // Load apps
    // ----------------------------------------------------------------------
    public static void loadApps(final Context context) {
        new DialogAsyncTask(context) {
            @Override
            public void doInBackground() {
                MyApplication app = MyApplication.getInstance();
                List appInfos = AppQueries.loadApps(context);
                app.setInstalledApps(appInfos);
            }

            @Override
            public void onPreExecute() {
                showDialog();
            }

            @Override
            public void onPostExecute() {
                // runTask calls dismissDialog again right after this hook.
                dismissDialog();
            }
        }.execute();
    }
}
