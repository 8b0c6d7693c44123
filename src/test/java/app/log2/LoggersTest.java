/*
 * Checks the logging helpers and the AES decryptor. ForwardingLogger hands calls to an optional
 * delegate, TaggedLogger.buildMessage joins tag and message, and AesCrypto.AesDecryptor.decrypt is
 * compared with the JDK's own AES/CBC/PKCS5Padding cipher.
 */
package app.log2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.util.IllegalFormatException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggersTest {
    /**
     * Sixteen bytes, so this is a 128-bit AES key.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);

    @Test
    public void forwardingLoggerPassesCallsToDelegate() {
        StringBuilder seen = new StringBuilder();
        ForwardingLogger logger = new ForwardingLogger();
        // Without a delegate the call is dropped without an exception.
        logger.error("tag", null, "dropped");
        // A delegate set afterwards receives later calls with tag, exception and text unchanged.
        logger.delegate = new ForwardingLogger() {
            @Override
            public void error(String tag, Throwable ex, String text) {
                seen.append(tag).append(':').append(text).append(':').append(ex.getMessage());
            }
        };
        logger.error("Net", new RuntimeException("down"), "upload");
        assertEquals("Net:upload:down", seen.toString());
    }

    @Test(expected = IllegalFormatException.class)
    public void formatIsCheckedEvenWithoutDelegate() {
        // Formatting happens before the delegate check: %d with a String throws even with no
        // delegate.
        new ForwardingLogger().errorFormatted("tag", null, "%d", "not a number");
    }

    @Test
    public void taggedMessageLeavesOutEmptyTag() {
        // The message is quoted inside brackets after the tag; a null tag leaves only the
        // brackets.
        assertEquals("Net[\"up\"]", TaggedLogger.buildMessage("Net", "up"));
        assertEquals("[\"up\"]", TaggedLogger.buildMessage(null, "up"));
    }

    @Test
    public void aesDecryptReversesCbcEncryption() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encrypting with the JDK cipher and the shared AesCrypto.iv gives input that decrypt must
        // turn back into the plain text.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(AesCrypto.iv));
        byte[] secret = cipher.doFinal("chapter 1".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals("chapter 1".getBytes(StandardCharsets.UTF_8), AesCrypto.AesDecryptor.decrypt(secret, KEY, AesCrypto.iv));
    }

    @Test(expected = InvalidAlgorithmParameterException.class)
    public void aesDecryptRejectsShortIv() throws Exception {
        // CBC needs a 16-byte IV; the 8-byte one makes cipher init throw, and decrypt lets that
        // exception out.
        AesCrypto.AesDecryptor.decrypt(new byte[16], KEY, new byte[8]);
    }
}
