/*
 * Manages data groups whose names are stored encrypted. Listing runs one query that also returns,
 * for each group, the count of rows in datas with its GroupId, then decrypts each name; findGroup
 * searches that decrypted list. Saves encrypt the name, stamp the update time and, on success,
 * bump the data version in SettingsStore. replaceText re-encrypts every group name from an old key
 * pair to a new one.
 */
package app.data.service;

import java.util.Date;
import java.util.List;

import app.dao.DataDao;
import app.dao.GroupDao;
import app.db.AppUtils;
import app.model.DataGroup;
import app.util.EncryptionManager;

public class GroupService extends DatabaseService {
    public GroupDao groupRepository;
    public DataDao dataRepository;
    public EncryptionManager converter;
    public SettingsStore dataSyncTracker;

    public GroupService() {
        super();
        groupRepository = new GroupDao();
        dataRepository = new DataDao();
        converter = EncryptionManager.getInstance();
        dataSyncTracker = new SettingsStore();
    }

    public List<DataGroup> listGroups() {
        // The correlated subquery counts the items of each group in the same pass.
        List<DataGroup> groupList = AppUtils.queryList(
                "SELECT *, (SELECT COUNT(*) FROM datas DT WHERE DT.GroupId=GR.GroupId) FROM groups GR",
                DataGroup.class);
        if (groupList != null && groupList.size() > 0) {
            for (DataGroup group : groupList) {
                // Names are decrypted with the converter's own keys, not with keys passed in.
                group.groupName = converter.decrypt(group.groupName);
            }
        }
        return groupList;
    }

    public boolean insertGroup(String groupName) {
        DataGroup group = new DataGroup();
        return saveGroup(group, groupName);
    }

    public boolean updateGroup(String groupId, String groupName) {
        DataGroup group = new DataGroup();
        group.groupId = Long.valueOf(groupId);
        return saveGroup(group, groupName);
    }

    // Stores the name encrypted with the update time, and bumps the data version on success
    private boolean saveGroup(DataGroup group, String groupName) {
        group.groupName = converter.encrypt(groupName);
        group.updatedText = AppUtils.formatTimestamp(new Date());
        boolean result = groupRepository.insertOrUpdate(group) > 0L;
        if (result) {
            dataSyncTracker.incrementDataVersion();
        }
        return result;
    }

    /**
     * Decrypts every group and returns the first whose name equals groupName ignoring case, so
     * 'Bank' matches 'BANK'. It returns null when nothing matches or there are no groups.
     */
    public DataGroup findGroup(String groupName) {
        DataGroup result = null;
        List<DataGroup> groups = listGroups();
        if (groups != null && groups.size() > 0) {
            for (DataGroup group : groups) {
                if (group.groupName.equalsIgnoreCase(groupName)) {
                    result = group;
                    break;
                }
            }
        }
        return result;
    }

    public boolean replaceText(String oldPrimaryKey, String oldSecondaryKey, String newPrimaryKey,
                               String newSecondaryKey) {
        int failed = 0;
        // Rows are read without decrypting, so names are still under the old keys. Each failed
        // update is counted and the loop goes on, and the method returns true only when none
        // failed.
        List<DataGroup> groupList = AppUtils.queryList(
                "SELECT *, (SELECT COUNT(*) FROM datas DT WHERE DT.GroupId=GR.GroupId) FROM groups GR",
                DataGroup.class);
        if (groupList != null && groupList.size() > 0) {
            for (DataGroup g : groupList) {
                String groupName = converter.decryptWithKeys(g.groupName, oldPrimaryKey, oldSecondaryKey);
                g.groupName = converter.encryptWithKeys(groupName, newPrimaryKey, newSecondaryKey);

                boolean result = AppUtils.update(g) > 0L;
                if (!result) {
                    failed++;
                }
            }
        }

        return failed == 0;
    }
}
