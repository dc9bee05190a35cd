package app.crypto;

import app.crypto.decrypt.Decryptor;
import app.crypto.encrypt.Encryptor;

public class Codec {

    public Encryptor encryptor;
    /**
     * The Encryptor keeps its own separate Decryptor for its round-trip check.
     */
    public Decryptor decryptor;
    public Codec(){
        encryptor = new Encryptor();
        decryptor = new Decryptor();
    }
}
