/*
 * The password's UTF-8 bytes go through MessageDigest, and hex writes the 16-byte digest as 32
 * characters.
 */
package com.lantevio.sdkutil.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The form an account password is sent and kept in: the MD5 of the password, in lower-case hex.
 * The server keeps the same form and compares it.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        // Null and empty both give an empty string, not the hash of an empty password.
        if (password == null || password.isEmpty()) {
            return "";
        }
        try {
            return hex(MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The masks undo sign extension: byte -85 shifted right is -6, and & 0xf gives 10,
            // written as a; the low half, 11, is written as b.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
