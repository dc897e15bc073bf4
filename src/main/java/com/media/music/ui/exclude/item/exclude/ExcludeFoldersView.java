/*
 * Screen callbacks the presenter uses for loaded folders and after folders are shown.
 */
package com.media.music.ui.exclude.item.exclude;

import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface ExcludeFoldersView extends BaseView {
    void showFolders(List<Folder> folders);

    void onFolderShown();
}
