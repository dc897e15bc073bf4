package com.media.music.observer;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.media.music.data.AppDatabase;
import com.media.music.data.models.Song;
import com.media.music.ui.custom.BindServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder watcher as the system runs it. The host parts are supplied here: the MediaStore of the
 * audio files the system's media scanner has indexed, and that scanner, which indexes or drops a
 * path it is handed and then calls back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolderWatcherTest.SystemMediaScanner.class)
public class FolderWatcherTest {
    private static final List<String> indexed = new CopyOnWriteArrayList<>();

    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : indexed) {
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    if (column.equals(MediaStore.Audio.Media.DATA)) row.add(path);
                    else if (column.equals(MediaStore.Audio.Media.TITLE)) row.add(new File(path).getName());
                    else if (column.equals(MediaStore.Audio.Media.DURATION)) row.add(200000L);
                    else if (column.equals(MediaStore.Audio.Media.ALBUM) || column.equals(MediaStore.Audio.Media.ARTIST)) row.add("x");
                    else row.add(indexed.indexOf(path) + 1L);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Implements(MediaScannerConnection.class)
    public static class SystemMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                indexed.remove(path);
                if (new File(path).exists()) indexed.add(path);
                callback.onScanCompleted(path, null);
            }
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        indexed.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The system hands the service the intent that a PathObserver started it with. */
    private void deliverNextPath(ServiceController<ObserverService> service, String path) {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && path.equals(next.getStringExtra("path"))) intent[0] = next;
            return intent[0] != null;
        });
        assertEquals("com.media.filemanager.add_path", intent[0].getAction());
        service.withIntent(intent[0]).startCommand(0, 2);
    }

    private boolean inLibrary(String path) {
        for (Song song : AppDatabase.getInstance().getGreenDAOHelper().getSongList()) {
            if (song.data.equals(path)) return true;
        }
        return false;
    }

    @Test
    public void audioFileAddedToAWatchedFolderReachesTheLibraryAndLeavesItWhenDeleted() throws Exception {
        File rock = new File(Environment.getExternalStorageDirectory(), "Music/Rock");
        rock.mkdirs();
        ServiceController<ObserverService> service = Robolectric.buildService(ObserverService.class,
                new Intent(app, ObserverService.class).setAction("com.media.filemanager.start_observe"))
                .create().startCommand(0, 1);

        File song = new File(rock, "New.mp3");
        song.createNewFile();
        deliverNextPath(service, song.getPath());
        waitFor(() -> inLibrary(song.getPath()));

        song.delete();
        deliverNextPath(service, song.getPath());
        waitFor(() -> !inLibrary(song.getPath()));
        service.destroy();
    }

    @Test
    public void bootOpensTheServiceBinder() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BindServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
