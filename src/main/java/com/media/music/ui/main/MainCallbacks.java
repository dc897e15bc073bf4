/*
 * Main screen's view contract, adding a callback for refused storage access.
 */
package com.media.music.ui.main;

import com.media.music.ui.base.BaseView;

public interface MainCallbacks extends BaseView {
    void onStoragePermissionDenied();
}
