package util;

import java.io.File;

/**
 * Files in the app's cache folder (java.io.tmpdir, which Android sets to the app's cache dir).
 */
public class LocalFileUtils {
    public static File getCacheFile(String name) {
        return new File(System.getProperty("java.io.tmpdir"), name);
    }
}
