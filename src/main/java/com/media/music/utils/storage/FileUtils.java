package com.media.music.utils.storage;

import android.content.Context;

import java.io.File;

/**
 * Filters for the folder watcher: which files are audio, which folders it walks into.
 */
public class FileUtils {

    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg", ".flac", ".wma", ".amr", ".opus", ".mid"};

    public static boolean isScannable(File file) {
        String name = file.getName().toLowerCase();
        for (String extension : AUDIO_EXTENSIONS) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVisibleDir(File dir) {
        return !dir.isHidden() && dir.canRead();
    }

    /**
     * A folder hidden from the library holds the ".nomedia" file that actions.FileUtils.hideFolder
     * puts there.
     */
    public static boolean isExcluded(Context context, File dir) {
        return new File(dir, ".nomedia").exists();
    }
}
