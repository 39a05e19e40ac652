/*
 * toBytes gives the UTF-8 bytes of a JSON body, and encrypt signs such an array with
 * SdkConfig.appSecret. The signature matches only the exact bytes that are sent.
 */
package com.lantevio.sdkutil.utils;

import com.lantevio.sdkutil.config.SdkConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The bytes of a request body and the signature sent beside it: HMAC-SHA256 of the body keyed with
 * the app secret, in lower-case hex.
 */
public class ResponseUtil {

    public static byte[] toBytes(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The body's signature, or "" before the app secret is known.
     */
    public static String encrypt(byte[] body) {
        // With no secret yet, callers get "" rather than an exception.
        if (SdkConfig.appSecret == null || SdkConfig.appSecret.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SdkConfig.appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return PasswordEncryptor.hex(mac.doFinal(body));
        } catch (GeneralSecurityException e) {
            // A missing HmacSHA256 or a rejected key becomes an unchecked exception, so callers
            // need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
