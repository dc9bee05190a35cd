package app.dao;

import app.db.AppUtils;
import app.model.Setting;

public class SettingsDao extends BaseDao {

    public SettingsDao(){

    }

    /**
     * A null name is concatenated as the text "null", which matches no stored name unless one is
     * literally 'null'.
     */
    public Setting findSettingByName(String name){
        // Quotes are doubled so the name stays a single SQL literal
        String escaped = name != null ? name.replace("'", "''") : null;
        return AppUtils.query("SELECT * FROM settings WHERE Name=\'" + escaped + "\'",Setting.class);
    }

}
