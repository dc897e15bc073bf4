/*
 * Song-list callbacks plus the folder its presenter loads.
 */
package com.media.music.ui.folder.details;

import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseView;
import com.media.music.ui.songs.SongListView;

public interface FolderDetailsView extends BaseView, SongListView {

    void showFolder(Folder folder);
}
