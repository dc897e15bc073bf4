package com.media.music.ui.player;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseView;

import java.util.List;

/**
 * The player screen as its presenter sees it: the background image and the playlists offered by
 * the add-to-playlist menu.
 */
public interface PlayerView extends BaseView {
    void setPlayerBackground(int resId);

    void updatePlaylists(List<Playlist> playlists);
}
