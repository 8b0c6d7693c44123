/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the text-to-speech
 * voice package the download host serves (/tts/...), a gzip'd tar holding a speech model and a
 * text model file, as ChapterApi.downloadBdTtsGzip unpacks it. The model files only name the
 * voice; the speech engine itself is a device-service stand-in.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/** The voice package for /tts/{name}.tar. */
final class VoicePackage {
    private VoicePackage() {
    }

    static byte[] gzippedTar(String path) {
        String voice = path.substring(path.lastIndexOf('/') + 1).replace(".tar", "");
        ByteArrayOutputStream tar = new ByteArrayOutputStream();
        entry(tar, "bd_etts_speech_" + voice + ".dat", ("speech model " + voice).getBytes(StandardCharsets.UTF_8));
        entry(tar, "bd_etts_text_" + voice + ".dat", ("text model " + voice).getBytes(StandardCharsets.UTF_8));
        tar.writeBytes(new byte[1024]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(tar.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** One regular-file entry: a ustar header (name, mode, size, checksum, type '0') and the padded data. */
    private static void entry(ByteArrayOutputStream tar, String name, byte[] data) {
        byte[] h = new byte[512];
        put(h, 0, name);
        put(h, 100, "0000644");
        put(h, 108, "0000000");
        put(h, 116, "0000000");
        put(h, 124, String.format("%011o", data.length));
        put(h, 136, String.format("%011o", System.currentTimeMillis() / 1000));
        put(h, 148, "        ");
        h[156] = '0';
        put(h, 257, "ustar");
        int sum = 0;
        for (byte b : h) sum += b & 0xff;
        put(h, 148, String.format("%06o", sum));
        tar.writeBytes(h);
        tar.writeBytes(data);
        tar.writeBytes(new byte[(512 - data.length % 512) % 512]);
    }

    private static void put(byte[] h, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, h, at, b.length);
    }
}
