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
        // The input is signed decimal byte values, each followed by '#', e.g. "-3#65#". split
        // drops the trailing empty part, and parseInt accepts the minus sign.
        String[] parts = inputString.split("#");
        byte[] inputBuffer = new byte[parts.length];
        for(int loopindex=0;loopindex<parts.length;loopindex++){
            inputBuffer[loopindex] = (byte)Integer.parseInt(parts[loopindex]);
        }
        // Element 0 is the decoded ciphertext and element 1 is the raw key bytes found between the
        // separators.
        byte[][] payload = extractPayload(inputBuffer, startSeparator, endSeparator);
        byte[] encryptedPayload = payload[0];
        SecretKey originalKey = new SecretKeySpec(payload[1],"AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, originalKey);
        byte[] originalPayload = cipher.doFinal(encryptedPayload);
        return new String(originalPayload);
    }

    // Splits the buffer at the Base64 start and end separators: the reversed Base64 ciphertext
    // precedes the start separator, the raw key lies between the separators.
    public static byte[][] extractPayload(byte[] inputBuffer, String startSeparator, String endSeparator){
        // buildPayload encodes the separators with the same flags, so these byte sequences match
        // what it wrote.
        byte[] encodedStartSeparator = Base64.encode(startSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
        byte[] encodedEndSeparator = Base64.encode(endSeparator.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
        int inputBufferIndex = 0;
        int startSeparatorIndex = 0;
        // This leaves inputBufferIndex on the last byte of the start separator. If the separator
        // is never completed, the index ends at inputBuffer.length.
        while (inputBufferIndex<inputBuffer.length){
            if(inputBuffer[inputBufferIndex]==encodedStartSeparator[startSeparatorIndex]){
                startSeparatorIndex++;
                if(startSeparatorIndex==encodedStartSeparator.length){
                    break;
                }
            }
            else if(startSeparatorIndex!=0){
                startSeparatorIndex--;
            }
            inputBufferIndex ++;
        }
        int endSeparatorIndex = 0;
        // The end search starts at the last start-separator byte, so the key region begins right
        // after it.
        int inputBufferIndexNew = inputBufferIndex;
        while (inputBufferIndexNew<inputBuffer.length){
            if(inputBuffer[inputBufferIndexNew]==encodedEndSeparator[endSeparatorIndex]){
                endSeparatorIndex++;
                if(endSeparatorIndex==encodedEndSeparator.length){
                    break;
                }
            }
            else if(endSeparatorIndex!=0){
                endSeparatorIndex--;
            }
            inputBufferIndexNew ++;
        }
        // This is the index of the last key byte. E.g. start separator at 44..47, 16-byte key at
        // 48..63 and a 4-byte end separator at 64..67 give 63, a ciphertext length of 44 and a key
        // length of 16.
        int inputBufferIndexEnd = inputBufferIndexNew-encodedEndSeparator.length;
        byte[] encryptedPayload = new byte[inputBufferIndex-(encodedStartSeparator.length-1)];
        int bufferIndex = 0;
        int inputIndex = inputBufferIndex-encodedStartSeparator.length;
        // Copies backwards from the byte just before the separator down to index 0, undoing the
        // reversal done in buildPayload.
        while (inputIndex>=0){
            encryptedPayload[bufferIndex]= inputBuffer[inputIndex];
            inputIndex--;
            bufferIndex++;
        }
        byte[] rawKey = new byte [inputBufferIndexEnd-inputBufferIndex];
        bufferIndex = 0;
        inputIndex = inputBufferIndex+1;
        while (inputIndex<=inputBufferIndexEnd){
            rawKey[bufferIndex] = inputBuffer[inputIndex];
            inputIndex++;
            bufferIndex++;
        }
        byte[] decodedEncryptedPayload = Base64.decode(encryptedPayload, Base64.DEFAULT);
        return new byte[][]{decodedEncryptedPayload, rawKey};
    }
}
