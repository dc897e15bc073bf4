/*
 * Checks that the app's data layer stores, upgrades and reads back its music library, using the
 * database that the Robolectric application opens on start. Each test fills the library through
 * the shared GreenDAOHelper from AppDatabase, and writes play history or old schemas straight into
 * the same database file through a separate SQLite handle. Events the helper posts on EventBus are
 * gathered in order in a list, so a test can compare the exact sequence. A closing test covers
 * PlayerPreferences, which keeps the shown tabs and the current song outside the database.
 */
package com.media.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.music.BaseApplication;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.Folder;
import com.media.music.data.models.FolderDao;
import com.media.music.data.models.History;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.JoinSongWithPlayListDao;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.PlaylistDao;
import com.media.music.data.models.Song;
import com.media.music.data.models.SongDao;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The data layer as the app opens it: BaseApplication.onCreate initialises AppDatabase. Songs and
 * folders come in through syncSongs, as from a scan; a play is a HISTORY row.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * The Robolectric application, used for the database path and for preferences.
     */
    private Context app;
    /**
     * Taken from the AppDatabase singleton; it must be fetched again after AppDatabase is closed
     * and re-initialised, as the upgrade test does.
     */
    private GreenDAOHelper helper;
    /**
     * Types of every event posted while this test is registered, in arrival order; assertions
     * compare the whole list, so any extra event fails them.
     */
    private final List<EventType> events = new ArrayList<>();

    /**
     * Runs before each test; registration must come before any helper call whose events the test
     * checks.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        helper = AppDatabase.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters first so that closing the database posts nothing into a finished test, then
     * closes the shared database the application opened.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        AppDatabase.getInstance().close();
    }

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getType());
    }

    /**
     * Opens the helper's own file, "local-music-db", outside the helper, to inspect the schema or
     * write rows the helper has no call for; callers must close it.
     */
    private SQLiteDatabase openFile() {
        return SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("local-music-db"), null);
    }

    /**
     * The title is the last path segment, so "/music/Blue" gets "Blue"; no id is set, so syncSongs
     * or the DAO assigns one.
     */
    private static Song song(String path, long duration) {
        Song song = new Song();
        song.title = new File(path).getName();
        song.data = path;
        song.duration = duration;
        return song;
    }

    /**
     * The scan finds /music/Blue (1, long), /music/Ant (2, short) and /other/Cold (3); Cold was
     * played once.
     */
    private void seedLibrary() {
        // The list order fixes the ids the javadoc gives: Blue 1, Ant 2, Cold 3.
        helper.syncSongs(new ArrayList<>(Arrays.asList(song("/music/Blue", 200000), song("/music/Ant", 1000),
                song("/other/Cold", 300000))));
        SQLiteDatabase file = openFile();
        // The history row goes in through its own handle and is closed at once; the smart playlist
        // checks later expect the helper to see it.
        new DaoMaster(file).newSession().getHistoryDao().insert(new History(3, 5));
        file.close();
    }

    /**
     * Asserting the application class first shows that the tables come from its start-up alone;
     * the test creates none itself.
     */
    @Test
    public void applicationCreatesTheDatabaseWithAllSixTables() {
        assertTrue(app instanceof BaseApplication);
        SQLiteDatabase file = openFile();
        // sqlite_master can also list tables the platform or SQLite add, so the check below uses
        // containsAll, not equality.
        Cursor cursor = file.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        List<String> tables = new ArrayList<>();
        while (cursor.moveToNext()) tables.add(cursor.getString(0));
        cursor.close();
        // The version on file must equal the generated schema version, or the next open would try
        // to upgrade it.
        assertEquals(DaoMaster.SCHEMA_VERSION, file.getVersion());
        file.close();
        assertTrue(tables.containsAll(Arrays.asList("SONG", "FOLDER", "HISTORY",
                "JOIN_SONG_WITH_PLAY_LIST", "PLAYED_POSITION", "PLAYLIST")));
    }

    /**
     * Builds a version-one file by hand: four tables, without HISTORY and PLAYED_POSITION, then
     * reopens it through the app so the upgrade runs.
     */
    @Test
    public void versionOneDatabaseUpgradesAndKeepsItsRows() {
        // The shared database must be closed before its file can be deleted and rebuilt.
        AppDatabase.getInstance().close();
        app.deleteDatabase("local-music-db");
        SQLiteDatabase file = openFile();
        Database v1 = new StandardDatabase(file);
        // The false argument makes each create fail if the table already exists, which the deleted
        // file rules out.
        SongDao.createTable(v1, false);
        FolderDao.createTable(v1, false);
        JoinSongWithPlayListDao.createTable(v1, false);
        PlaylistDao.createTable(v1, false);
        DaoSession seed = new DaoMaster(v1).newSession();
        // The first row in a fresh SONG table gets id 1, which the join below uses.
        seed.getSongDao().insert(song("/music/Road", 200000));
        seed.getPlaylistDao().insert(new Playlist(4L, "Trip", false, 1, 1));
        // A null join id lets the table assign it.
        seed.getJoinSongWithPlayListDao().insert(new JoinSongWithPlayList(null, 1L, 4L));
        // Marking the file as version 1 makes the next open see it as older than SCHEMA_VERSION
        // and upgrade it.
        file.setVersion(1);
        file.close();

        // Reopens the database as the app does; the helper fetched in setUp belongs to the closed
        // instance, so it is replaced.
        AppDatabase.getInstance().init(app);
        helper = AppDatabase.getInstance().getGreenDAOHelper();

        // The playlist, its join and the song survived the upgrade, since the song is reached
        // through the playlist.
        assertEquals("/music/Road", helper.getPlaylistByName("Trip").getSongList().get(0).data);
        // Runs only if the upgrade added HISTORY; it is empty because version one had no history.
        assertTrue(helper.getSongListInHistory(SongSort.NAME, true).isEmpty());
        // Throws unless the upgrade also created PLAYED_POSITION.
        helper.clearSongInPlayedPosition();
    }

    @Test
    public void songsAreReadBackByFolderAndByPlaylist() {
        seedLibrary();
        Folder music = helper.getFolderByPath("/music");
        // By name ascending the folder gives Ant (2) before Blue (1).
        assertEquals(Arrays.asList(2L, 1L), ids(helper.getSongListInFolder(music.getId(), SongSort.NAME, true)));
        // A new scan keeps the ids of the songs still found and drops the rest with their folder.
        helper.syncSongs(new ArrayList<>(Arrays.asList(song("/music/Ant", 1000), song("/music/Blue", 200000))));
        // The second scan lists Ant first, yet ids stay 2 and 1; duration ascending puts Ant's
        // 1000 before Blue's 200000.
        assertEquals(Arrays.asList(2L, 1L), ids(helper.getSongList(SongSort.DURATION, true)));
        assertEquals(null, helper.getFolderByPath("/other"));

        Playlist playlist = new Playlist();
        playlist.setPlaylistName("Mix");
        // Saving assigns the playlist its id, which the joins below read.
        helper.savePlayList(playlist);
        helper.saveJoins(Arrays.asList(join(2L, playlist.getId()), join(1L, playlist.getId())));
        // The two syncSongs calls added nothing to the list, so only the playlist save and the
        // join save posted events.
        assertEquals(Arrays.asList(EventType.PLAYLIST_LIST_CHANGED, EventType.PLAYLIST_CHANGED), events);
        // With false the order flips: Blue (200000) before Ant (1000).
        assertEquals(Arrays.asList(1L, 2L), ids(helper.getSongListOfPlaylist(playlist.getId(), SongSort.DURATION, false)));
        assertTrue(helper.isExistSongInPlayList(2L, playlist.getId()));
        // Saving the joins or the playlist gave it a modified value above zero.
        assertTrue(helper.getPlaylist(playlist.getId()).getModified() > 0);
    }

    @Test
    public void excludedFoldersAndShortSongsLeaveTheLists() {
        seedLibrary();
        // With this preference on, Ant's 1000-ms duration keeps it out of the list.
        PlayerPreferences.setOnOffHideSong(app, true);
        assertEquals(Arrays.asList(1L, 3L), ids(helper.getSongList()));

        Folder other = helper.getFolderByPath("/other");
        // Excluding posts exactly one SONG_LIST_CHANGED, as the next line checks.
        helper.excludeFolders(Collections.singletonList(other), true);
        assertEquals(Collections.singletonList(EventType.SONG_LIST_CHANGED), events);
        assertEquals(Collections.singletonList(1L), ids(helper.getSongList()));
        // The folder's name is the last segment of its path: "/other" gives "other".
        assertEquals("other", helper.getExcludeFolder().get(0).getName());
        assertEquals("music", helper.getIncludeFolder().get(0).getName());
        // The folder itself still lists all its songs, for the exclude screen, and a new scan
        // keeps it excluded.
        assertEquals(1, other.getSongList().size());
        // This scan drops Ant and finds Cold again; Cold stays hidden because /other is still
        // excluded.
        helper.syncSongs(new ArrayList<>(Arrays.asList(song("/music/Blue", 200000), song("/other/Cold", 300000))));
        assertEquals(Collections.singletonList(1L), ids(helper.getSongList()));
    }

    @Test
    public void favoritesAndSmartPlaylists() {
        seedLibrary();
        // Stored with a lower-case name; the next checks show it with the shown name "Favorites".
        Playlist favorites = new Playlist();
        favorites.setPlaylistName("favorites");
        favorites.setFavorite(true);
        helper.savePlayList(favorites);
        // Song 1 goes into favorites, song 3 does not.
        helper.saveJoins(Collections.singletonList(join(1L, favorites.getId())));
        assertTrue(helper.isExistSongInFavorites(1L));
        assertFalse(helper.isExistSongInFavorites(3L));

        // The last true adds the smart playlists; they come first, with ids -1, -2 and -3, before
        // the stored playlists.
        List<Playlist> playlists = helper.getPlaylistList(PlaylistSort.NAME, true, true);
        assertEquals(Arrays.asList(-1L, -2L, -3L, favorites.getId()), playlistIds(playlists));
        assertEquals("Recently played", playlists.get(0).getShowedPlaylistName());
        assertEquals("Favorites", playlists.get(3).getShowedPlaylistName());
        // With false only the one stored playlist is returned.
        assertEquals(1, helper.getPlaylistList(PlaylistSort.NAME, true, false).size());
        // Recently played and most played hold the songs of the play history.
        assertEquals(Collections.singletonList(3L), ids(helper.getASongListOfPlaylist(-1L)));
        // Both lists hold just Cold, the only song in the history.
        assertEquals(Collections.singletonList(3L), ids(helper.getASongListOfPlaylist(-2L)));
    }

    @Test
    public void preferencesKeepTabsAndCurrentSong() throws Exception {
        // Given as 5, 0, 2, the tabs come back sorted as 0, 2, 5.
        PlayerPreferences.setTabsShowed(app, new Integer[]{5, 0, 2});
        assertEquals(Arrays.asList(0, 2, 5), Arrays.asList(PlayerPreferences.getTabsShowed(app)));

        // A real file is needed because reading the current song looks at whether its path still
        // exists.
        File file = File.createTempFile("song", ".mp3");
        Song song = song(file.getPath(), 200000);
        song.id = 9L;
        PlayerPreferences.setCurrentSong(app, song);
        Song current = PlayerPreferences.getCurrentSong(app);
        assertEquals(song, current);
        assertEquals(file.getName(), current.title);

        // Once the file is gone, the song read back has cursorId -1.
        file.delete();
        assertEquals(-1, PlayerPreferences.getCurrentSong(app).cursorId);
    }

    /**
     * Builds a join with no id of its own, so the save assigns one.
     */
    private static JoinSongWithPlayList join(Long songId, Long playlistId) {
        JoinSongWithPlayList join = new JoinSongWithPlayList();
        join.setSongId(songId);
        join.setPlaylistId(playlistId);
        return join;
    }

    /**
     * Keeps list order, so assertions on the result check sort order as well as contents.
     */
    private static List<Long> ids(List<Song> songs) {
        List<Long> ids = new ArrayList<>();
        for (Song song : songs) ids.add(song.getId());
        return ids;
    }

    private static List<Long> playlistIds(List<Playlist> playlists) {
        List<Long> ids = new ArrayList<>();
        for (Playlist playlist : playlists) ids.add(playlist.getId());
        return ids;
    }
}
