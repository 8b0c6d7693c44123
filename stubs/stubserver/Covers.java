/*
 * Part of the stand-in for the app's backend servers (the hosts in ActionUrl): the book covers
 * the data set names by URL, drawn as plain PNG images (a solid colour per book with a band), and the
 * floating icons' picture (a solid disc).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Plain cover images for /cover/{id}.png, and the floating icons' picture at {@link #ICON}. */
final class Covers {
    private static final int W = 120;
    private static final int H = 160;
    /** The path of the floating icons' picture (the shelf's, the store's and the personal page's). */
    static final String ICON = "/cover/icon-benefit.png";
    private static final int ICON_SIZE = 96;

    private Covers() {
    }

    static byte[] png(String path) {
        if (path.equals(ICON)) return icon();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^0-9]", "");
        long id = name.isEmpty() ? 0 : Long.parseLong(name.length() > 12 ? name.substring(0, 12) : name);
        int hue = (int) (id / 10000 % 6);
        int[][] palette = {{0x3d, 0x5a, 0x80}, {0x2a, 0x6f, 0x97}, {0x4f, 0x77, 0x2d},
                {0xc0, 0x6c, 0x84}, {0xb5, 0x83, 0x3c}, {0x8e, 0x6c, 0x88}};
        int[] c = palette[hue];
        byte[] raw = new byte[H * (1 + W * 3)];
        int k = 0;
        for (int y = 0; y < H; y++) {
            raw[k++] = 0;
            boolean band = y > H * 3 / 5 && y < H * 4 / 5;
            for (int x = 0; x < W; x++) {
                raw[k++] = (byte) (band ? 0xf4 : c[0]);
                raw[k++] = (byte) (band ? 0xf1 : c[1]);
                raw[k++] = (byte) (band ? 0xea : c[2]);
            }
        }
        return encode(W, H, 2, raw);
    }

    /** The floating icons' picture: an amber disc on a transparent ground (RGBA rows). */
    private static byte[] icon() {
        int r = ICON_SIZE / 2;
        byte[] raw = new byte[ICON_SIZE * (1 + ICON_SIZE * 4)];
        int k = 0;
        for (int y = 0; y < ICON_SIZE; y++) {
            raw[k++] = 0;
            for (int x = 0; x < ICON_SIZE; x++) {
                int dx = x - r;
                int dy = y - r;
                boolean in = dx * dx + dy * dy < r * r;
                raw[k++] = (byte) 0xf2;
                raw[k++] = (byte) 0xa3;
                raw[k++] = (byte) 0x1b;
                raw[k++] = (byte) (in ? 0xff : 0);
            }
        }
        return encode(ICON_SIZE, ICON_SIZE, 6, raw);
    }

    /** A PNG of w x h pixels from its filtered rows (colour type 2: RGB, 6: RGBA; 8 bits). */
    private static byte[] encode(int w, int h, int colourType, byte[] raw) {
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) colourType)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
