package com.media.music.data.local.dao;

import android.content.Context;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.DaoSession;
import com.media.music.data.models.Folder;
import com.media.music.data.models.FolderDao;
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
import com.media.music.pservices.loaders.MostPlayedSongs;
import com.media.music.pservices.loaders.RecentlyAddedSongs;
import com.media.music.ui.settings.SettingsHelper;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every query the screens make. Song lists leave out the songs of excluded folders and, while
 * hiding short songs is on, the songs not longer than the chosen duration. Changes post the event
 * the screens reload on. Called from the main thread and from io threads.
 */
public class GreenDAOHelper {
    private Context context;
    private DaoSession daoSession;

    public GreenDAOHelper(Context context, DaoSession daoSession) {
        this.context = context;
        this.daoSession = daoSession;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * The songs shown in lists, in the given order.
     */
    private QueryBuilder<Song> songQuery(SongSort sort, boolean asc) {
        return songQuery(daoSession.getSongDao().queryBuilder().where(SongDao.Properties.Excluded.eq(false)), sort, asc);
    }

    private QueryBuilder<Song> songQuery(QueryBuilder<Song> builder, SongSort sort, boolean asc) {
        if (PlayerPreferences.isOnOffHideSong(context)) {
            builder.where(SongDao.Properties.Duration.gt(PlayerPreferences.getDurationHideSong(context)));
        }
        Property property = SongDao.Properties.Title;
        if (sort == SongSort.ARTIST) {
            property = SongDao.Properties.ArtistName;
        } else if (sort == SongSort.ALBUM) {
            property = SongDao.Properties.AlbumName;
        } else if (sort == SongSort.DURATION) {
            property = SongDao.Properties.Duration;
        } else if (sort == SongSort.DATE_MODIFIED) {
            property = SongDao.Properties.DateModified;
        }
        return asc ? builder.orderAsc(property) : builder.orderDesc(property);
    }

    /**
     * The whole library, by name.
     */
    public List<Song> getSongList() {
        return getSongList(SongSort.NAME, true);
    }

    public List<Song> getSongList(SongSort sort, boolean asc) {
        return songQuery(sort, asc).list();
    }

    /**
     * Makes SONG and FOLDER hold the scanned songs: a song already stored under the same path
     * keeps its id, a new folder is added for a new directory, songs and folders no longer found
     * are removed. A song found in an excluded folder is excluded too.
     */
    public void syncSongs(List<Song> songs) {
        daoSession.runInTx(() -> {
            SongDao songDao = daoSession.getSongDao();
            FolderDao folderDao = daoSession.getFolderDao();
            Map<String, Song> stored = new HashMap<>();
            for (Song song : songDao.loadAll()) {
                stored.put(song.data, song);
            }
            Map<String, Folder> folders = new HashMap<>();
            for (Folder folder : folderDao.loadAll()) {
                folders.put(folder.getPath(), folder);
            }
            Set<Long> excludedFolderIds = new HashSet<>();
            for (Folder folder : getExcludeFolder()) {
                excludedFolderIds.add(folder.getId());
            }
            Set<String> foundPaths = new HashSet<>();
            for (Song song : songs) {
                String path = new File(song.data).getParent();
                Folder folder = folders.get(path);
                if (folder == null) {
                    folder = new Folder(null, new File(path).getName(), path, System.currentTimeMillis());
                    folderDao.insert(folder);
                    folders.put(path, folder);
                }
                foundPaths.add(path);
                song.folderId = folder.getId();
                song.excluded = excludedFolderIds.contains(folder.getId());
                Song old = stored.remove(song.data);
                if (old != null) {
                    song.id = old.id;
                }
            }
            songDao.deleteInTx(stored.values());
            songDao.insertOrReplaceInTx(songs);
            for (Folder folder : folders.values()) {
                if (!foundPaths.contains(folder.getPath())) {
                    folderDao.delete(folder);
                }
            }
        });
    }

    public Song getSong(long id) {
        return daoSession.getSongDao().load(id);
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort sort, boolean asc) {
        return songQuery(sort, asc).where(SongDao.Properties.AlbumName.eq(albumName)).list();
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean asc) {
        return songQuery(sort, asc).where(SongDao.Properties.ArtistName.eq(artistName)).list();
    }

    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean asc) {
        return songQuery(sort, asc).where(SongDao.Properties.FolderId.eq(folderId)).list();
    }

