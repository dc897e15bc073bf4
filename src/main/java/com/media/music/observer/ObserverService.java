/*
 * Keeps a set of FileObserver watchers over the storage directory trees and acts on the intents
 * those watchers send back. startObserve walks internal storage, and the external storage path
 * when there is one, depth-first. It registers a PathObserver for each visible, non-hidden,
 * non-excluded directory in a map keyed by path, then starts them all. PathObserver events return
 * through onStartCommand as actions: a new directory gets its own watcher, and a new scannable
 * file that is not untracked is saved through PrefsHelper. The observing flag gates the whole
 * cycle, and stopObserve clears it along with every watcher.
 */
package com.media.music.observer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.os.IBinder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.storage.FileUtils;
import com.media.music.utils.storage.PrefsHelper;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ObserverService extends Service {
    /**
     * Watchers keyed by directory path; the map is created on the first successful startObserve,
     * so it is null before that.
     */
    private HashMap<String, FileObserver> observers;
    /**
     * True between a successful startObserve and stopObserve; while it is false, addPath starts a
     * full walk instead of handling the single path.
     */
    private boolean observing = false;
    /**
     * Paths whose later file events must not be saved; untrackPath adds each path once, and the
     * remove_untrack_path action empties the list.
     */
    private List<String> untrackedPaths = new ArrayList<>();
    // Paths containing this marker lie inside hidden directories and are skipped
    String hiddenMarker = "/.";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingsHelper.localized(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;
        // The system passes a null intent when it restarts a START_STICKY service, so null is
        // treated as a start request; this also means the branches that call getStringExtra always
        // have an intent.
        if (intent == null) {
            action = "com.media.filemanager.start_observe";
        } else {
            action = intent.getAction();
        }
        if ("com.media.filemanager.start_observe".equals(action)) {
            startObserve();
        } else if ("com.media.filemanager.stop_observe".equals(action)) {
            stopObserve();
        } else if ("com.media.filemanager.add_path".equals(action)) {
            String path = intent.getStringExtra("path");
            addPath(path);
        } else if ("com.media.filemanager.remove_path".equals(action)) {
            String path = intent.getStringExtra("path");
            resumePath(path);
        } else if ("com.media.filemanager.untrack_path".equals(action)) {
            String path = intent.getStringExtra("path");
            untrackPath(path);
        } else if ("com.media.filemanager.remove_untrack_path".equals(action) && untrackedPaths != null) {
            untrackedPaths.clear();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which leads
        // into the null-intent branch above.
        return START_STICKY;
    }

    /**
     * Looks up the watcher stored for the path, calls startWatching on it, then drops it from the
     * map; a null path or a path with no watcher is ignored.
     */
    private void resumePath(String path) {
        if (path != null && observers.containsKey(path)) {
            FileObserver fileObserver = observers.get(path);
            fileObserver.startWatching();
            observers.remove(path);
        }
    }

    private void addPath(String path) {
        // Before observing begins, the given path is not handled itself; the call starts a full
        // walk instead, which registers directories but saves no files.
        if (!observing) {
            startObserve();
        } else if (path != null) {
            File file = new File(path);
            // A new directory gets its own watcher at once so that files created inside it are
            // reported too; an existing map entry for the same path is replaced.
            if (file.isDirectory()) {
                DebugLog.loge("addObserve : " + path);
                PathObserver pathObserver = new PathObserver(this, path);
                pathObserver.startWatching();
                observers.put(path, pathObserver);
            } else if (!isUntracked(path) && FileUtils.isScannable(file)) {
                PrefsHelper.saveFolder(this, path);
            }
        }
    }

    private void untrackPath(String path) {
        DebugLog.loge("ACTION_UNTRACK_PATH:" + path);
        if (!untrackedPaths.contains(path)) {
            untrackedPaths.add(path);
        }
    }

    private boolean isUntracked(String path) {
        return untrackedPaths.contains(path);
    }

    private void startObserve() {
        // Repeat calls while already observing return at once, so watchers are not registered
        // twice.
        if (observing) {
            return;
        }

        // Without storage permission it returns before setting observing, so a later start request
        // can try again.
        if (!RuntimePermissions.checkAccessStoragePermission(this)) {
            return;
        }

        DebugLog.loge("startObserve");
        observing = true;
        if (observers == null) {
            observers = new HashMap<>();
        }
        // Both roots go on the stack; the external path is only pushed when getExternalStoragePath
        // returns one.
        String sdStorePath = com.media.music.utils.file.FileUtils.getExternalStoragePath(this);
        String inStorePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Stack<String> stackDirs = new Stack<>();
        stackDirs.push(inStorePath);

        if (sdStorePath != null) {
            stackDirs.push(sdStorePath);
        }

        List<String> excludeDirs = new ArrayList<>();
        // Accepts every entry; if building the File fails, the exception is printed and that entry
        // is rejected.
        FilenameFilter filefilter = (dir, name) -> {
            try {
                File str = new File(dir, name);
                return true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            return false;
        };
        do {
            final String popPath = stackDirs.pop();
            // Every popped directory, the roots included, gets a watcher; because the map is keyed
            // by path, a directory reached twice keeps only its last watcher.
            observers.put(popPath, new PathObserver(this, popPath));

            File dir = new File(popPath);
            try {
                // A null listing, as for an unreadable directory, skips that directory's children.
                if (dir.isDirectory() && dir.list(filefilter) != null) {
                    for (String fileIn : dir.list(filefilter)) {
                        File file = new File(dir, fileIn);
                        String filePath = file.getAbsolutePath();
                        // Any path containing the hidden marker is skipped with its whole subtree,
                        // e.g. /storage/emulated/0/.thumbnails; plain files are never pushed.
                        if (!filePath.contains(hiddenMarker) && file.isDirectory()) {
                            if (!FileUtils.isVisibleDir(file)) {
                                continue;
                            }

                            // Excluded directories are recorded and not pushed, so nothing beneath
                            // them is watched.
                            if (excludeDirs.contains(filePath) || FileUtils.isExcluded(this, file)) {
                                excludeDirs.add(filePath);
                                continue;
                            }

                            stackDirs.push(filePath);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure on one directory is logged, and the walk goes on with the rest of the
                // stack.
                DebugLog.loge(e);
            }
        } while (!stackDirs.isEmpty());

        // Watching starts only after the whole tree has been collected.
        Iterator<FileObserver> it = observers.values().iterator();
        while (it.hasNext()){
            FileObserver observer = it.next();
            observer.startWatching();
        }
    }

    private void stopObserve() {
        DebugLog.loge("stopObserve");
        // Cleared first so that a later add_path falls back to a full startObserve.
        observing = false;
        if (observers != null) {
            Iterator<FileObserver> it = observers.values().iterator();
            while (it.hasNext()) {
                FileObserver observer = it.next();
                observer.stopWatching();
            }
            // Emptying the map lets the next startObserve rebuild it from a fresh walk.
            observers.clear();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Works only as a started service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopObserve();
    }

    public static void startObserverService(Context context) {
        // Starts the service only below Android O; on O and later this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent = new Intent(context, ObserverService.class);
            intent.setAction("com.media.filemanager.start_observe");
            context.startService(intent);
        }
    }
}
