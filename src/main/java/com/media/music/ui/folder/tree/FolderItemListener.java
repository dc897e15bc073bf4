/*
 * Callbacks for a tap or a long press on a folder row, with the row view, its FileInfo and its
 * position.
 */
package com.media.music.ui.folder.tree;

import android.view.View;

import com.media.music.data.models.FileInfo;

public interface FolderItemListener {
    void onItemClick(View v, FileInfo file, int position);
    void onItemLongClick(View v, FileInfo file, int position);
}
