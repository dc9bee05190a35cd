/*
 * Static helpers shared across the app, with appContext as the state they share. initialize must
 * run first, because getDatabase, the storage paths and the permission checks all read the context
 * it stores. getDatabase opens the SQLite file lazily and creates the four tables. query,
 * queryList, update, delete and saveEntity move rows through the DbEntity contract of table name,
 * id column, values and readFrom. The rest shows snackbars and toasts, works out the backup and
 * working folders, and writes or extracts AES-encrypted zip archives with zip4j.
 */
package app.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.data.service.SettingsStore;
import app.model.DbEntity;
import app.util.StorageLocation;

/**
 * The app's shared helpers: database, messages, storage and zip files.
 */
public class AppUtils {
    /**
     * Both must be granted for hasStoragePermission to return true, and initialize requests them
     * together.
     */
    public static final String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Set by initialize and read by getDatabase, the path helpers and hasStoragePermission, so
     * none of those may run before it.
     */
    public static Context appContext;
    /**
     * One shared Gson instance: DataItem uses it to parse table values and AddDataActivity uses it
     * to write them.
     */
    public static Gson gson = new Gson();
    /**
     * The connection kept between calls; getDatabase replaces it when it is closed or points at
     * another file.
     */
    public static SQLiteDatabase database;

    /**
     * Opens the database of the current context, creating the tables when missing.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        // The path is resolved from appContext on every call, so a context with another database
        // location makes the check below reopen.
        File path = appContext.getDatabasePath("mydata.db");
        // Three cases reopen the database: it was never opened, it was closed elsewhere, or it is
        // open on a path that differs from the current context's file.
        if (database == null || !database.isOpen() || !database.getPath().equals(path.getPath())) {
            if (database != null && database.isOpen()) {
                // Only the path-mismatch case reaches here with an open handle, and closing it
                // means only one connection is held.
                database.close();
            }
            // The parent folder is created first so that the file can be created inside it on a
            // fresh install.
            path.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            // IF NOT EXISTS makes these statements harmless on an existing file, so they run on
            // every reopen; the column names must match what each model's getValues and readFrom
            // use.
            database.execSQL("CREATE TABLE IF NOT EXISTS user (Id INTEGER PRIMARY KEY AUTOINCREMENT, Password TEXT, EncryptedPassword TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS settings (Id INTEGER PRIMARY KEY AUTOINCREMENT, Name TEXT, Value TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS groups (GroupId INTEGER PRIMARY KEY AUTOINCREMENT, GroupName TEXT, Updated TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS datas (DataId INTEGER PRIMARY KEY AUTOINCREMENT, GroupId INTEGER, Name TEXT, DataValue TEXT, Type INTEGER, Updated TEXT)");
        }
        return database;
    }

    /**
     * The first row of the query, or null when there is none.
     */
    public static <T extends DbEntity> T query(String sql, Class<T> type, String... args) {
        // Every matching row is built before the first is taken, so a query matching 50 rows
        // creates 50 entities to return one.
        List<T> list = queryList(sql, type, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Builds one entity per row through the type's no-argument constructor, found by reflection,
     * and lets readFrom map the columns, so each model needs such a constructor.
     */
    public static <T extends DbEntity> List<T> queryList(String sql, Class<T> type, String... args) {
        List<T> list = new ArrayList<>();
        // args bind to the ? placeholders in order.
        Cursor cursor = getDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                entity.readFrom(cursor);
                list.add(entity);
            }
        } catch (ReflectiveOperationException ex) {
            // A model that cannot be constructed becomes an unchecked failure instead of a partial
            // list.
            throw new IllegalStateException(ex);
        } finally {
            // The cursor is closed on every path, including when a row fails to map.
            cursor.close();
        }
        return list;
    }

    /**
     * Matches on the id column only; the result is the number of rows changed, which is 0 when no
     * row has that id.
     */
    public static long update(DbEntity entity) {
        return getDatabase().update(entity.getTableName(), entity.getValues(), entity.getIdColumn() + "=?",
                new String[]{String.valueOf(entity.getId())});
    }

    /**
     * Returns the number of deleted rows, 0 when the id is absent.
     */
    public static long delete(DbEntity entity) {
        return getDatabase().delete(entity.getTableName(), entity.getIdColumn() + "=?",
                new String[]{String.valueOf(entity.getId())});
    }

    /**
     * Inserts the entity with the id it already has.
     */
    public static long saveEntity(DbEntity entity) {
        // getValues leaves the id out, so it is added here to keep the entity's own id; an id that
        // already exists makes insertOrThrow throw rather than return -1.
        ContentValues values = entity.getValues();
        values.put(entity.getIdColumn(), entity.getId());
        return getDatabase().insertOrThrow(entity.getTableName(), null, values);
    }

