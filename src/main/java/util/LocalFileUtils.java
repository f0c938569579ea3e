package util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Files in the app's cache folder (java.io.tmpdir, which Android sets to the app's cache dir).
 */
public class LocalFileUtils {
    public static File getCacheFile(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name);
    }

    /** The file's text (UTF-8), or null when there is no such file. */
    public static String readText(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            in.close();
        }
    }
}
