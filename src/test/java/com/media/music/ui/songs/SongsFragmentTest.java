/*
 * Robolectric tests for the songs tab. They seed a fake MediaStore with songs, bind the music
 * service, start MainActivity and wait until the library holds every seeded song. They then lay
 * out the tab's RecyclerView to read its titles or click a row. saveSongs must run before
 * startApp, because startApp waits for the seeded count, and sort preferences must be set before
 * startApp so that the first load uses them.
 */
package com.media.music.ui.songs;

import android.Manifest;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.media.music.AppLauncher;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.main.MainActivity;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {

    /** Lists songs (title, album, artist, duration) in the device's MediaStore, which the app's scan reads. */
    public static void saveSongs(String path, String[]... rows) {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before anything starts, so the app's storage permission
        // checks pass when it scans.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The song list is static and shared across tests, so it is cleared first to keep earlier
        // tests' songs out.
        AppLauncher.MediaStoreProvider.songs.clear();
        for (String[] row : rows) {
            // A row {"b", "x", "y", "300"} becomes the file /music/b.wav with duration 300. A
            // non-numeric fourth column throws NumberFormatException.
            AppLauncher.MediaStoreProvider.addSong(path + "/" + row[0] + ".wav", row[0], row[2], row[1], Long.parseLong(row[3]));
        }
        // The provider is registered under the authority "media" only after the list is filled.
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");
    }

    public static MainActivity startApp() {
        AppLauncher.bindMusicService(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // Blocks until the library holds as many songs as were saved. An interrupt becomes an
            // AssertionError, so the test fails without declaring a checked exception.
            AppLauncher.awaitLibrary(AppLauncher.MediaStoreProvider.songs.size());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return activity;
    }

    public static <T extends Fragment> T findTab(MainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the requested type, or fails if none is attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not shown");
    }

    public static String shownTitles(Fragment tab, int titleId) {
        RecyclerView rv = tab.getView().findViewById(R.id.rv_songs);
        // Robolectric runs no real layout pass. Measuring and laying out at 1000 by 5000 makes the
        // RecyclerView bind a child for each row that fits, and only those rows are read.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.append(((TextView) rv.getChildAt(i).findViewById(titleId)).getText()).append(' ');
        }
        // Titles are joined by single spaces with the trailing space trimmed, so an empty list
        // gives "".
        return titles.toString().trim();
    }

    @Test
    public void listsSavedSongsInChosenSortAndResortsOnSongSort() {
        Application app = RuntimeEnvironment.getApplication();
        saveSongs("/music", new String[]{"b", "x", "y", "300"}, new String[]{"a", "x", "y", "200"}, new String[]{"c", "x", "y", "100"});
        // Durations are 300 for b, 200 for a and 100 for c, so sorting by duration ascending gives
        // "c a b".
        PlayerPreferences.setSongSortBy(app, SongSort.DURATION);
        PlayerPreferences.setSongSortAscending(app, true);
        SongsFragment tab = findTab(startApp(), SongsFragment.class);
        assertEquals("c a b", shownTitles(tab, R.id.tv_item_song_title));

        PlayerPreferences.setSongSortBy(app, SongSort.NAME);
        // The SONG_SORT event makes the tab reload under the new NAME sort. Idling the main looper
        // runs that posted work before the titles are read again.
        EventBus.getDefault().post(new Event(EventType.SONG_SORT));
        shadowOf(getMainLooper()).idle();
        assertEquals("a b c", shownTitles(tab, R.id.tv_item_song_title));
    }

    @Test
    public void tapPlaysTheListFromThatSong() {
        saveSongs("/music", new String[]{"a", "x", "y", "200"}, new String[]{"b", "x", "y", "300"});
        SongsFragment tab = findTab(startApp(), SongsFragment.class);
        // Called only for its layout side effect, so that the rows exist as children before
        // getChildAt.
        shownTitles(tab, R.id.tv_item_song_title);
        RecyclerView rv = tab.getView().findViewById(R.id.rv_songs);
        // Clicks the second laid-out row. The asserts expect the queue to hold both saved songs
        // with the current position on "b".
        rv.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, PlaybackController.getPlayingQueue().size());
        assertEquals("b", PlaybackController.getPlayingQueue().get(PlaybackController.getCurrentPosition()).title);
    }
}
