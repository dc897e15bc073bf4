package com.media.music.data.models;

import java.util.Map;

import org.greenrobot.a.c.d;
import org.greenrobot.a.c_2;
import org.greenrobot.a.d.a_2;

/**
 * Each session works on its own copies of the registered DAO configs, so setting the identity
 * scope here does not affect other sessions.
 */
public class DaoSession extends c_2 {

    private final a_2 songDaoConfig;
    private final a_2 folderDaoConfig;
    private final a_2 historyDaoConfig;
    private final a_2 joinSongWithPlayListDaoConfig;
    private final a_2 playedPositionDaoConfig;
    private final a_2 playlistDaoConfig;

    private final SongDao songDao;
    private final FolderDao folderDao;
    private final HistoryDao historyDao;
    private final JoinSongWithPlayListDao joinSongWithPlayListDao;
    private final PlayedPositionDao playedPositionDao;
    private final PlaylistDao playlistDao;

    /**
     * daoConfigMap has to hold an entry for each of the six DAO classes; a missing entry makes get
     * return null and the .a() call throw.
     */
    public DaoSession(org.greenrobot.a.b.a_2 db, d type, Map<Class<? extends org.greenrobot.a.a_2<?, ?>>,
            a_2> daoConfigMap) {
        super(db);

        // The config is copied before the scope type is applied, leaving the shared master config
        // unchanged.
        songDaoConfig = daoConfigMap.get(SongDao.class).a();
        songDaoConfig.a(type);

        folderDaoConfig = daoConfigMap.get(FolderDao.class).a();
        folderDaoConfig.a(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).a();
        historyDaoConfig.a(type);

        joinSongWithPlayListDaoConfig = daoConfigMap.get(JoinSongWithPlayListDao.class).a();
        joinSongWithPlayListDaoConfig.a(type);

        playedPositionDaoConfig = daoConfigMap.get(PlayedPositionDao.class).a();
        playedPositionDaoConfig.a(type);

        playlistDaoConfig = daoConfigMap.get(PlaylistDao.class).a();
        playlistDaoConfig.a(type);

        // The DAOs are built after every config is ready, and each receives this session for
        // attaching entities.
        songDao = new SongDao(songDaoConfig, this);
        folderDao = new FolderDao(folderDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        joinSongWithPlayListDao = new JoinSongWithPlayListDao(joinSongWithPlayListDaoConfig, this);
        playedPositionDao = new PlayedPositionDao(playedPositionDaoConfig, this);
        playlistDao = new PlaylistDao(playlistDaoConfig, this);

        registerDao(Song.class, songDao);
        registerDao(Folder.class, folderDao);
        registerDao(History.class, historyDao);
        registerDao(JoinSongWithPlayList.class, joinSongWithPlayListDao);
        registerDao(PlayedPosition.class, playedPositionDao);
        registerDao(Playlist.class, playlistDao);
    }

    /**
     * Calls c() on all six DAO configs; the DAOs themselves remain usable afterwards.
     */
    public void clear() {
        songDaoConfig.c();
        folderDaoConfig.c();
        historyDaoConfig.c();
        joinSongWithPlayListDaoConfig.c();
        playedPositionDaoConfig.c();
        playlistDaoConfig.c();
    }

    public SongDao getSongDao() {
        return songDao;
    }

    public FolderDao getFolderDao() {
        return folderDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public JoinSongWithPlayListDao getJoinSongWithPlayListDao() {
        return joinSongWithPlayListDao;
    }

    public PlayedPositionDao getPlayedPositionDao() {
        return playedPositionDao;
    }

    public PlaylistDao getPlaylistDao() {
        return playlistDao;
    }

}
