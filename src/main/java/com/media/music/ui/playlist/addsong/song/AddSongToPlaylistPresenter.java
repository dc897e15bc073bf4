/*
 * Backs the screen that adds a chosen group of songs to one or more playlists. loadSelection
 * resolves the bundle into the selectedSongs list and builds the title, loadPlaylists sends the
 * sorted playlist list to the view, and addSongsToPlaylists writes a song-playlist join row for
 * every pair not already stored. The presenter registers with EventBus when it is constructed and
 * unregisters in detachView, and playlist change events refresh the list on the main thread.
 * createPlaylist and playlistNameExists let the view add a new playlist after checking its name.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;

import com.media.music.BaseApplication;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.loaders.MostPlayedSongs;
import com.media.music.pservices.loaders.RecentlyAddedSongs;
import com.media.music.ui.base.BasePresenter;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddSongToPlaylistPresenter extends BasePresenter<SongToPlaylistView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    /**
     * Songs chosen by loadSelection. They are only ever appended, so they build up across calls,
     * and addSongsToPlaylists pairs each of them with each target playlist.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public AddSongToPlaylistPresenter(Context context) {
        this.context = context;
        dbHelper = AppDatabase.getInstance().getGreenDAOHelper();
        // Registered for the presenter's whole life. detachView holds the matching unregister, so
        // it must run once for the bus to release this subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads exactly one source from the bundle, checked in this order: song, album, artist,
     * playlist, folder. A bundle with several keys uses only the first one found. Does nothing
     * while no view is attached. With no known key, the title still shows the two quotes with
     * nothing between them.
     */
    public void loadSelection(Bundle bundle) {
        if (getView() != null) {
            // The playlist list is pushed before the songs are resolved, so a single call gives
            // the view both the choices and the title.
            loadPlaylists();
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.msg_add)).append(" \"");
            if (bundle.containsKey("SONG_ID")) {
                Song song = dbHelper.getSong(bundle.getLong("SONG_ID"));
                builder.append(song.getTitle());
                selectedSongs.add(song);

            } else if (bundle.containsKey("ALBUM_NAME")) {
                String albumName = bundle.getString("ALBUM_NAME");
                builder.append(albumName);
                List<Song> songs = dbHelper.getSongListInAlbum(albumName, SongSort.NAME, true);
                // A null list from the helper becomes an empty one, so selectedSongs never
                // receives null. The same guard is repeated for every source below.
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);

            } else if (bundle.containsKey("ARTIST_NAME")) {
                String artistName = bundle.getString("ARTIST_NAME");
                builder.append(artistName);
                List<Song> songs = dbHelper.getSongListOfArtist(artistName, SongSort.NAME, true);
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);

            } else if (bundle.containsKey("PLAYLIST_ID")) {
                long playlistId = bundle.getLong("PLAYLIST_ID");
                List<Song> songs;
                // Negative ids stand for the built-in playlists.
                if (playlistId == -3L) {
                    songs = RecentlyAddedSongs.getSongs(context);
                    builder.append(SettingsHelper.localized(BaseApplication.appContext)
                            .getString(R.string.s_recently_added));

                } else if (playlistId == -2L) {
                    songs = MostPlayedSongs.getSongs(context);
                    builder.append(SettingsHelper.localized(BaseApplication.appContext)
                            .getString(R.string.s_most_played));

                } else if (playlistId == -1L) {
                    songs = AppDatabase.getInstance().getGreenDAOHelper().
                            getSongListInHistory(PlayerPreferences.getSongSortBy(context),
                                    PlayerPreferences.isSongSortAscending(context));
                    builder.append(SettingsHelper.localized(BaseApplication.appContext)
                            .getString(R.string.s_recently_played));
                } else {
                    // Any other id is a stored playlist, whose display name and own song list are
                    // used.
                    Playlist playlist = dbHelper.getPlaylist(playlistId);
                    builder.append(playlist.getShowedPlaylistName());
                    songs = playlist.getSongList();
                }
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);

            } else if (bundle.containsKey("FOLDER_ID")) {
                Folder folder = dbHelper.getFolder(bundle.getLong("FOLDER_ID"));
                builder.append(folder.getName());
                List<Song> songs = folder.getSongList();
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);

            }
            // Example: for a song titled X, the text becomes msg_add, then X in quotes, then
            // lbl_to_playlist, with outer spaces trimmed.
            getView().showTitle(builder.append("\" ").
                    append(context.getString(R.string.lbl_to_playlist)).toString().trim());
        }
    }

    /**
     * Fetches all playlists, sorted by the saved playlist preferences, and calls resetSongList on
     * each before handing the list to the view. A null or empty result is passed on unchanged.
     */
    public void loadPlaylists() {
        if (getView() != null) {
            List<Playlist> playlists = dbHelper.getPlaylistList(
                    PlayerPreferences.getPlaylistSortBy(context),
                    PlayerPreferences.isPlaylistSortAscending(context), false);

            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    playlist.resetSongList();
                }
            }
            getView().showPlaylists(playlists);
        }
    }

    public void addSongsToPlaylists(List<Long> playlistIds) {
        // An empty choice only shows a toast, and nothing is written.
        if (playlistIds.isEmpty()) {
            ToastUtils.showToast(context, R.string.msg_add_at_least_one_playlist);
            return;
        }

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        // Builds one join for each playlist and selected song, skipping pairs the database already
        // holds. Example: two playlists and three songs, one of which is already in the first
        // playlist, give 2×3−1 = 5 joins.
        for (Long playlistId : playlistIds) {
            for (Song song : selectedSongs) {
                if (!AppDatabase.getInstance().getGreenDAOHelper().isExistSongInPlayList(song.getId(), playlistId)) {
                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(playlistId);
                    join.setSongId(song.getId());
                    joins.add(join);
                }
            }
        }

        // All joins are saved in one call after the loop. The progress dialog is created only
        // after the save, and only when a view is attached.
        AppDatabase.getInstance().getGreenDAOHelper().saveJoins(joins);
        if (getView() != null) {
            getView().createProgressDialog();
        }
    }

    /**
     * Saves a new playlist that holds only the name and timestamps. created and modified come from
     * two separate clock reads. The name is not checked here, so callers ask playlistNameExists
     * first.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(playlist);
    }

    public boolean playlistNameExists(String name) {
        return dbHelper.getPlaylistByName(name) != null;
    }

    /**
     * Both kinds of playlist change reload the list. Delivery is on the main thread because
     * loadPlaylists updates the view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();

        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
