/*
 * Checks that ObserverService watches a music folder and brings a new audio file into the app's
 * library, with Android's media scanner replaced by a shadow that indexes a path into the test
 * media provider. Once started with the observe action, the service sees a file created under
 * external storage and asks for a service start carrying the file's path. The test hands that
 * intent back to the service, which has the shadow scan the path; the song is then expected to
 * show up in GreenDAOHelper's list. A second test checks that the boot broadcast starts
 * BindServiceActivity.
 */
package com.media.music.observer;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Looper;

import com.media.music.AppLauncher;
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

import static com.media.music.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder watcher as the system runs it. The host part is supplied here: the system's media
 * scanner, which indexes a path it is handed in the test MediaStore and then calls back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FolderWatcherTest.SystemMediaScanner.class)
public class FolderWatcherTest {
    @Implements(MediaScannerConnection.class)
    public static class SystemMediaScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            // Each path becomes a provider row titled with its file name, and the callback runs at
            // once, before scanFile returns, with a null Uri.
            for (String path : paths) {
                AppLauncher.MediaStoreProvider.addSong(path, new File(path).getName(), "x", "x", 200000);
                callback.onScanCompleted(path, null);
            }
        }
    }

    /**
     * Used to grant permissions and to read the services and activities Robolectric records as
     * started.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without these grants, code that checks storage permissions would not go on to watch or
        // scan.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider's song list is static, so it is emptied so that rows from one test do not
        // reach the next.
        AppLauncher.MediaStoreProvider.songs.clear();
        // Registered under the "media" authority, so the app's MediaStore queries reach this
        // provider.
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");
    }

    /** The system hands the service the intent that a PathObserver started it with. */
    private void deliverNextPath(ServiceController<ObserverService> service, String path) {
        // A one-element array, because the lambda may only capture an effectively final local but
        // must hand the intent out.
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            // Each call takes the next recorded start off the queue, so starts for other paths are
            // read and dropped.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && path.equals(next.getStringExtra("path"))) intent[0] = next;
            return intent[0] != null;
        });
        assertEquals("com.media.filemanager.add_path", intent[0].getAction());
        // Start id 2, as the service's first start used 1.
        service.withIntent(intent[0]).startCommand(0, 2);
    }

    private boolean inLibrary(String path) {
        // Compares full file paths against every song the helper lists.
        for (Song song : AppDatabase.getInstance().getGreenDAOHelper().getSongList()) {
            if (song.data.equals(path)) return true;
        }
        return false;
    }

    @Test
    public void audioFileAddedToAWatchedFolderReachesTheLibrary() throws Exception {
        // The folder must exist before the service starts, so that it can be watched from the
        // start.
        File rock = new File(Environment.getExternalStorageDirectory(), "Music/Rock");
        rock.mkdirs();
        ServiceController<ObserverService> service = Robolectric.buildService(ObserverService.class,
                new Intent(app, ObserverService.class).setAction("com.media.filemanager.start_observe"))
                .create().startCommand(0, 1);

        File song = new File(rock, "New.mp3");
        song.createNewFile();
        deliverNextPath(service, song.getPath());
        waitFor(() -> inLibrary(song.getPath()));
        // Destroying the service ends its watching before the next test.
        service.destroy();
    }

    @Test
    public void bootOpensTheServiceBinder() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the queued broadcast on the main looper, so the receiver's activity start is
        // recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(BindServiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
