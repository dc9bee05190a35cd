/*
 * Runs a backup on a worker thread and reports its progress. It posts a started message, then a
 * finished or failed message depending on BackupManager.backup(). Each message goes through
 * runOnUiThread, because views may only be touched on the main thread.
 */
package app.ui.actions;

import android.os.Looper;

import com.ixdeto.mydata.R;
import com.ixdeto.mydata.activity.GroupActivity;

import app.data.service.BackupManager;
import app.util.GreenHighlightTask;
import app.util.RedHighlightTask;

public class BackupTask implements Runnable {
    public final GroupActivity activity;

    public BackupTask(GroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // Looper.prepare throws if the thread already has a looper, so this task needs a new
        // thread for each run.
        Looper.prepare();
        activity.currentActivity.runOnUiThread(new GreenHighlightTask(activity.currentActivity, R.string.backup_started));
        BackupManager manager = new BackupManager();
        boolean success = manager.backup();
        if (success) {
            activity.currentActivity.runOnUiThread(new GreenHighlightTask(activity.currentActivity, R.string.backup_finished));
        }
        else {
            activity.currentActivity.runOnUiThread(new RedHighlightTask(activity.currentActivity, R.string.backup_failed));
        }
    }
}
