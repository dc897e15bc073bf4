/*
 * Callbacks the include-folders presenter makes: a new folder list, and hiding done.
 */
package com.media.music.ui.exclude.item.include;

import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface IncludeFoldersView extends BaseView {

    void showFolders(List<Folder> folders);

    void onFoldersHidden();

}
