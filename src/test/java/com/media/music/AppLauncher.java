/*
 * The test registers its own provider as the MediaStore audio table, grants the storage
 * permissions and backs bindService with a created MusicService. Only then does it launch the
 * manifest's launcher activity, because that activity binds the service and scans the library as
 * it starts. It then runs the main looper until the library holds every listed song. The other
 * static helpers (waiting, list layout, row texts, screenshots) are there for other tests to
 * reuse.
 */
package com.media.music;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.AppDatabase;
import com.media.music.pservices.MusicService;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the app under Robolectric as Android does: the launcher activity from the manifest with
 * the real BaseApplication, the music service bound, driven past the splash. The audio files of
 * the folder in -Dmusic.dir (optional) are what MediaStore lists. It saves
 * target/screenshots/main.png and prints the texts on screen.
 *
 *     mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dmusic.dir=/path]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String dir = System.getProperty("music.dir");
        Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
        // The song list is static and lives as long as the test JVM, so rows left by an earlier
        // test are cleared before the folder is read.
        MediaStoreProvider.songs.clear();
        if (dir != null && !dir.isEmpty()) MediaStoreProvider.addFolder(new File(dir));
        // "media" is MediaStore's authority, so every query the app makes on MediaStore content
        // URIs reaches MediaStoreProvider.query.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This has to happen before the activity starts, or the activity's bind has no service to
        // connect to.
        bindMusicService(app);

        // The launcher is read from the manifest rather than named, so the test follows whichever
        // activity the app declares.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and becoming visible, as a
        // real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Application " + app.getClass().getName() + ", launcher " + launcher.getName());

        // With no music.dir the expected count is 0, so this only waits out the minimum of idle
        // passes.
        awaitLibrary(MediaStoreProvider.songs.size());
        // Advances the looper's clock by 8 s so delayed posts, such as a splash timer, run before
        // the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));

        View root = activity.getWindow().getDecorView();
        File png = saveScreenshot(root, "main.png");
        System.out.println("Screenshot " + png.getAbsolutePath());
        System.out.println("Songs in the library: " + AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());
        System.out.println("Texts on screen:");
        printTexts(root);
        // A dialog shown over the activity has its own window, so its texts are printed from that
        // window's decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) printTexts(dialog.getWindow().getDecorView());
    }

    /** Lets bindService reach a created MusicService, as Android would. */
    public static void bindMusicService(Application app) {
        // Only onCreate runs; the binder that onBind returns is what the app receives in
        // onServiceConnected for any bind to this component.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicService.class), service.onBind(bind));
    }

    /** Runs the main looper until the scan has stored the given number of songs, 10 s at most. */
    public static void awaitLibrary(int songs) throws InterruptedException {
        // 200 passes with a 50 ms sleep give about 10 s. On timeout the method just returns, and
        // the test carries on with whatever has been stored so far.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The check i > 10 forces at least 12 idle passes. Even with 0 songs expected it
            // returns only at i = 11, after 11 sleeps, about 550 ms, so work posted during startup
            // still runs.
            if (AppDatabase.getInstance().getGreenDAOHelper().getSongList().size() >= songs && i > 10) return;
            Thread.sleep(50);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Work on io threads comes back through the main looper: runs it until done, 6 s at most. */
    public static void waitFor(BooleanSupplier done) {
        // 200 passes of 30 ms give about 6 s. Each pass first runs what io threads have posted,
        // then checks the condition, then sleeps so those threads can go on.
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The list laid out on a phone-sized screen, so its rows exist. */
    public static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        // Under the test no one lays the list out on its own, and a RecyclerView creates rows only
        // in layout. Measuring exactly 1080 by 1920 pixels gives it the rows that fit that area.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    public static List<String> texts(View root, int listId, int textId) {
        RecyclerView rv = list(root, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Reads only the rows now laid out, not every adapter item. Every row must contain
            // textId as a TextView, or the cast or getText fails.
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    public static File saveScreenshot(View root, String name) throws Exception {
        // The root must already be laid out. createBitmap throws IllegalArgumentException for a
        // zero width or height. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under Maven is the
        // module folder.
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The texts of the shown views that lie at least partly on the screen. */
    public static void printTexts(View view) {
        // A view that is not shown, or lies wholly off screen, is skipped along with all its
        // children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order, so texts print roughly from back to front as they are
            // drawn.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * The device's MediaStore audio table, as the host supplies it: one row per song added here.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A CopyOnWriteArrayList, so a query iterating on a background thread sees a fixed
         * snapshot even while rows are added.
         */
        public static final List<ContentValues> songs = new CopyOnWriteArrayList<>();

        public static void addSong(String path, String title, String artist, String album, long durationMs) {
            ContentValues row = new ContentValues();
            // _ID is the row count plus one, so the ids are 1, 2, 3 in add order. They stay unique
            // only because rows are appended and the list is cleared as a whole.
            row.put(MediaStore.Audio.Media._ID, (long) songs.size() + 1);
            row.put(MediaStore.Audio.Media.TITLE, title);
            row.put(MediaStore.Audio.Media.DATA, path);
            row.put(MediaStore.Audio.Media.DURATION, durationMs);
            row.put(MediaStore.Audio.Media.ALBUM, album);
            // The hash is widened to long and then masked to its low 16 bits, giving 0 to 65535.
            // For example a hash of -1 gives 65535. Two albums can share an id.
            row.put(MediaStore.Audio.Media.ALBUM_ID, (long) album.hashCode() & 0xffff);
            row.put(MediaStore.Audio.Media.ARTIST, artist);
            // MediaStore dates are in seconds, while lastModified gives milliseconds. A missing
            // file gives 0.
            row.put(MediaStore.Audio.Media.DATE_MODIFIED, new File(path).lastModified() / 1000);
            row.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            songs.add(row);
        }

        /** The audio files of a folder, with title, artist, album and length from their tags. */
        public static void addFolder(File dir) {
            File[] files = dir.listFiles();
            if (files == null) return;
            // File order is by path, so the ids follow file names alphabetically.
            java.util.Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                // Case-insensitive and matched against the whole name, so "Song.MP3" counts.
                // Subfolders are not entered.
                if (!name.matches("(?i).*\\.(mp3|m4a|ogg|flac|wav)")) continue;
                String title = name.substring(0, name.lastIndexOf('.'));
                String artist = "<unknown>";
                String album = dir.getName();
                long duration = 0;
                try {
                    AudioFile audio = AudioFileIO.read(file);
                    // jaudiotagger gives the length in whole seconds; ×1000 turns it into the
                    // milliseconds MediaStore uses. A 3.7 s file becomes 3000.
                    duration = audio.getAudioHeader().getTrackLength() * 1000L;
                    Tag tag = audio.getTag();
                    if (tag != null) {
                        if (!tag.getFirst(FieldKey.TITLE).isEmpty()) title = tag.getFirst(FieldKey.TITLE);
                        if (!tag.getFirst(FieldKey.ARTIST).isEmpty()) artist = tag.getFirst(FieldKey.ARTIST);
                        if (!tag.getFirst(FieldKey.ALBUM).isEmpty()) album = tag.getFirst(FieldKey.ALBUM);
                    }
                } catch (Exception e) {
                    // A file whose tags cannot be read is still listed, with the title from its
                    // name, the folder as album and duration 0.
                    System.out.println("No tags read from " + file + ": " + e);
                }
                addSong(file.getAbsolutePath(), title, artist, album, duration);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The uri, selection, arguments and sort order are ignored, so every query returns
            // every row. Columns come in the projection's order. A column the row lacks gives
            // null, and the projection must not be null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : songs) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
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
}
