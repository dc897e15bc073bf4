/*
 * Checks that the Albums and Artists tabs order their rows by the sort stored in PlayerPreferences
 * before launch. It also checks that the albums list switches from a linear to a grid layout when
 * the grid preference changes and a GRID_VIEWS event is posted. Songs are saved and preferences
 * written before startApp, so both are in place when the tabs first load.
 */
package com.media.music.ui.album;

import android.app.Application;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.artist.list.ArtistsFragment;
import com.media.music.ui.main.MainActivity;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.media.music.ui.songs.SongsFragmentTest.findTab;
import static com.media.music.ui.songs.SongsFragmentTest.saveSongs;
import static com.media.music.ui.songs.SongsFragmentTest.shownTitles;
import static com.media.music.ui.songs.SongsFragmentTest.startApp;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumsFragmentTest {

    @Test
    public void albumsAndArtistsFollowTheirSortAndTheGridSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        // Duo is named by two of the four song entries and Solo and Trio by one each, so a
        // descending track-count sort must put Duo first.
        saveSongs("/music", new String[]{"s1", "Solo", "Bee", "1"}, new String[]{"s2", "Duo", "Ann", "1"},
                new String[]{"s3", "Duo", "Ann", "1"}, new String[]{"s4", "Trio", "Ann", "1"});
        PlayerPreferences.setAlbumSortBy(app, AlbumSort.NO_OF_TRACKS);
        PlayerPreferences.setAlbumSortAscending(app, false);
        PlayerPreferences.setArtistSortBy(app, ArtistSort.NAME);
        PlayerPreferences.setArtistSortAscending(app, true);
        PlayerPreferences.setGridAlbum(app, false);
        MainActivity activity = startApp();
        AlbumsFragment albums = findTab(activity, AlbumsFragment.class);
        // Only the first word is compared, because Solo and Trio tie at one track and their
        // relative order is not pinned.
        assertEquals("Duo", shownTitles(albums, R.id.tv_item_album_name).split(" ")[0]);
        // The artist rows are read through the same title view id as the album rows, and ascending
        // by name gives Ann before Bee.
        assertEquals("Ann Bee", shownTitles(findTab(activity, ArtistsFragment.class), R.id.tv_item_album_name));

        RecyclerView rv = albums.getView().findViewById(R.id.rv_songs);
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        PlayerPreferences.setGridAlbum(app, true);
        EventBus.getDefault().post(new Event(EventType.GRID_VIEWS));
        // Idling the main looper lets whatever the event queued on the main thread run before the
        // layout manager is checked again.
        shadowOf(getMainLooper()).idle();
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
    }
}
