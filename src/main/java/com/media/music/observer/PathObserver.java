/*
 * Watches one directory and turns its file events into intents for ObserverService. A created file
 * or a finished write is reported as add_path with the full child path. Deletion of the watched
 * directory itself is reported as remove_path with its own path, and moves are only logged.
 */
package com.media.music.observer;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;

import com.utility.DebugLog;

public class PathObserver extends FileObserver {

    /**
     * Directory being watched; it serves as the prefix for child names and matches the key
     * ObserverService stored this watcher under.
     */
    String path;
    Context context;

    public PathObserver(Context context, String path) {
        super(path);
        this.path = path;
        this.context = context;
    }

    @Override
    public void onEvent(int event, final String filePath) {
        // Events arrive on the FileObserver's own thread, so the work is handed to the service
        // through startService on the application context.
        Intent intent = new Intent(context.getApplicationContext(), ObserverService.class);
        switch (event) {
            case FileObserver.CREATE:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + filePath);
                intent.setAction("com.media.filemanager.add_path");
                // filePath is relative to the watched directory: watching /sdcard/Music and
                // creating a.mp3 sends /sdcard/Music/a.mp3.
                intent.putExtra("path", path + "/" + filePath);
                context.startService(intent);
                break;
            case FileObserver.DELETE_SELF:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + filePath);
                intent.setAction("com.media.filemanager.remove_path");
                // DELETE_SELF uses the watched directory's own path, which is the key of this
                // watcher in the service's map.
                intent.putExtra("path", path);
                context.startService(intent);
                break;
            case FileObserver.MOVED_FROM:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + filePath);
                break;
            case FileObserver.MOVED_TO:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + filePath);
                break;
            case FileObserver.CLOSE_WRITE:
                DebugLog.loge("Observe Event : " + event + "\nPath : " + filePath);
                intent.setAction("com.media.filemanager.add_path");
                intent.putExtra("path", path + "/" + filePath);
                context.startService(intent);
                break;
            default:
                break;
        }
    }
}
