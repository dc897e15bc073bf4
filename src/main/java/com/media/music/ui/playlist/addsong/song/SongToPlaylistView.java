/*
 * Callbacks the screen offers its presenter: set the title, replace the listed playlists, and
 * createProgressDialog.
 */
package com.media.music.ui.playlist.addsong.song;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface SongToPlaylistView extends BaseView {

    void showTitle(String title);

    void showPlaylists(List<Playlist> songs);

    void createProgressDialog();
}
