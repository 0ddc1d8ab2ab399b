/*
 * Runs background work behind a progress dialog. runTask shows the dialog on the caller's thread
 * and runs doInBackground on this instance's single-thread executor. It then posts onPostExecute
 * and the dialog's dismissal to the main looper.
 */
package app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Like DialogAsyncTask, but without an onPreExecute hook. It always shows the progress dialog
 * first and carries a task name for subclasses.
 */
public abstract class ProgressAsyncTask {
    public final Context context;
    public final String taskName;
    public final ExecutorService executor;
    public int attempts = 0;
    public dialogs.ProgressDialogFragment dialog = null;

    public ProgressAsyncTask(final Context context, final String taskName) {
        this.context = context;
        this.taskName = taskName;
        // One executor per instance; runTask shuts it down after queuing its task.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public abstract void doInBackground();
    public abstract void onPostExecute();

    public void execute() {
        runTask();
    }

    /**
     * Final, so subclasses cannot change how the dialog opens; the context must be a
     * FragmentActivity, or the cast fails and is logged.
     */
    public final void showDialog() {
        try {
            if (dialog == null) {
                dialog = new dialogs.ProgressDialogFragment();
                // Not cancelable, so it stays up until dismissDialog runs.
                dialog.setCancelable(false);
            }
            FragmentManager ft = ((FragmentActivity) context).getSupportFragmentManager();
            dialog.show(ft, "tag");
        } catch (Exception ex) {
            Log.e("MyProgressAsyncTasks", "Exception", ex);
        }
    }

    public final void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            Log.e("MyProgressAsyncTasks", "Exception", ex);
        }
    }

    public final void runTask() {
        // Shown before the work is queued, so the dialog covers the whole background run.
        showDialog();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If this throws, the worker stops before posting, so onPostExecute and the
                // dismissal are both skipped.
                ProgressAsyncTask.this.doInBackground();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressAsyncTask.this.onPostExecute();
                        // Goes through the static dismissTask, which calls this instance's
                        // dismissDialog.
                        dismissTask(ProgressAsyncTask.this);
                    }
                });
            }
        });
        // Each task runs once: the queued run still completes, then the worker thread ends.
        executor.shutdown();
    }

    public static void dismissTask(ProgressAsyncTask task) {
        task.dismissDialog();
    }
}