    /**
     * The songs of a folder, hidden or not: the hidden-folders screens list them.
     */
    public List<Song> getAllSongsInFolder(Long folderId, SongSort sort, boolean asc) {
        return songQuery(daoSession.getSongDao().queryBuilder(), sort, asc)
                .where(SongDao.Properties.FolderId.eq(folderId)).list();
    }

    /**
     * The songs played at least once: the smart playlist -1.
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean asc) {
        return songQuery(sort, asc).where(new WhereCondition.StringCondition(
                "T.\"_id\" IN (SELECT \"SONG_ID\" FROM \"HISTORY\")")).list();
    }

    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean asc) {
        QueryBuilder<Song> builder = songQuery(sort, asc);
        builder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        return builder.list();
    }

    /**
     * The songs of a playlist, stored or smart, as its details screen lists them.
     */
    public List<Song> getSongListOfAnyPlaylist(long playlistId) {
        if (playlistId == -1L) {
            return getSongListInHistory(PlayerPreferences.getSongSortBy(context),
                    PlayerPreferences.isSongSortAscending(context));
        } else if (playlistId == -2L) {
            return MostPlayedSongs.getSongs(context);
        } else if (playlistId == -3L) {
            return RecentlyAddedSongs.getSongs(context);
        }
        return getSongListOfPlaylist(playlistId, PlayerPreferences.getSongSortBy(context),
                PlayerPreferences.isSongSortAscending(context));
    }

    /**
     * The first songs of a playlist, stored or smart; the first one gives the cover.
     */
    public List<Song> getASongListOfPlaylist(Long playlistId) {
        List<Song> songs = getSongListOfAnyPlaylist(playlistId);
        return songs.size() > 4 ? new ArrayList<>(songs.subList(0, 4)) : songs;
    }

    public boolean isExistSongInPlayList(Long songId, Long playlistId) {
        return daoSession.getJoinSongWithPlayListDao().queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                        JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .count() > 0;
    }

