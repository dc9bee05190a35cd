package app.util;

import android.app.Activity;
import android.graphics.Color;

import app.db.AppUtils;

/**
 * Shows a message in a green snackbar; posted to the UI thread.
 */
public class GreenHighlightTask implements Runnable {
    public final Activity activity;
    public final int resId;

    public GreenHighlightTask(Activity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    public void run() {
        // Touches views, so it must run on the UI thread.
        AppUtils.showSnackbar(activity, resId, Color.rgb(46, 125, 50)).show();
    }
}
