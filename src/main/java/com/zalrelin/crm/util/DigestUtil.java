/*
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits; toHex is package-visible and is also
 * used by FileUtils.
 */
package com.zalrelin.crm.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要工具
 */
public class DigestUtil {

    /**
     * 字符串（UTF-8）的 MD5，32 位小写十六进制
     */
    public static String stringMD5(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(input.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this wrapper is not expected to run in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xf drops the sign bits that >> copies in. Example: byte 0xA3 is -93;
            // the high nibble gives 0xa and the low nibble gives 3, and forDigit writes "a3" in
            // lowercase.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