    public static void logException(Exception ex) {
        // String.valueOf logs an exception without a message as the text "null" instead of passing
        // null.
        Log.e("mydata-error", String.valueOf(ex.getMessage()), ex);
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    // A message that waits for the one on screen is held only weakly by the snackbar queue, so a
    // garbage collection could drop it; the latest message is kept here until the next replaces it.
    public static Snackbar latestMessage = null;

    /**
     * Returns the bar unshown, anchored to the activity's content view, so callers decide when to
     * show it; every bar made here becomes latestMessage.
     */
    public static Snackbar showSnackbar(Activity activity, int resId, int color) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), resId, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        latestMessage = snackbar;
        return snackbar;
    }

    public static void showMessage(Activity activity, int resId) {
        showSnackbar(activity, resId, Color.DKGRAY).show();
    }

    public static void showError(Activity activity, int resId) {
        showSnackbar(activity, resId, Color.rgb(183, 28, 28)).show();
    }

    public static void showWarning(Activity activity, int resId) {
        showSnackbar(activity, resId, Color.rgb(230, 81, 0)).show();
    }

    public static void showValidationError(Activity activity, int resId) {
        showError(activity, resId);
    }

    public static String formatTimestamp(Date date) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; the pattern gives day first and a 24-hour clock without seconds.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH).format(date);
    }

    public static boolean isStorageMounted() {
        // Only MEDIA_MOUNTED counts, so read-only media give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasStoragePermission() {
        return hasPermissions(appContext, STORAGE_PERMISSIONS);
    }

    /**
     * Stops at the first permission not granted; an empty array counts as granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // The root of a removable SD card, or null when there is none
    public static File getSdCardRoot() {
        // The first entry is primary storage, and a second entry is a secondary volume, which is
        // null while that volume is unavailable.
        File[] dirs = ContextCompat.getExternalFilesDirs(appContext, null);
        if (dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        String path = dirs[1].getAbsolutePath();
        // The text before /Android/ is the volume root, e.g.
        // /storage/ABCD-1234/Android/data/x/files gives /storage/ABCD-1234; without that marker,
        // or with it at index 0, the whole path is used.
        int end = path.indexOf("/Android/");
        return new File(end > 0 ? path.substring(0, end) : path);
    }

    public static boolean isExternalStorageAvailable() {
        return getSdCardRoot() != null;
    }

    public static String getBackupDirectory() {
        // Only the EXTERNAL setting tries the SD card; when no card is found it falls back to
        // primary storage, as INTERNAL does.
        File root = new SettingsStore().getBackupPath() == StorageLocation.EXTERNAL ? getSdCardRoot() : null;
        if (root == null) {
            root = Environment.getExternalStorageDirectory();
        }
        return new File(root, "Documents/MyData").getAbsolutePath();
    }

    // Private folder for the plain files of a backup or restore
    public static String getDataPath() {
        return new File(appContext.getCacheDir(), "data").getAbsolutePath();
    }

    public static String getWorkingDirectory() {
        return appContext.getFilesDir().getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        // A null path is false, and so is a path that names a directory.
        return path != null && new File(path).isFile();
    }

    /**
     * Every file is encrypted with AES under the one password; password must not be null, since
     * toCharArray is called on it.
     */
    public static void zipFiles(File[] files, File target, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        ZipFile zipFile = new ZipFile(target, password.toCharArray());
        zipFile.addFiles(Arrays.asList(files), parameters);
        zipFile.close();
    }

    public static void extractZip(String path, String password) throws IOException {
        ZipFile zipFile = new ZipFile(path, password.toCharArray());
        // Entries go into getDataPath, the same folder where BackupFiles names its JSON files.
        zipFile.extractAll(getDataPath());
        zipFile.close();
    }

    /**
     * Keeps the context and asks for the storage permissions when they are missing.
     */
    public static void initialize(Activity activity, Context context) {
        // The context is stored before the permission check, because hasStoragePermission reads
        // appContext.
        appContext = context;
        if (!hasStoragePermission()) {
            // The request is asynchronous, so the permissions are not yet granted when this
            // returns.
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 1);
        }
    }

    public static void prepareBackup(Activity activity, Context context) {
        // The folder is made only when storage is mounted and both permissions are granted;
        // otherwise nothing happens and nothing is reported.
        if (isStorageMounted() && hasPermissions(context, STORAGE_PERMISSIONS)) {
            // mkdirs also creates any missing parents and does nothing when the folder exists.
            new File(getBackupDirectory()).mkdirs();
        }
    }
}
