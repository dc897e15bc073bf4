package com.media.music.event;

/**
 * What changed. Presenters receive these wrapped in an {@link Event}; MAIN_TAB_CHANGE,
 * REQUEST_PERMISSION and CHANGE_THEME are posted bare, for MainActivity.
 */
public enum EventType {
    SONG_SORT,
    ALBUM_SORT,
    ARTIST_SORT,
    PLAYLIST_SORT,
    FOLDER_SORT,
    SONG_LIST_CHANGED,
    SONG_DELETED,
    FOLDER_CHANGED,
    FOLDER_LIST_CHANGED,
    PLAYLIST_CHANGED,
    PLAYLIST_LIST_CHANGED,
    GRID_VIEWS,
    MAIN_TAB_CHANGE,
    REQUEST_PERMISSION,
    CHANGE_THEME
}
