/*
 * Base activity for the app's screens. It replaces the action bar with a custom layout whose
 * buttons and title view are kept for subclasses. It closes the activity after five minutes in the
 * background, using an idle thread started in onPause and interrupted in onResume. When an
 * activity is destroyed it starts a BackupWorker unless one is already running, and it applies the
 * app locale when the base context is attached.
 */
package app.ui.actions;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ixdeto.mydata.R;

import java.util.Date;

import app.backup.BackupWorker;
import app.db.AppUtils;
import app.util.LocaleHelper;

public abstract class BaseActivity extends AppCompatActivity {
    public Button editButton;
    public Button deleteButton;
    public Button backButton;
    public Button searchButton;
    public TextView titleView;

    public ActionBar actionBar;
    /**
     * The field is static, so only the idle thread from the most recent onPause across all
     * activities is kept, and onResume interrupts that one.
     */
    public static Thread idleThread = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resizes the window when the soft keyboard opens, so inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Only the custom view is shown, so the title appears through titleView instead of the
            // default title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.app_action_bar);
            View customView = actionBar.getCustomView();
            editButton = customView.findViewById(R.id.button_Edit);
            deleteButton = customView.findViewById(R.id.button_Delete);
            backButton = customView.findViewById(R.id.button_Back);
            searchButton = customView.findViewById(R.id.button_Search);
            titleView = customView.findViewById(R.id.textView_Title);
        }
    }

    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // titleView stays null when the activity has no action bar.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onPause() {
        super.onPause();

        // finishes the activity once it has stayed in the background for five minutes
        idleThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    Date start = new Date();
                    // Busy loop that polls the interrupt flag and the clock. It ends either
                    // through an interrupt from onResume or once more than 300000 ms (5 × 60 ×
                    // 1000) have passed.
                    while (true) {
                        if (isInterrupted()) {
                            // resumed before the idle timeout
                            return;
                        }
                        Date current = new Date();
                        if (current.getTime() - start.getTime() > 300000) {
                            break;
                        }
                    }
                    finish();
                    Log.i("mydata-info", "App Stopped for Idle");
                } catch (Exception e) {
                    Log.e("mydata-error", "Idle Check Error");
                }
            }
        };
        idleThread.start();
        Log.i("mydata-info", "Idle Check Started");
    }

    public void onResume() {
        super.onResume();
        if (idleThread != null) {
            try {
                // interrupt only sets the flag that the loop checks, so the thread returns on its
                // next pass.
                idleThread.interrupt();
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            Log.i("mydata-info", "Idle Check Stopped");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        try {
            // Skips starting a worker while BackupWorker reports that one is running.
            if (!BackupWorker.running) {
                BackupWorker worker = new BackupWorker();
                worker.start();
            }
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void attachBaseContext(Context base) {
        // The locale-wrapped context replaces the base. From API 17 its configuration is also
        // applied as an override.
        Context newContext = LocaleHelper.applyLocale(base);
        super.attachBaseContext(newContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            applyOverrideConfiguration(newContext.getResources().getConfiguration());
        }
    }
}
