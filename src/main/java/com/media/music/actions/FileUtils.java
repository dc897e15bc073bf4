package com.media.music.actions;

import android.content.Context;

import com.utility.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * Hides a folder on disk with an empty ".nomedia" file, which media scanners skip, and shows it
 * again by deleting that file. The library itself is updated afterwards by
 * GreenDAOHelper.excludeFolders.
 */
public class FileUtils {

    public static void hideFolder(Context context, String path) {
        try {
            new File(path, ".nomedia").createNewFile();
        } catch (IOException e) {
            DebugLog.loge(e);
        }
    }

    public static void showFolder(Context context, String path) {
        new File(path, ".nomedia").delete();
    }
}
