package com.media.music.data.models.sorts;

/**
 * Sort keys, saved in the preferences by constant name.
 */
public enum PlaylistSort {
    NAME, DATE_ADDED, DATE_MODIFIED
}
