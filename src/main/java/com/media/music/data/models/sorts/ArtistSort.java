package com.media.music.data.models.sorts;

/**
 * Sort keys, saved in the preferences by constant name.
 */
public enum ArtistSort {
    NAME, NO_OF_ALBUMS, NO_OF_TRACKS
}
