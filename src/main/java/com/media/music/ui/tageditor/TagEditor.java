/*
 * Result callback of a tag write (WriteTagsTask).
 */
package com.media.music.ui.tageditor;

public class TagEditor {

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
