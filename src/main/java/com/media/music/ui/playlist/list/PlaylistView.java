/*
 * Contract the presenter drives: it receives playlist results and the row tap callbacks.
 */
package com.media.music.ui.playlist.list;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface PlaylistView extends BaseView, PlaylistItemListener {
    void showPlaylists(List<Playlist> playlists);
}
