package app.ad.core.sdk.api.dsp.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.ad.core.sdk.util.ByteEncoder;

/**
 * Encrypts a price for a channel's auction notice: AES (ECB, PKCS5) under the MD5 of the channel's
 * key, URL-safe Base64. Null when it cannot be encrypted.
 */
public final class PriceCrypto {
    private PriceCrypto() {
    }

    public static String encrypt(int price, String key) {
        if (key == null) return null;
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return ByteEncoder.encode(cipher.doFinal(String.valueOf(price).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
