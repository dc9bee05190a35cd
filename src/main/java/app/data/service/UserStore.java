/*
 * Keeps the user row's login and security passwords encrypted in the database, using the
 * security_key string resource as both keys for EncryptionManager. getUser returns the row with
 * both fields decrypted, and saveUser starts from that plaintext copy before encrypting again.
 */
package app.data.service;

import app.dao.UserDao;
import app.db.AppUtils;
import app.model.User;
import app.util.EncryptionManager;
import com.ixdeto.mydata.R;

public class UserStore extends DatabaseService {
    public UserDao dao;
    public EncryptionManager cipher;

    public UserStore(){
        this.dao = new UserDao();
        this.cipher = EncryptionManager.getInstance();
    }

    // The trimmed input replaces one field; the other is re-encrypted as loaded
    public boolean saveUser(String password,boolean isLoginPassword){
        String key = AppUtils.appContext.getResources().getString(R.string.security_key);
        // Loading through getUser yields decrypted fields, so re-encrypting the untouched one
        // stores it encrypted once rather than encrypting ciphertext again.
        User user = getUser();
        if(user == null)
            user = new User();
        if(isLoginPassword){
            // A null password makes trim throw NullPointerException.
            user.password = cipher.encryptWithKeys(password.trim(),key,key);
            user.securityPassword = cipher.encryptWithKeys(user.securityPassword,key,key);
        }else{
            user.password = cipher.encryptWithKeys(user.password,key,key);
            user.securityPassword = cipher.encryptWithKeys(password.trim(),key,key);
        }
        return this.dao.insertOrUpdate(user)>0;
    }

    public User getUser(){
        String sKey = AppUtils.appContext.getResources().getString(R.string.security_key);
        User user = AppUtils.query("SELECT * FROM user",User.class);
        if(user!=null) {
            // Null fields are left null rather than passed to decryptWithKeys.
            if(user.password!=null)
                user.password = this.cipher.decryptWithKeys(user.password, sKey, sKey);
            if(user.securityPassword!=null)
                user.securityPassword = this.cipher.decryptWithKeys(user.securityPassword, sKey, sKey);
        }
        return user;
    }
}
