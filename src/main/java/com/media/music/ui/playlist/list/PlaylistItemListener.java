/*
 * Callbacks from a playlist row: a tap on the row, and a tap on its menu anchor.
 */
package com.media.music.ui.playlist.list;

import android.view.View;

import com.media.music.data.models.Playlist;

public interface PlaylistItemListener {
    void onPlaylistClick(Playlist playlist);
    void onPlaylistMenuClick(View anchor, Playlist playlist, int position);
}
