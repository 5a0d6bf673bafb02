/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64, which fits into a form field or JSON value.
 */
package com.zalrelin.crm.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（AES/ECB/PKCS5Padding，密钥为字符串的 UTF-8 字节，结果 Base64）
 */
public class AESUtils {

    public static String Encrypt(String src, String key) throws Exception {
        // The key is the UTF-8 bytes of the string, so it must come to 16, 24 or 32 bytes or init
        // throws; a 16-character ASCII key gives AES-128.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] encrypted = cipher.doFinal(src.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
