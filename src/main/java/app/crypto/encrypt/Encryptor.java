package app.crypto.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import app.crypto.decrypt.Decryptor;

public class Encryptor {
    public Decryptor decryptor;
    public Encryptor(){
        decryptor = new Decryptor();
    }

    // Retries with a new key until the encoded result decrypts back to the input.
    public synchronized String encrypt(String inputString, String startSeparator, String endSeparator)throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException{
        // Loops until some key round-trips. A key byte or reversed ciphertext that matches part of
        // a separator can move the split, so that attempt fails and a new key is drawn. This
        // method never returns while no attempt succeeds.
        while (true){
            KeyGenerator keygenerator = KeyGenerator.getInstance("AES");
            keygenerator.init(128);
            SecretKey key = keygenerator.generateKey();
            byte[] originalSecretKey = key.getEncoded();
            SecretKey originalKey = new SecretKeySpec(originalSecretKey,"AES");
            // Only 16-byte keys are used. Any other length goes straight to the next attempt.
            if(originalKey.getEncoded().length==16){
                Cipher encryptedCipher = Cipher.getInstance("AES");
                encryptedCipher.init(Cipher.ENCRYPT_MODE, originalKey);
                byte[] encryptedPayload = encryptedCipher.doFinal(inputString.getBytes(Charset.forName("UTF-8")));
                byte[] payloadText = buildPayload(encryptedPayload, originalKey.getEncoded(), startSeparator, endSeparator);
                StringBuilder sb = new StringBuilder();
                // Each byte is written as its signed decimal value plus '#', e.g. 0xFD becomes
                // "-3#", which is the form decrypt parses.
                for(byte b: payloadText){
                    sb.append(b);
                    sb.append("#");
                }
                String roundTrip = null;
                // Any exception during the check counts as a failed round trip and does not
                // propagate.
                try {
                    roundTrip = decryptor.decrypt(sb.toString(), startSeparator, endSeparator);
                } catch (Exception e) {
                }
                if(roundTrip!=null && inputString.equals(roundTrip)){
                    return sb.toString();
                }
            }
        }
    }

    // Layout: reversed Base64 ciphertext, Base64 start separator, raw key, Base64 end separator.
    public static byte[] buildPayload(byte[] encryptedPayload, byte[] rawKey, String startSeparator, String endSeparator){
        encryptedPayload = Base64.encode(encryptedPayload, Base64.DEFAULT);

        byte[] encodedStartSeparator = Base64.encode(startSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
        byte[] encodedEndSeparator = Base64.encode(endSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);

        // The array is sized exactly for the four sections, so the loops below fill it with no
        // gaps.
        byte[] payloadText = new byte[encryptedPayload.length + rawKey.length + encodedEndSeparator.length + encodedStartSeparator.length];
        int payloadIndex = 0;
        // The ciphertext is written last byte first. extractPayload reverses it back.
        int encryptedPayloadIndex = encryptedPayload.length -1;
        while(payloadIndex<encryptedPayload.length){
            payloadText[payloadIndex] = encryptedPayload[encryptedPayloadIndex];
            encryptedPayloadIndex--;
            payloadIndex++;
        }
        encryptedPayloadIndex = 0;
        while(payloadIndex<encryptedPayload.length+encodedStartSeparator.length){
            payloadText[payloadIndex] = encodedStartSeparator[encryptedPayloadIndex];
            payloadIndex++;
            encryptedPayloadIndex++;
        }
        encryptedPayloadIndex = 0;
        while (payloadIndex<encryptedPayload.length+rawKey.length+encodedStartSeparator.length){
            payloadText[payloadIndex] = rawKey[encryptedPayloadIndex];
            payloadIndex++;
            encryptedPayloadIndex++;
        }
        encryptedPayloadIndex = 0;
        while (payloadIndex<encryptedPayload.length+rawKey.length+encodedEndSeparator.length+encodedStartSeparator.length){
            payloadText[payloadIndex] = encodedEndSeparator[encryptedPayloadIndex];
            encryptedPayloadIndex++;
            payloadIndex++;
        }
        return payloadText;
    }
}
