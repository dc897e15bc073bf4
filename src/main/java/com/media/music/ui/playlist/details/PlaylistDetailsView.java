/*
 * Callbacks the playlist details screen implements, beyond the base and song-list views: show a
 * loaded playlist and report a finished copy.
 */
package com.media.music.ui.playlist.details;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseView;
import com.media.music.ui.songs.SongListView;

public interface PlaylistDetailsView extends BaseView, SongListView {
    void showPlaylist(Playlist playlist);

    void onPlaylistCopied();
}
