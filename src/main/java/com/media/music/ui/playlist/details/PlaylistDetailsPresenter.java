package com.media.music.ui.playlist.details;

import android.content.Context;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.ui.base.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one playlist for the details screen: a stored one by id, or a smart one
 * (-1 recently played, -2 most played, -3 recently added). Reloads on song, sort and playlist
 * events, and saves the shown songs as a new playlist.
 */
public class PlaylistDetailsPresenter extends BasePresenter<PlaylistDetailsView> {

    private GreenDAOHelper daoHelper;
    /**
     * The last loaded playlist; events reload it and createPlaylist copies its songs.
     */
    private Playlist playlist;

    public PlaylistDetailsPresenter(Context context) {
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void loadSongs(long playlistId) {
        playlist = playlistId < 0 ? daoHelper.getSmartPlaylist(playlistId) : daoHelper.getPlaylist(playlistId);
        if (getView() != null) {
            getView().showPlaylist(playlist);
        }
    }

    public boolean playlistNameExists(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    /**
     * Save as copy: a new playlist with this name holding the songs of the loaded one.
     */
    public void createPlaylist(String name) {
        Playlist copy = new Playlist();
        copy.setPlaylistName(name);
        copy.setCreated(System.currentTimeMillis());
        copy.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(copy);

        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : daoHelper.getSongListOfAnyPlaylist(playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(copy.getId());
            join.setSongId(song.getId());
            joins.add(join);
        }
        daoHelper.saveJoins(joins);
        if (getView() != null) {
            getView().onPlaylistCopied();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        // Each of these can change which songs the playlist shows or their order.
        if (playlist != null && (event.getType() == EventType.PLAYLIST_CHANGED
                || event.getType() == EventType.SONG_SORT
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_LIST_CHANGED)) {
            loadSongs(playlist.getId());
        }
    }
}
