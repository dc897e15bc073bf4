package com.media.music.utils.storage;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.media.music.actions.MediaScanner;

/**
 * Takes an audio file that the folder watcher saw appear in, or go from, a watched folder: the
 * system's media scanner indexes the path, then the library is scanned again, so the song comes
 * into the lists or leaves them.
 */
public class PrefsHelper {

    public static void saveFolder(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                (scannedPath, uri) -> new MediaScanner(context, null).startScan());
    }
}
