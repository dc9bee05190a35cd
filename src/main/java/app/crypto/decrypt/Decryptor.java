package app.crypto.decrypt;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Decryptor {
    public Decryptor(){}

    public synchronized String decrypt(String inputString, String startSeparator, String endSeparator)throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException{
        String[] parts = inputString.split("#");
        byte[] inputBuffer = new byte[parts.length];
        for(int loopindex=0;loopindex<parts.length;loopindex++){
            inputBuffer[loopindex] = (byte)Integer.parseInt(parts[loopindex]);
        }
        byte[][] payload = extractPayload(inputBuffer, startSeparator, endSeparator);
        byte[] encryptedPayload = payload[0];
        SecretKey originalKey = new SecretKeySpec(payload[1],"AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, originalKey);
        byte[] originalPayload = cipher.doFinal(encryptedPayload);
        String decrypted = new String(originalPayload);
        return decrypted;
    }

    // Splits the buffer at the Base64 start and end separators: the reversed Base64 ciphertext
    // precedes the start separator, the raw key lies between the separators.
    public static byte[][] extractPayload(byte[] inputBuffer, String startSeparator, String endSeparator){
        byte[] tmpStartSeparator = Base64.encode(startSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
        byte[] tmpEndSeparator = Base64.encode(endSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
        int inputBufferIndex = 0;
        int tmpStartSeparatorIndex = 0;
        while (inputBufferIndex<inputBuffer.length){
            if(inputBuffer[inputBufferIndex]==tmpStartSeparator[tmpStartSeparatorIndex]){
                tmpStartSeparatorIndex++;
                if(tmpStartSeparatorIndex==tmpStartSeparator.length){
                    break;
                }
            }
            else if(tmpStartSeparatorIndex!=0){
                tmpStartSeparatorIndex--;
            }
            inputBufferIndex ++;
        }
        int tmpEndSeparatorIndex = 0;
        int inputBufferIndexNew = inputBufferIndex;
        while (inputBufferIndexNew<inputBuffer.length){
            if(inputBuffer[inputBufferIndexNew]==tmpEndSeparator[tmpEndSeparatorIndex]){
                tmpEndSeparatorIndex++;
                if(tmpEndSeparatorIndex==tmpEndSeparator.length){
                    break;
                }
            }
            else if(tmpEndSeparatorIndex!=0){
                tmpEndSeparatorIndex--;
            }
            inputBufferIndexNew ++;
        }
        int inputBufferIndexEnd = inputBufferIndexNew-tmpEndSeparator.length;
        byte[] encryptedPayload = new byte[inputBufferIndex-(tmpStartSeparator.length-1)];
        int bufferIndex = 0;
        int inputBufferEncryptedKeyIndex = inputBufferIndex-tmpStartSeparator.length;
        while (inputBufferEncryptedKeyIndex>=0){
            encryptedPayload[bufferIndex]= inputBuffer[inputBufferEncryptedKeyIndex];
            inputBufferEncryptedKeyIndex--;
            bufferIndex++;
        }
        byte[] encryptedKey = new byte [inputBufferIndexEnd-inputBufferIndex];
        bufferIndex = 0;
        inputBufferEncryptedKeyIndex = inputBufferIndex+1;
        while (inputBufferEncryptedKeyIndex<=inputBufferIndexEnd){
            encryptedKey[bufferIndex] = inputBuffer[inputBufferEncryptedKeyIndex];
            inputBufferEncryptedKeyIndex++;
            bufferIndex++;
        }
        byte[] decodedEncryptedPayload = Base64.decode(encryptedPayload, Base64.DEFAULT);
        byte[] decodedEncryptedKey = encryptedKey;
        return new byte[][]{decodedEncryptedPayload, decodedEncryptedKey};
    }
}
