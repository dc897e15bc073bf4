/*
 * Holds one saved playback position. songId and position are primitives, so an object from the
 * empty constructor has song 0 and position 0 until set. id stays null until PlayedPositionDao
 * inserts it and writes the row id back.
 */
package com.media.music.data.models;

/**
 * Where playback of a song stopped, in milliseconds (table PLAYED_POSITION).
 */
public class PlayedPosition {
    private Long id;
    private long songId;
    private long position;

    public PlayedPosition() {
    }

    public PlayedPosition(Long id, long songId, long position) {
        this.id = id;
        this.songId = songId;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
