/*
 * Drives the Playlists tab of MainActivity under Robolectric against a two-song fake media store,
 * and checks what the playlist list and the details screen show after each user action. setUp
 * seeds the songs, grants storage access, starts the activity, waits for the library, records one
 * history entry for the second song and brings the playlist fragment into view. The private
 * helpers act on whichever dialog, popup or row was shown most recently, so each must run right
 * after the click that opens it. Playlists saved through the DAO and playlists made through the UI
 * are both read back through playlistNames().
 */
package com.media.music.ui.playlist;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.AppLauncher;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.History;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.media.music.AppLauncher.idle;
import static com.media.music.AppLauncher.waitFor;
import static com.media.music.AppLauncher.list;
import static com.media.music.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Playlists tab of the main screen, its details screen and the two add-song screens, over a
 * library of two songs.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private MainActivity activity;
    private PlaylistFragment fragment;
    private GreenDAOHelper dao;
    /**
     * Taken by position from the DAO's song list, so alpha is whichever song the DAO lists first
     * and beta whichever it lists second.
     */
    private Song alpha, beta;

    @Before
    public void setUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The song list is a static field reached through the provider class, so clearing it first
        // keeps songs added by earlier tests out of this library.
        AppLauncher.MediaStoreProvider.songs.clear();
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/Alpha.mp3", "Alpha", "Artist", "Album", 200000);
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/Beta.mp3", "Beta", "Artist", "Album", 200000);
        // The provider is registered under the "media" authority only after both songs are added,
        // so the activity's scan sees both.
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.bindMusicService(app);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for 2 songs here lets the get(0) and get(1) below find both songs.
        AppLauncher.awaitLibrary(2);
        dao = AppDatabase.getInstance().getGreenDAOHelper();
        alpha = dao.getSongList().get(0);
        beta = dao.getSongList().get(1);
        // This single history row for beta, at time 1000, is why smartPlaylistsListTheirSongs
        // expects beta alone in the first two smart playlists.
        dao.getDaoSession().getHistoryDao().insert(new History(beta.getId(), 1000L));
        // If no PlaylistFragment is attached, fragment stays null and the paging loop below fails
        // on it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PlaylistFragment) fragment = (PlaylistFragment) f;
        }
        // Brings the Playlists tab to the front, as a swipe to it would.
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // Moves to each page in turn, without animation, until the fragment reports itself visible
        // to the user, and stops at the adapter's page count at the latest.
        for (int i = 0; i < pager.getAdapter().getCount() && !fragment.getUserVisibleHint(); i++) {
            pager.setCurrentItem(i, false);
            idle();
        }
    }

    /**
     * Saves straight through the DAO and passes created for both time arguments;
     * sortOptionReordersList relies on these values to order its two playlists.
     */
    private void savePlaylist(String name, long created) {
        dao.savePlayList(new Playlist(null, name, false, created, created));
        idle();
    }

    /**
     * Looks the playlist up by name, so that playlist must already be saved before a song is
     * joined to it.
     */
    private void addJoin(String playlist, Song song) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setPlaylistId(dao.getPlaylistByName(playlist).getId());
        join.setSongId(song.getId());
        dao.saveJoins(Collections.singletonList(join));
        idle();
    }

    /**
     * Returns the name text of each row in rv_playlist, in display order.
     */
    private List<String> playlistNames() {
        return texts(fragment.getView(), R.id.rv_playlist, R.id.tv_item_playlist_name);
    }

    /**
     * position is a child index among the rows currently laid out.
     */
    private View playlistRow(int position) {
        return list(fragment.getView(), R.id.rv_playlist).getChildAt(position);
    }

    /**
     * Reads titles from the details list inside fr_playlist_details, which is filled once a
     * playlist row has been opened.
     */
    private List<String> detailSongs() {
        return texts(fragment.getView().findViewById(R.id.fr_playlist_details), R.id.rv_pl_detail, R.id.tv_item_song_title);
    }

    /**
     * A null text leaves the dialog's input as the dialog filled it, and saveAsCopyKeepsTheSongs
     * relies on this to accept the proposed copy name.
     */
    private static MaterialDialog submitDialog(String text) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (text != null) dialog.getInputEditText().setText(text);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return dialog;
    }

    /**
     * The FAB's add button opens the name dialog that submitDialog then fills and confirms.
     */
    private void createFromFab(String name) {
        activity.fabCreatePlaylist.findViewById(R.id.fab_add_playlist).performClick();
        idle();
        submitDialog(name);
    }

    /**
     * Opens the row's overflow popup, then calls its item listener directly with the chosen item,
     * as a tap on that item would.
     */
    private void rowMenu(int position, int itemId) {
        playlistRow(position).findViewById(R.id.ib_item_playlist_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    private void openPlaylist(int position) {
        playlistRow(position).performClick();
        idle();
    }

    @Test
    public void createPlaylistFromFab() {
        createFromFab("Road");

        assertEquals(Collections.singletonList("Road"), playlistNames());
    }

    @Test
    public void takenNameIsRefused() {
        createFromFab("Road");
        // The second attempt uses the same name, so it must raise the toast and leave the list
        // holding one entry.
        createFromFab("Road");

        assertEquals("This playlist already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Road"), playlistNames());
    }

    @Test
    public void renamePlaylistFromRowMenu() {
        savePlaylist("Road", 1000L);

        rowMenu(0, R.id.mi_playlist_rename);
        submitDialog("Drive");

        assertEquals(Collections.singletonList("Drive"), playlistNames());
    }

    @Test
    public void deletePlaylistFromRowMenu() {
        savePlaylist("Road", 1000L);

        rowMenu(0, R.id.mi_playlist_delete);

        assertEquals(Collections.emptyList(), playlistNames());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void sortOptionReordersList() {
        savePlaylist("Beta list", 1000L);
        savePlaylist("Alpha list", 2000L);
        // Alpha list was saved later (2000), yet it comes first before any sort is picked.
        assertEquals(Arrays.asList("Alpha list", "Beta list"), playlistNames());

        fragment.getView().findViewById(R.id.btn_sort_list).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rb_sort_date_added).performClick();
        idle();

        // After date added is chosen, Beta list (created 1000) comes before Alpha list (created
        // 2000).
        assertEquals(Arrays.asList("Beta list", "Alpha list"), playlistNames());
    }

    @Test
    public void searchFiltersList() {
        savePlaylist("Road", 1000L);
        savePlaylist("Chill", 2000L);

        fragment.getView().findViewById(R.id.ib_song_search).performClick();
        ((TextView) fragment.getView().findViewById(R.id.actv_song_search_track)).setText("ro");

        // The filter is polled for rather than asserted at once; "ro" keeps "Road" but not
        // "Chill", so the match ignores case.
        waitFor(() -> playlistNames().equals(Collections.singletonList("Road")));
    }

    @Test
    public void addSongsFromDetailsScreen() {
        savePlaylist("Road", 1000L);
        openPlaylist(0);

        fragment.getView().findViewById(R.id.ib_pl_detail_add).performClick();
        // The add button only records an intent, so the add-song activity is built here from that
        // captured intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        PlaylistAddSongActivity addActivity = Robolectric.buildActivity(PlaylistAddSongActivity.class, intent).setup().get();
        // Waits until both library songs are listed before tapping, so that child 1 is the second
        // song.
        waitFor(() -> texts(addActivity.getWindow().getDecorView(), R.id.rv_song_to_pl_data, R.id.tv_item_song_title).size() == 2);
        list(addActivity.getWindow().getDecorView(), R.id.rv_song_to_pl_data).getChildAt(1).performClick();
        shadowOf(addActivity).clickMenuItem(R.id.action_save);

        // Saving must finish the add-song screen; after that, the details screen lists the tapped
        // song, Beta.
        waitFor(addActivity::isFinishing);
        assertEquals(Collections.singletonList("Beta"), detailSongs());
    }

    @Test
    public void addSongToChosenPlaylistsFromSongMenu() {
        savePlaylist("Road", 1000L);
        // The SONG_ID extra names the song to add; row 0 of the activity's list is the only
        // playlist, Road.
        Intent intent = new Intent(activity, SongToPlaylistActivity.class).putExtra("SONG_ID", alpha.getId());
        SongToPlaylistActivity addActivity = Robolectric.buildActivity(SongToPlaylistActivity.class, intent).setup().get();
        idle();

        list(addActivity.getWindow().getDecorView(), R.id.rv_song_to_pl_data).getChildAt(0).performClick();
        shadowOf(addActivity).clickMenuItem(R.id.action_save);
        idle();
        openPlaylist(0);

        assertTrue(addActivity.isFinishing());
        assertEquals(Collections.singletonList("Alpha"), detailSongs());
    }

    @Test
    public void saveAsCopyKeepsTheSongs() {
        savePlaylist("Road", 1000L);
        addJoin("Road", alpha);
        openPlaylist(0);

        fragment.getView().findViewById(R.id.ib_pl_detail_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_save_as).performClick();
        idle();
        // A null text confirms the proposed name, which the next assertion expects to be "Copy of
        // Road".
        submitDialog(null);

        assertEquals("Playlist saved", ShadowToast.getTextOfLatestToast());
        // The copy is listed above the original, so row 0 opened next is the copy, and it must
        // carry alpha over.
        assertEquals(Arrays.asList("Copy of Road", "Road"), playlistNames());
        openPlaylist(0);
        assertEquals(Collections.singletonList("Alpha"), detailSongs());
    }

    @Test
    public void smartPlaylistsListTheirSongs() {
        activity.fabCreatePlaylist.findViewById(R.id.fab_smart_playlist).performClick();
        idle();
        // A single tap on the smart-playlist button creates these three lists in this order.
        assertEquals(Arrays.asList("Recently played", "Most played", "Recently added"), playlistNames());

        // Recently played and Most played hold only Beta, from the one history row; Recently added
        // holds both songs.
        List<List<String>> expected = Arrays.asList(Collections.singletonList("Beta"),
                Collections.singletonList("Beta"), Arrays.asList("Alpha", "Beta"));
        for (int i = 0; i < 3; i++) {
            openPlaylist(i);
            assertEquals(expected.get(i), detailSongs());
            // Going back returns to the list so the next row can be opened.
            fragment.getView().findViewById(R.id.ib_pl_detail_back).performClick();
            idle();
        }
    }
}
