package com.media.music.data.models;

/**
 * One audio file of the library (table SONG). The fields are read directly by the screens and the
 * player; the current song is saved as JSON by PlayerPreferences. A cursorId of -1 marks "no song".
 */
public class Song {
    public Long id;
    /** Row id of the file in MediaStore. */
    public long cursorId;
    public String title;
    /** Path of the file. */
    public String data;
    /** Milliseconds. */
    public long duration;
    public String albumName;
    public long albumId;
    public String artistName;
    public long dateModified;
    public Long folderId;
    /** Set when the song's folder is excluded from the library. */
    public boolean excluded;

    public Song() {
    }

    public Long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Songs are the same row when their ids match, also across separate queries.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Song) || id == null)
            return false;
        return id.equals(((Song) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
