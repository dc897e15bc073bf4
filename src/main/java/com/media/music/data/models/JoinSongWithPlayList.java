/*
 * Holds one playlist-to-song link. songId may be null, while playlistId is a primitive and reads 0
 * on an object from the empty constructor until set. id stays null until JoinSongWithPlayListDao
 * inserts the row and copies the new row id back.
 */
package com.media.music.data.models;

/**
 * One song in one playlist (table JOIN_SONG_WITH_PLAY_LIST).
 */
public class JoinSongWithPlayList {
    private Long id;
    private Long songId;
    private long playlistId;

    public JoinSongWithPlayList() {
    }

    public JoinSongWithPlayList(Long id, Long songId, long playlistId) {
        this.id = id;
        this.songId = songId;
        this.playlistId = playlistId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }
}
