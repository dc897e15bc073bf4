/*
 * Runs one media action chosen by an ActionType on inputs packed in an untyped argument array.
 * execute2 dispatches on the type and on whether args[0] is a Song: songs go to PlaybackController
 * or a tag-writing task, other targets go to MediaItemActions. Callers must pack args in the order
 * each case casts them.
 */
package com.media.music.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.tageditor.TagEditor;
import com.media.music.ui.tageditor.WriteTagsTask;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.Collections;
import java.util.Map;

public class ActionTask {
    /**
     * DELETE reads args[0]; RENAME also reads the String args[1], plus the String args[2] when
     * args[0] is a Song; EDITAG reads a Song at args[0] and a Map at args[1]. A missing or
     * mistyped entry throws at the index or the cast.
     */
    public Object[] args;
    public ActionType actionType;

    public ActionTask(ActionType actionType, Object... args) {
        this.actionType = actionType;
        this.args = args;
    }

    public void execute2(final Context context) {
        switch (actionType) {
            case DELETE:
                if (args[0] instanceof Song) {
                    PlaybackController.deleteSong(context, (Song) args[0]);
                } else {
                    new MediaItemActions(context).delete(args[0]);
                }
                break;
            case RENAME:
                if (args[0] instanceof Song) {
                    PlaybackController.renameSong(context, (Song) args[0], (String) args[1], (String) args[2]);
                } else {
                    new MediaItemActions(context).rename(args[0], (String) args[1]);
                }
                break;
            // When args[0] is not a Song, no tags are written and this case does nothing.
            case EDITAG:
                if (args[0] instanceof Song) {
                    Song song = (Song) args[0];
                    Map map = (Map) args[1];
                    WriteTagsTask tagEditor = new WriteTagsTask(context, new TagEditor.Callback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast(context, R.string.edit_tag_success);
                        }

                        @Override
                        public void onFailure() {
                            // The toast is posted to the main looper, so it shows on the main
                            // thread whichever thread reports the failure.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, R.string.edit_tag_fail);
                                }
                            });
                        }
                    });

                    // The task gets a one-element list holding the song's data value, with the tag
                    // map and a null last argument.
                    tagEditor.execute(new WriteTagsTask.TagData(song,
                            Collections.singletonList(song.getData()), map, null));
                }
                break;
        }
    }

    public enum ActionType {
        DELETE, RENAME, EDITAG
    }
}
