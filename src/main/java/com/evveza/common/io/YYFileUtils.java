package com.evveza.common.io;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Files in the app's own storage.
 */
public final class YYFileUtils {

    private YYFileUtils() {
    }

    /**
     * The file at relativePath under the app's external files folder (internal files when there is
     * none), with its folders made. Null when the folders cannot be made.
     */
    public static File getFile(Context context, String relativePath) {
        if (context == null || relativePath == null) {
            return null;
        }
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File file = new File(root, relativePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        return file;
    }

    /**
     * Appends the text to the file in UTF-8; false when it could not be written.
     */
    public static boolean writeStrFile(File file, String text) {
        if (file == null || text == null) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
