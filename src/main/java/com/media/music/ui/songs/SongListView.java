/*
 * Callbacks of a SongAdapter row: a tap on the row and a tap on its menu button.
 */
package com.media.music.ui.songs;

import android.view.View;

import com.media.music.data.models.Song;

public interface SongListView {
    void onSongClick(Song song, int position);

    void onSongPopupMenu(View view, Song song, int position);
}
