package app.util;

import android.app.Activity;
import android.graphics.Color;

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
        AppUtils.showSnackbar(activity, resId, Color.rgb(183, 28, 28)).show();
    }
}
