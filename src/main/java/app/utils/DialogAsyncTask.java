/*
 * Runs one piece of work off the main thread, with an optional progress dialog. runTask calls
 * onPreExecute on the caller's thread, then runs doInBackground on a single-thread executor owned
 * by this instance. It then posts onPostExecute followed by dismissDialog to the main looper.
 * Subclasses open the dialog themselves by calling showDialog.
 */
package app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import dialogs.ProgressDialogFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DialogAsyncTask {
    public final Context context;
    public final ExecutorService executor;
    public int attempts = 0;
    public ProgressDialogFragment dialog = null;

    public DialogAsyncTask(final Context context) {
        this.context = context;
        // One executor per instance, shut down right after its single task is queued.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public abstract void onPreExecute();
    public abstract void doInBackground();
    public abstract void onPostExecute();

    public void execute() {
        runTask();
    }

    public void showDialog() {
        try {
            if (dialog == null) {
                dialog = new ProgressDialogFragment();
                // Not cancelable, so only dismissDialog closes it.
                dialog.setCancelable(false);
            }
            // Needs a FragmentActivity context; any other context fails the cast, which is logged,
            // and no dialog is shown.
            FragmentManager ft = ((FragmentActivity) context).getSupportFragmentManager();
            dialog.show(ft, "tag");
        } catch (Exception ex) {
            Log.e("MyAsyncTasks", "Exception", ex);
        }
    }

    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e("MyAsyncTasks", "Exception", ex);
        }
    }

    public final void runTask() {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, nothing is posted, so onPostExecute never runs and the dialog
                // stays up.
                DialogAsyncTask.this.doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, so it can update views.
                        DialogAsyncTask.this.onPostExecute();
                        dismissDialog();
                    }
                });
            }
        });
        // Each task runs once: the queued run still completes, then the worker thread ends.
        executor.shutdown();
    }
}
