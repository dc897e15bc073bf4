/*
 * Receives a row's position and folder when one of its action buttons is tapped.
 */
package com.media.music.ui.exclude.item;

import com.media.music.data.models.Folder;

public interface OnFolderActionListener {
    void onExclude(int position, Folder folder);

    void onInfo(int position, Folder folder);
}
