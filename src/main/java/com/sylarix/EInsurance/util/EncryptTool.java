package com.sylarix.EInsurance.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the request body: the 16-character key is used as given (its UTF-8 bytes,
 * AES-128), in ECB mode with PKCS5 padding, and the cipher text is returned as Base64 on one line.
 */
public class EncryptTool {

    private final String key;

    public EncryptTool(String key) {
        this.key = key;
    }

    public String Encrypt(String content) throws Exception {
        // The key must be 16, 24 or 32 bytes in UTF-8 or init throws; 16 ASCII characters give
        // AES-128.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        // NO_WRAP leaves out line breaks in the output.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
