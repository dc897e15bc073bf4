/*
 * Scans MediaStore for music on a new thread, replaces the stored library with the result through
 * GreenDAOHelper.syncSongs, then posts SONG_LIST_CHANGED and FOLDER_LIST_CHANGED. An optional
 * ScanCallback hears of the start on the caller's thread. It hears of each song and of the end on
 * the main thread, through one shared main-looper Handler.
 */
package com.media.music.actions;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.media.music.data.AppDatabase;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's music from MediaStore on a worker thread and syncs the SONG and FOLDER
 * tables with it. The callback, which may be null, hears of the start, of each song found and of
 * the end on the main thread; the screens hear of the new lists through EventBus.
 */
public class MediaScanner {

    public interface ScanCallback {
        void onScanStarted();

        void onScanProgress(String name);

        void onScanFinished(List<Song> songs);
    }

    /**
     * The column order is relied on: readSongs reads these by index 0 to 7, so a change here must
     * change those reads.
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATE_MODIFIED};

    private final Context context;
    private final ScanCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context, ScanCallback callback) {
        // The application context is kept, so the worker thread does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public void startScan() {
        // onScanStarted runs at once on the calling thread, before the worker starts.
        if (callback != null) callback.onScanStarted();
        new Thread(() -> {
            List<Song> songs = readSongs();
            AppDatabase.getInstance().getGreenDAOHelper().syncSongs(songs);
            EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
            EventBus.getDefault().post(new Event(EventType.FOLDER_LIST_CHANGED));
            // The finish is posted only after the database sync and both events, so the callback
            // comes after the library is stored.
            if (callback != null) mainHandler.post(() -> callback.onScanFinished(songs));
        }).start();
    }

    private List<Song> readSongs() {
        List<Song> songs = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        // A null cursor yields an empty list, which syncSongs then treats as a library with no
        // songs.
        if (cursor == null) {
            return songs;
        }
        try {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.cursorId = cursor.getLong(0);
                song.title = cursor.getString(1);
                song.data = cursor.getString(2);
                song.duration = cursor.getLong(3);
                song.albumName = cursor.getString(4);
                song.albumId = cursor.getLong(5);
                song.artistName = cursor.getString(6);
                song.dateModified = cursor.getLong(7);
                songs.add(song);
                // Each found song is reported on the main thread; song is a fresh local for each
                // row, so each lambda gets its own title.
                if (callback != null) mainHandler.post(() -> callback.onScanProgress(song.title));
            }
        } finally {
            cursor.close();
        }
        return songs;
    }
}
