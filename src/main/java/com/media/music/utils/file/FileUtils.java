package com.media.music.utils.file;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.media.music.data.models.FileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * What the folder browser shows: the visible sub-folders of a folder, and the two storage roots it
 * starts from.
 */
public class FileUtils {

    /**
     * The folders inside dirPath that are not hidden, by name; an unreadable folder gives none.
     */
    public static ArrayList<FileInfo> listFiles(Context context, String dirPath) {
        ArrayList<FileInfo> files = new ArrayList<>();
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && !child.isHidden()) {
                    files.add(new FileInfo(child.getName(), child.getAbsolutePath()));
                }
            }
        }
        return files;
    }

    public static String getInternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The root of a removable SD card, or null when there is none. It is found from the app's own
     * folder on that card, ".../Android/data/<package>/files".
     */
    public static String getExternalStoragePath(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getAbsolutePath();
                return path.substring(0, path.indexOf("/Android/"));
            }
        }
        return null;
    }
}
