/*
 * Opens the system app details screen for this app. If no activity handles that intent, it falls
 * back to the general application settings list. The dialog is cancelled either way.
 */
package app.ui.actions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.db.AppUtils;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public SettingsClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI scheme tells the settings screen which app to show.
            Uri uri = Uri.parse("package:"+ AppUtils.appContext.getPackageName());
            intent.setData(uri);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException anf) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            activity.startActivity(intent);
        }
        dialog.cancel();
    }
}
