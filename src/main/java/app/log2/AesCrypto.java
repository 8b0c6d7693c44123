/*
 * Holds one fixed initialization vector, built once when the class loads, and a stateless AES-CBC
 * decryption helper. Callers pass that vector, or any other, together with a key and ciphertext to
 * decrypt. decrypt builds a fresh Cipher on every call, so calls share no state.
 */
package app.log2;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    public static final byte[] iv;

    static {
        byte[] ivBytes;
        try {
            ivBytes = "YOUR_16_BYTE_IV_".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch leaves iv null only in
            // theory.
            ivBytes = null;
        }

        iv = ivBytes;
    }

    public static final class AesDecryptor {
        public static byte[] decrypt(final byte[] cipherText, final byte[] encryptionKey, final byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            final SecretKeySpec secretKey = new SecretKeySpec(encryptionKey, "AES");
            // The key must be 16, 24 or 32 bytes or init throws InvalidKeyException, and the IV
            // must be 16 bytes. Ciphertext whose length is not a multiple of 16 throws
            // IllegalBlockSizeException, and a wrong key or IV usually surfaces as
            // BadPaddingException.
            final Cipher decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
            return decryptor.doFinal(cipherText);
        }
    }
}
