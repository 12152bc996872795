package chang.pin.jie.util;

import java.io.File;

/**
 * Folders for the app's images and temporary files.
 */
public final class CacheUtil {

    /**
     * Makes the folder and its parents; the answer says whether it exists afterwards, for the log.
     */
    public static String createDir(String path) {
        File dir = new File(path);
        return String.valueOf(dir.isDirectory() || dir.mkdirs());
    }

    /**
     * Deletes the files and folders inside the folder and keeps the folder itself.
     */
    public static void clearDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) clearDir(file.getPath());
            file.delete();
        }
    }
}
