package com.mibebex.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, where recordings are made.
 */
public class StorageUtil {

    /**
     * Ends with a separator, so a file name can be appended directly.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "BoxRing" + File.separator;

    public static void createRootDir() {
        File dir = new File(ROOT_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * True only when the file was there and is now deleted.
     */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
