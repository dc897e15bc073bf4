package com.media.music.ui.player;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BasePresenter;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.List;

/**
 * Gives the player screen its stored background and the playlists, and adds the playing song to a
 * playlist chosen by the name the menu shows.
 */
public class PlayerPresenter extends BasePresenter<PlayerView> {
    private Context context;
    private GreenDAOHelper dao;

    public PlayerPresenter(Context context) {
        this.context = context;
        dao = AppDatabase.getInstance().getGreenDAOHelper();
    }

    public void loadData() {
        if (getView() == null)
            return;
        getView().setPlayerBackground(PlayerPreferences.getDefaultBackgroundPlayingPlayer(context));
        getView().updatePlaylists(getPlaylists());
    }

    private List<Playlist> getPlaylists() {
        return dao.getPlaylistList(PlayerPreferences.getPlaylistSortBy(context),
                PlayerPreferences.isPlaylistSortAscending(context), false);
    }

    public boolean isPlaylistNameExist(String name) {
        return dao.getPlaylistByName(name) != null;
    }

    /**
     * The new playlist is handed to the view at once, so the next menu offers it.
     */
    public void createPlaylist(String name) {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(name);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        dao.savePlayList(playlist);
        if (getView() != null)
            getView().updatePlaylists(getPlaylists());
    }

    /**
     * The playlist is found by its shown name, the title of the menu item; a song already in it
     * is not joined twice.
     */
    public void addSongToPlaylist(Song song, String playlistName) {
        for (Playlist playlist : getPlaylists()) {
            if (playlist.getShowedPlaylistName().equals(playlistName)) {
                dao.addSongToPlaylist(song.getId(), playlist.getId());
                ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
                return;
            }
        }
    }
}
