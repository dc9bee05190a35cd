/*
 * Reads and writes data items whose name and value are stored encrypted. Saves encrypt both fields
 * with EncryptionManager and stamp the save time. Reads decrypt them with the current user's
 * password and security password. Each successful save or delete increments the data version in
 * SettingsStore, and replaceText re-encrypts every stored item from one key pair to another.
 */
package app.data.service;

import java.util.Date;
import java.util.List;

import app.dao.DataDao;
import app.db.AppUtils;
import app.model.DataItem;
import app.model.User;
import app.util.EncryptionManager;

public class DataService extends DatabaseService {
    public DataDao dataRepository;
    public SettingsStore dataSyncTracker;
    public EncryptionManager converter;

    public DataService() {
        super();
        dataRepository = new DataDao();
        dataSyncTracker = new SettingsStore();
        converter = EncryptionManager.getInstance();
    }

    /**
     * Builds an item carrying only the id, so that AppUtils.delete targets that row. A non-numeric
     * id makes Long.valueOf throw NumberFormatException.
     */
    public boolean deleteData(String dataId) {
        DataItem item = new DataItem();
        item.id = Long.valueOf(dataId);
        boolean result = AppUtils.delete(item) > 0L;
        if (result) {
            dataSyncTracker.incrementDataVersion();
        }
        return result;
    }

    public List<DataItem> listData() {
        // Rows come back with encrypted fields and are decrypted before being returned.
        return decryptAll(AppUtils.queryList("SELECT * FROM datas", DataItem.class));
    }

    /**
     * The items of one group, decrypted.
     */
    public List<DataItem> listDatas(String groupId) {
        return decryptAll(AppUtils.queryList("SELECT * FROM datas WHERE GroupId=?", DataItem.class, groupId));
    }

    // Decrypts each item's name and value in place, reading the user's key pair once for the list
    private List<DataItem> decryptAll(List<DataItem> dataList) {
        // A null or empty list is returned unchanged, without reading the user.
        if (dataList != null && dataList.size() > 0) {
            User user = new UserStore().getUser();
            for (DataItem d : dataList) {
                d.name = converter.decryptWithKeys(d.name, user.password, user.securityPassword);
                d.setValue(converter.decryptWithKeys(d.dataValue, user.password, user.securityPassword));
            }
        }
        return dataList;
    }

    public boolean insertData(String groupId, String name, String value, int type) {
        // A fresh item with no id is passed on, unlike updateData, which sets the id of the row to
        // change.
        return saveData(new DataItem(), groupId, name, value, type);
    }

    public boolean updateData(String dataId, String groupId, String name, String value, int type) {
        DataItem item = new DataItem();
        item.id = Long.valueOf(dataId);
        return saveData(item, groupId, name, value, type);
    }

    // Stores name and value encrypted with the update time, and bumps the data version on success
    private boolean saveData(DataItem item, String groupId, String name, String value, int type) {
        item.groupId = Long.valueOf(groupId);
        item.type = type;
        item.name = converter.encrypt(name);
        item.setValue(converter.encrypt(value));
        item.timestampText = AppUtils.formatTimestamp(new Date());
        // Only a positive result from insertOrUpdate counts as success and bumps the version.
        boolean result = dataRepository.insertOrUpdate(item) > 0L;
        if (result) {
            dataSyncTracker.incrementDataVersion();
        }
        return result;
    }

    /**
     * Reads the raw rows, decrypts each name and value with the old keys and encrypts them again
     * with the new keys. A failed update is counted but does not stop the loop, so the result is
     * true only if every row updated. With three rows and one failure it returns false, while the
     * other two stay re-encrypted. An empty table returns true.
     */
    public boolean replaceText(String oldPrimaryKey, String oldSecondaryKey, String newPrimaryKey,
                               String newSecondaryKey) {
        int failed = 0;
        List<DataItem> dataList = AppUtils.queryList("SELECT * FROM datas", DataItem.class);
        if (dataList != null && dataList.size() > 0) {
            for (DataItem d : dataList) {
                String dataName = converter.decryptWithKeys(d.name, oldPrimaryKey, oldSecondaryKey);
                d.name = converter.encryptWithKeys(dataName, newPrimaryKey, newSecondaryKey);
                String dataValue = converter.decryptWithKeys(d.dataValue, oldPrimaryKey, oldSecondaryKey);
                d.setValue(converter.encryptWithKeys(dataValue, newPrimaryKey, newSecondaryKey));

                boolean result = AppUtils.update(d) > 0L;
                if (!result) {
                    failed++;
                }
            }
        }

        return failed == 0;
    }
}
