/*
 * Reads and writes named settings through a SettingsDao, each setting being a name with a string
 * value. The backup location and a numeric data version are kept as the settings BACKUP_PATH and
 * DATA_VERSION, and the helpers below build on getSettingValue and saveSetting.
 */
package app.data.service;

import app.dao.SettingsDao;
import app.model.Setting;
import app.util.StorageLocation;

public class SettingsStore extends DatabaseService {
    public SettingsDao dao;

    public SettingsStore(){
        this.dao = new SettingsDao();
    }

    /**
     * Updates the existing setting for name or creates a new one; success means insertOrUpdate
     * reported more than zero rows.
     */
    public boolean saveSetting(String name,String value){
        Setting setting = dao.findSettingByName(name);
        if(setting == null) {
            setting = new Setting();
            setting.name = name;
        }
        setting.value = value;
        return this.dao.insertOrUpdate(setting) > 0;
    }

    public StorageLocation getBackupPath(){
        Setting setting = dao.findSettingByName("BACKUP_PATH");
        StorageLocation location = StorageLocation.INTERNAL;
        // With no BACKUP_PATH setting, the default INTERNAL is returned. A stored value matches a
        // location's code ignoring case, and a null value matches none.
        if(setting!=null) {
            String value = setting.value;
            for (StorageLocation data : StorageLocation.values()) {
                if(data.code.equalsIgnoreCase(value)){
                    return data;
                }
            }
            // A stored value that matches no location is rejected
            throw new IllegalArgumentException();
        }
        return location;
    }

    public String getSettingValue(String name){
        Setting setting = this.dao.findSettingByName(name);
        String result = null;
        if(setting!=null)
            result = setting.value;
        return result;
    }

    /**
     * A missing setting counts as version 0; a value that is not a whole number makes Long.valueOf
     * throw NumberFormatException.
     */
    public long getDataVersion(){
        String result = getSettingValue("DATA_VERSION");
        long version = 0;
        if(result!=null)
            version = Long.valueOf(result);
        return version;
    }

    /**
     * Reads and then rewrites the value, so a stored "4" is saved as "5", and a missing setting
     * starts at "1".
     */
    public boolean incrementDataVersion(){
        String result = getSettingValue("DATA_VERSION");
        long version = 0;
        if(result!=null)
            version = Long.valueOf(result);
        return this.saveSetting("DATA_VERSION",String.valueOf(version+1));
    }
}
