package com.media.music.data.models.sorts;

/**
 * Sort keys, saved in the preferences by constant name.
 */
public enum SongSort {
    NAME, ARTIST, ALBUM, DURATION, DATE_MODIFIED
}
