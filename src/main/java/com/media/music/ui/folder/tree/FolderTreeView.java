/*
 * View contract through which the presenter hands over a folder path and the files listed under
 * it.
 */
package com.media.music.ui.folder.tree;

import com.media.music.data.models.FileInfo;
import com.media.music.ui.base.BaseView;

import java.util.List;

public interface FolderTreeView extends BaseView {
    void showFileList(final String path, final List<FileInfo> file);
}