    public boolean isExistSongInFavorites(Long songId) {
        QueryBuilder<JoinSongWithPlayList> builder = daoSession.getJoinSongWithPlayListDao().queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId));
        builder.join(JoinSongWithPlayListDao.Properties.PlaylistId, Playlist.class)
                .where(PlaylistDao.Properties.Favorite.eq(true));
        return builder.count() > 0;
    }

    /**
     * Adds the songs to their playlists and marks those playlists modified.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        daoSession.getJoinSongWithPlayListDao().insertInTx(joins);
        Set<Long> playlistIds = new HashSet<>();
        for (JoinSongWithPlayList join : joins) {
            playlistIds.add(join.getPlaylistId());
        }
        for (Long playlistId : playlistIds) {
            Playlist playlist = daoSession.getPlaylistDao().load(playlistId);
            if (playlist != null) {
                playlist.setModified(System.currentTimeMillis());
                playlist.resetSongList();
                daoSession.getPlaylistDao().update(playlist);
            }
        }
        EventBus.getDefault().post(new Event(EventType.PLAYLIST_CHANGED));
    }

    /**
     * Adds the song to the playlist unless it is there already.
     */
    public void addSongToPlaylist(Long songId, Long playlistId) {
        if (!isExistSongInPlayList(songId, playlistId)) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlistId);
            join.setSongId(songId);
            saveJoins(Collections.singletonList(join));
        }
    }

    /**
     * Stores a new playlist, or the changes of a stored one; a new one gets its id here.
     */
    public void savePlayList(Playlist playlist) {
        daoSession.getPlaylistDao().insertOrReplace(playlist);
        EventBus.getDefault().post(new Event(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * Removes the playlist and its song rows; the songs stay in the library.
     */
    public void deletePlaylist(Playlist playlist) {
        daoSession.getJoinSongWithPlayListDao().queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        daoSession.getPlaylistDao().delete(playlist);
    }

    public Playlist getPlaylist(long id) {
        return daoSession.getPlaylistDao().load(id);
    }

    public Playlist getPlaylistByName(String name) {
        List<Playlist> playlists = daoSession.getPlaylistDao().queryBuilder()
                .where(PlaylistDao.Properties.PlaylistName.eq(name)).limit(1).list();
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * The stored playlists in the given order, after the smart ones when withSmart is set: -1
     * recently played, -2 most played, -3 recently added.
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean asc, boolean withSmart) {
        Property property = PlaylistDao.Properties.PlaylistName;
        if (sort == PlaylistSort.DATE_ADDED) {
            property = PlaylistDao.Properties.Created;
        } else if (sort == PlaylistSort.DATE_MODIFIED) {
            property = PlaylistDao.Properties.Modified;
        }
        QueryBuilder<Playlist> builder = daoSession.getPlaylistDao().queryBuilder();
        List<Playlist> playlists = new ArrayList<>();
        if (withSmart) {
            playlists.add(getSmartPlaylist(-1L));
            playlists.add(getSmartPlaylist(-2L));
            playlists.add(getSmartPlaylist(-3L));
        }
        playlists.addAll((asc ? builder.orderAsc(property) : builder.orderDesc(property)).list());
        return playlists;
    }

    /**
     * The smart playlist -1 recently played, -2 most played or -3 recently added, under its
     * localized name.
     */
    public Playlist getSmartPlaylist(long id) {
        int nameId = id == -1L ? R.string.s_recently_played
                : id == -2L ? R.string.s_most_played : R.string.s_recently_added;
        return new Playlist(id, SettingsHelper.localized(context).getString(nameId), false, 0, 0);
    }

    public Folder getFolder(long id) {
        return daoSession.getFolderDao().load(id);
    }

    public Folder getFolderByPath(String path) {
        return daoSession.getFolderDao().queryBuilder().where(FolderDao.Properties.Path.eq(path)).unique();
    }

    public void updateFolder(Folder folder) {
        daoSession.getFolderDao().update(folder);
    }

    public void updateSongs(List<Song> songs) {
        daoSession.getSongDao().updateInTx(songs);
    }

    /**
     * The folders whose songs are excluded from the library.
     */
    public List<Folder> getExcludeFolder() {
        return daoSession.getFolderDao().queryBuilder().where(new WhereCondition.StringCondition(
                "T.\"_id\" IN (SELECT \"FOLDER_ID\" FROM \"SONG\" WHERE \"EXCLUDED\" = ?)", 1)).list();
    }

    public List<Folder> getIncludeFolder() {
        return daoSession.getFolderDao().queryBuilder().where(new WhereCondition.StringCondition(
                "T.\"_id\" NOT IN (SELECT \"FOLDER_ID\" FROM \"SONG\" WHERE \"EXCLUDED\" = ?)", 1)).list();
    }

    /**
     * Excludes the folders' songs from the library, or takes them back in.
     */
    public void excludeFolders(List<Folder> folders, boolean exclude) {
        for (Folder folder : folders) {
            List<Song> songs = daoSession.getSongDao()._queryFolder_SongList(folder.getId());
            for (Song song : songs) {
                song.excluded = exclude;
            }
            updateSongs(songs);
        }
        EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
    }

    public void clearSongInPlayedPosition() {
        daoSession.getPlayedPositionDao().deleteAll();
    }
}
