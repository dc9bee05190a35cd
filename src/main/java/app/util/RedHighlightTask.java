package app.util;

import android.app.Activity;

import app.db.AppUtils;

/**
 * Shows a message in a red snackbar; posted to the UI thread.
 */
public class RedHighlightTask implements Runnable {
    public final Activity activity;
    public final int resId;

    public RedHighlightTask(Activity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    public void run() {
        // The same red as AppUtils.showError; must run on the UI thread.
        AppUtils.showError(activity, resId);
    }
}
