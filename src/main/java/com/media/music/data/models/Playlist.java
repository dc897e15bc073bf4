package com.media.music.data.models;

import com.media.music.BaseApplication;
import com.media.music.ui.settings.SettingsHelper;
import com.mpmusicforme.R;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A playlist (table PLAYLIST); its songs come through JOIN_SONG_WITH_PLAY_LIST. The smart lists
 * -1, -2 and -3 are Playlist objects that are never stored. The favorites list is the row with
 * favorite set.
 */
public class Playlist {
    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;

    /** A few songs of the playlist for its cover; not stored. */
    private transient List<Song> songAvatar;
    private transient List<Song> songList;
    private transient DaoSession daoSession;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * The name to show: the favorites list shows its name in the app's language.
     */
    public String getShowedPlaylistName() {
        if (favorite) {
            return SettingsHelper.localized(BaseApplication.appContext).getString(R.string.s_favorites);
        }
        return playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public List<Song> getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(List<Song> songAvatar) {
        this.songAvatar = songAvatar;
    }

    /**
     * The playlist's songs in the order they were added; cached until resetSongList.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Song> songListNew = daoSession.getSongDao()._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    public synchronized void resetSongList() {
        songList = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
