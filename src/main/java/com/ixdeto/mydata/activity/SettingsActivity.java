/*
 * Edits two settings through SettingsStore: the backup location (internal or external storage) and
 * an override language. onPostCreate labels the radio buttons and fills a three-entry language
 * spinner (default with "", English "en", Tamil "ta"). It preselects both controls from the stored
 * backup path and LocaleHelper.overrideLanguage. Save always writes BACKUP_PATH, writes LANGUAGE
 * only when the choice differs, updates LocaleHelper, and returns to GroupActivity.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import app.data.service.SettingsStore;
import app.db.AppUtils;
import app.model.NamedValue;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;
import app.util.LocaleHelper;
import app.util.StorageLocation;

import com.ixdeto.mydata.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public RadioButton internalBackupButton;
    public RadioButton externalBackupButton;
    public Button saveButton;
    public Button cancelButton;
    public SettingsStore settingsStore;
    public Spinner languageSpinner;
    /**
     * Created in the constructor. A spinner position is the index into this list, which the switch
     * in onPostCreate depends on.
     */
    public List<NamedValue> languageOptions;

    public SettingsActivity() {
        super();
        this.languageOptions = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_Cancel || v.getId() == R.id.button_Back) {
            this.onBackPressed();
        } else if (v.getId() == R.id.button_Save) {
            // Internal checked gives INTERNAL; anything else, including neither button being
            // checked, gives EXTERNAL.
            StorageLocation backupPath = StorageLocation.INTERNAL;
            if (this.internalBackupButton.isChecked()) {
                backupPath = StorageLocation.INTERNAL;
            } else {
                backupPath = StorageLocation.EXTERNAL;
            }
            this.settingsStore.saveSetting("BACKUP_PATH", backupPath.code);

            // The spinner holds NamedValue entries, so the selected value is a language code, or
            // "" for the default entry.
            String language = ((NamedValue) this.languageSpinner.getSelectedItem()).value;
            // Saves when the selection differs from the current override. The first test compares
            // references, and the other two compare content when the override is non-null. For
            // example, an override of null with "" selected counts as a change and saves "".
            if(LocaleHelper.overrideLanguage !=language ||
                    (LocaleHelper.overrideLanguage !=null && !LocaleHelper.overrideLanguage.equals(language))
                    || (LocaleHelper.overrideLanguage !=null && !language.equals(LocaleHelper.overrideLanguage))
                    ) {
                this.settingsStore.saveSetting("LANGUAGE", language);
                LocaleHelper.overrideLanguage = language;
            }

            ActivityUtils.navigate(this, GroupActivity.class, true);
        }
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.settingsStore = new SettingsStore();
        this.backButton.setVisibility(View.VISIBLE);
        // These labels are fixed text, not paths resolved on the device.
        this.internalBackupButton.setText("/InternalStorage/Documents/MyData");
        this.externalBackupButton.setText("/SDCard/Documents/MyData");

        // The external option is hidden when external storage is unavailable.
        if (!AppUtils.isExternalStorageAvailable()) {
            this.externalBackupButton.setVisibility(View.GONE);
        }

        // Any stored location other than INTERNAL checks the external button.
        if (this.settingsStore.getBackupPath() == StorageLocation.INTERNAL) {
            this.internalBackupButton.setChecked(true);
        } else {
            this.externalBackupButton.setChecked(true);
        }


        this.languageOptions.add(new NamedValue(getResources().getString(R.string._default),""));
        this.languageOptions.add(new NamedValue(getResources().getString(R.string.english),
                "en"));
        this.languageOptions.add(new NamedValue(getResources().getString(R.string.tamil),
                "ta"));

        // Application of the Array to the Spinner
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, this.languageOptions);
        this.languageSpinner.setAdapter(spinnerArrayAdapter);

        // A null override leaves the spinner at its first entry. Otherwise "en" selects position
        // 1, "ta" selects position 2, and any other code selects position 0.
        if(LocaleHelper.overrideLanguage!=null && LocaleHelper.overrideLanguage!="") {
            int spinnerPosition = 0;
            switch (LocaleHelper.overrideLanguage) {
                case "en":
                    spinnerPosition=1;
                    break;
                case "ta":
                    spinnerPosition=2;
            }
            this.languageSpinner.setSelection(spinnerPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.setTitle(R.string.title_activity_settings);
        this.internalBackupButton = findViewById(R.id.radioButton_InternalBackup);
        this.externalBackupButton = findViewById(R.id.radioButton_ExternalBackup);
        this.saveButton = findViewById(R.id.button_Save);
        this.cancelButton = findViewById(R.id.button_Cancel);
        this.languageSpinner = findViewById(R.id.spinner_Languages);

        // Listeners are attached in onCreate, while the back button is made visible in
        // onPostCreate.
        this.cancelButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }
}
