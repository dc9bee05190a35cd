/*
 * Restores groups and data items from a password-protected zip backup. Choose File launches a
 * content picker with request code 0. onActivityResult turns the returned URI into a readable file
 * path, trying in turn the URI's own path, the "_data" column from the content resolver, and a
 * byte copy into backup.zip in the working directory, and stores the result in backupPath. Restore
 * extracts the zip with the typed password and parses the group and data JSON files with the
 * DataManager's Gson. Inside one transaction it then empties both tables and saves each entity
 * after passing its text through the converter's encrypt. The DataManager is created in
 * onPostCreate, which onClick relies on.
 */
package com.ixdeto.mydata.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.data.service.DataListType;
import app.data.service.DataManager;
import app.data.service.GroupListType;
import app.db.AppUtils;
import app.model.DataGroup;
import app.model.DataItem;
import app.model.DbEntity;
import app.ui.actions.BaseActivity;
import app.util.ActivityUtils;

import com.ixdeto.mydata.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RestoreActivity extends BaseActivity implements View.OnClickListener {
    public TextView backupFileView;
    public EditText zipPasswordField;
    public Button chooseFileButton;
    public Button restoreButton;
    public Button cancelButton;

    public DataManager backupHelper;

    /**
     * Set only by onActivityResult, and null after a failed resolution, so Restore then reports
     * that no backup file was chosen.
     */
    public String backupPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 0 matches the one passed to startActivityForResult in onClick; results with
        // other codes go straight to the superclass.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The label shows the raw URI path, which may differ from the path finally stored
                // in backupPath.
                backupFileView.setText(data.getData().getPath());
                Uri fileUri = data.getData();
                String filePath;
                try {
                    filePath = fileUri.getPath();
                    // A path that already exists is used as it is. Resolution only runs when
                    // AppUtils.appContext is set; otherwise the URI path is kept even if no file
                    // is there.
                    if (!AppUtils.fileExists(filePath) && AppUtils.appContext != null) {
                        if (!AppUtils.fileExists(filePath)) {
                            // resolve the real file path of the content uri
                            try {
                                String[] projection = {"_data"};
                                ContentResolver contentResolver = AppUtils.appContext.getContentResolver();
                                Cursor cursor;
                                // From JELLY_BEAN on, the overload that takes a cancellation
                                // signal (null here) is used. A platform
                                // OperationCanceledException is rethrown as the androidx one and
                                // other exceptions pass through unchanged. The catch below then
                                // falls back to the URI path.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    try {
                                        cursor = contentResolver.query(fileUri, projection, null, null, null, null);
                                    } catch (Exception e) {
                                        if (e instanceof OperationCanceledException) {
                                            throw new androidx.core.os.OperationCanceledException();
                                        }
                                        throw e;
                                    }
                                } else {
                                    cursor = contentResolver.query(fileUri, projection, null, null, null);
                                }
                                if (cursor != null) {
                                    try {
                                        // getColumnIndexOrThrow throws when the provider has no
                                        // "_data" column, which leads to the same fallback; the
                                        // cursor is closed in finally either way.
                                        int columnIndex = cursor.getColumnIndexOrThrow("_data");
                                        cursor.moveToFirst();
                                        filePath = cursor.getString(columnIndex);
                                    } finally {
                                        cursor.close();
                                    }
                                }
                            } catch (Exception e) {
                                filePath = fileUri.getPath();
                            }
                        }
                        // no readable file path, so copy the content to a local zip file
                        if (!AppUtils.fileExists(filePath)) {
                            // Uses a fixed file name; any previous copy is deleted first so that
                            // only this pick's content is there.
                            filePath = AppUtils.getWorkingDirectory() + "/backup.zip";
                            if (AppUtils.fileExists(filePath)) {
                                new File(filePath).delete();
                            }
                            try (InputStream inputStream = AppUtils.appContext.getContentResolver().openInputStream(fileUri);
                                 OutputStream outputStream = new FileOutputStream(filePath)) {
                                // Copies one byte per read() call until -1 marks the end of the
                                // stream; try-with-resources closes both streams even if the copy
                                // throws.
                                while (true) {
                                    int read = inputStream.read();
                                    if (read == -1) {
                                        break;
                                    }
                                    outputStream.write(read);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure leaves backupPath null, so a later Restore click shows the
                    // empty-file message.
                    AppUtils.logException(e);
                    filePath = null;
                }
                backupPath = filePath;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        String zipPassword = null;
        Integer validationMessage = null;
        if (v.getId() == R.id.button_ChooseFile) {

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(
                        Intent.createChooser(intent, this.getResources().getString(R.string.select_backup_file)),
                        0);
            } catch (android.content.ActivityNotFoundException ex) {
                AppUtils.showMessage(RestoreActivity.this, R.string.install_file_manager);
            }
        } else if (v.getId() == R.id.button_Restore) {
            zipPassword = this.zipPasswordField.getText().toString();
            if (this.backupPath == null || this.backupPath.trim().equals("")) {
                validationMessage = R.string.backup_file_empty;
            } else if (zipPassword == null || zipPassword.trim().equals("")) {
                // The empty zip password reuses the login empty-password message.
                validationMessage = R.string.login_pass_empty_val;
            } else {
                boolean restoreSuccess = false;
                // clearData runs here and again in finally, so it brackets the extraction whatever
                // the outcome.
                this.backupHelper.clearData();
                try {
                    // Extraction uses the typed password; the loop below then reads whatever files
                    // AppUtils.getDataPath() lists. Any exception lands in the catch with
                    // restoreSuccess false.
                    AppUtils.extractZip(backupPath, zipPassword);

                    File sourceDir = new File(AppUtils.getDataPath());
                    String[] backupFiles = sourceDir.list();
                    List<DataItem> items = null;
                    List<DataGroup> groups = null;
                    File backupFile = null;
                    String jsonFileData = null;
                    // Files are matched by substring. A name containing "group" fills the group
                    // list; otherwise a name containing "data" fills the items. A name with both
                    // counts as groups, and a later match replaces an earlier one. A blank
                    // matching file throws. A null result from list() makes the loop throw, which
                    // the catch handles.
                    for (String fileName : backupFiles) {
                        backupFile = new File(sourceDir.getPath(), fileName);
                        jsonFileData = this.backupHelper.readFile(backupFile);
                        if (fileName.contains("group")) {
                            if (jsonFileData.trim().length() == 0) {
                                throw new Exception("Group file read error");
                            }
                            groups = this.backupHelper.gson.fromJson(jsonFileData, new GroupListType(this.backupHelper).getType());
                        } else if (fileName.contains("data")) {
                            if (jsonFileData.trim().length() == 0) {
                                throw new Exception("Data file read error");
                            }
                            items = this.backupHelper.gson.fromJson(jsonFileData, new DataListType(this.backupHelper).getType());
                        }
                    }

                    // A backup missing either list fails without touching the tables.
                    if (groups == null || items == null) {
                        restoreSuccess = false;
                    } else {
                        // Both deletes and all saves share one transaction, which is marked
                        // successful only after every save returns without throwing. The "0=0"
                        // clause matches every row, so both tables are emptied.
                        AppUtils.getDatabase().beginTransaction();

                        DbEntity groupEntity = new DataGroup();
                        AppUtils.getDatabase().delete(groupEntity.getTableName(), "0=0", null);
                        DbEntity dataEntity = new DataItem();
                        AppUtils.getDatabase().delete(dataEntity.getTableName(), "0=0", null);


                        // Group names, item names and item values are each passed through
                        // converter.encrypt as read from the JSON before saving.
                        for (DataGroup entity : groups) {
                            entity.groupName = this.backupHelper.converter.encrypt(entity.groupName);
                            AppUtils.saveEntity(entity);
                        }

                        for (DataItem entity : items) {
                            entity.name = this.backupHelper.converter.encrypt(entity.name);
                            entity.setValue(this.backupHelper.converter.encrypt(entity.dataValue));
                            AppUtils.saveEntity(entity);
                        }

                        AppUtils.getDatabase().setTransactionSuccessful();
                        restoreSuccess = true;
                    }
                }
                catch (Exception exc) {
                    restoreSuccess = false;
                    AppUtils.logException(exc);
                }
                finally {
                    this.backupHelper.clearData();
                    // Called in every case, so a transaction begun above is closed even when a
                    // save throws.
                    this.backupHelper.endTransactionIfLocked();
                }
                if (restoreSuccess) {

                    AppUtils.showSnackbar(this, R.string.restore_finished, Color.GREEN).show();

                    ActivityUtils.navigate(this, GroupActivity.class, true);
                } else {
                    AppUtils.showMessage(this, R.string.restore_failed);
                }

            }

            if (validationMessage != null) {
                AppUtils.showValidationError(this, validationMessage);
            }

        } else if (v.getId() == R.id.button_Cancel || v.getId() == R.id.button_Back) {
            this.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore);
        this.setTitle(R.string.title_activity_restore);
        this.backupFileView = findViewById(R.id.textView_BackupFileVal);
        this.zipPasswordField = findViewById(R.id.editText_ZipPassword);
        this.chooseFileButton = findViewById(R.id.button_ChooseFile);
        this.restoreButton = findViewById(R.id.button_Restore);
        this.cancelButton = findViewById(R.id.button_Cancel);

        this.chooseFileButton.setOnClickListener(this);
        this.restoreButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // backButton comes from BaseActivity; onPostCreate makes it visible.
        this.backButton.setOnClickListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.backupHelper = new DataManager();
        this.backButton.setVisibility(View.VISIBLE);
        AppUtils.initialize(this, this.getApplicationContext());
    }
}
