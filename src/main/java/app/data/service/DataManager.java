/*
 * Holds a Gson instance, the group and data DAOs and the shared EncryptionManager, and offers two
 * file helpers. clearData empties and then removes the directory given by AppUtils.getDataPath.
 * readFile returns a file's text with its line breaks dropped.
 */
package app.data.service;

import app.dao.DataDao;
import app.dao.GroupDao;
import app.db.AppUtils;
import app.util.EncryptionManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DataManager extends DatabaseService {
    public Gson gson;
    public GroupDao groupDao;
    public DataDao dataDao;
    public EncryptionManager converter;

    public DataManager(){
        this.gson = new Gson();
        this.groupDao = new GroupDao();
        this.dataDao = new DataDao();
        converter = EncryptionManager.getInstance();
    }

    // Deletes every file in the data directory, then the directory itself
    public final void clearData(){
        try{

            File dir = new File(AppUtils.getDataPath());
            // If the directory is missing, list() returns null and the loop throws. The empty
            // catch swallows that, so the call quietly does nothing, and any other failure is
            // ignored the same way.
            String[]files = dir.list();
            for(String file : files){
                File target = new File(dir.getPath(),file);
                target.delete();
            }
            // File.delete removes a directory only when it is empty, so the file deletions above
            // must come first.
            if(dir.exists())
                dir.delete();
        }catch (Exception e){

        }
    }

    /**
     * Lines are joined with no separator, so a file holding "a", a newline and then "b" returns
     * "ab". Any open or read failure becomes an IllegalStateException, while a failure to close is
     * ignored.
     */
    public final String readFile(File file){
        BufferedReader reader = null;
        StringBuffer buffer = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                if (buffer == null) {
                    buffer = new StringBuffer(line);
                } else {
                    buffer.append(line);
                }
            }
        }catch (Exception e){
            throw new IllegalStateException("File read error", e);
        }finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                }
            }
        }
        // An empty file leaves buffer null and reads as empty text.
        return buffer == null ? "" : buffer.toString();
    }
}
