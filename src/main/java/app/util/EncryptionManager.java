/*
 * Holds one Codec and passes text and two keys to its encryptor or decryptor. encrypt and decrypt
 * read the user row on every call and use its two passwords as the keys. The WithKeys variants
 * take the keys directly.
 */
package app.util;

import app.crypto.Codec;
import app.data.service.UserStore;
import app.model.User;

/**
 * Encrypts stored text with the user's login password and security password as the key pair.
 * Null stays null; a failure throws, so no caller stores a value that was not converted.
 */
public class EncryptionManager {
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent callers
     * get the same object.
     */
    private static EncryptionManager instance;

    public Codec codec;

    public EncryptionManager() {
        codec = new Codec();
    }

    public static synchronized EncryptionManager getInstance() {
        if (instance == null) {
            instance = new EncryptionManager();
        }
        return instance;
    }

    public String encrypt(String text) {
        // The user is read again on each call, so a password change applies to the next call
        // without rebuilding this object.
        User user = new UserStore().getUser();
        return encryptWithKeys(text, user.password, user.securityPassword);
    }

    public String decrypt(String text) {
        User user = new UserStore().getUser();
        return decryptWithKeys(text, user.password, user.securityPassword);
    }

    public String encryptWithKeys(String text, String primaryKey, String secondaryKey) {
        if (text == null) {
            return null;
        }
        try {
            return codec.encryptor.encrypt(text, primaryKey, secondaryKey);
        } catch (Exception ex) {
            // Any exception from the codec becomes one unchecked type, and the cause is kept.
            throw new IllegalStateException("Encryption failed", ex);
        }
    }

    public String decryptWithKeys(String text, String primaryKey, String secondaryKey) {
        if (text == null) {
            return null;
        }
        try {
            return codec.decryptor.decrypt(text, primaryKey, secondaryKey);
        } catch (Exception ex) {
            throw new IllegalStateException("Decryption failed", ex);
        }
    }
}
