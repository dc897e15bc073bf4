/*
 * Callbacks the add-song presenter makes on its screen: the loaded songs, the title, and a notice
 * that adding finished.
 */
package com.media.music.ui.playlist.addsong.playlist;

import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface SongSelectView extends BaseView {

    void showSongs(List<Song> songs);

    void showTitle(String title);

    void onSongsAdded();
}
