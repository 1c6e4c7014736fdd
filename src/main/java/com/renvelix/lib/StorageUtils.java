package com.renvelix.lib;

import android.content.Context;

import java.io.File;

/**
 * Paths under the app's external storage.
 */
public class StorageUtils {

    /**
     * The path of folder under the app's external storage, ending with a separator so that file
     * names can be appended. Empty when no external storage is available.
     */
    public static String makeFilePathWithRootPath(Context context, String folder) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            return "";
        }
        return new File(root, folder).getAbsolutePath() + File.separator;
    }
}
