/*
 * The song row menu: one item per SongMenuAction. Rename and delete go through ActionTask; a file
 * outside the primary storage needs a granted folder tree first, so while none is stored the task
 * waits in the activity and the tree is requested (EventType.REQUEST_PERMISSION, request 1006).
 */
package com.media.music.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Song;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.utils.AppUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Shows the menu for one song and carries out the chosen action on the song, its position and the
 * list it was picked from. runWithFolderAccess and showSongProperties are static and need no
 * instance.
 */
public class SongPopupMenu {
    /**
     * Entry i is the title of the SongMenuAction whose ordinal is i, so this array must follow
     * that enum's order and have an entry for each constant.
     */
    private static final int[] TITLES = {R.string.mi_play, R.string.mi_play_next, R.string.mi_shuffle_all,
            R.string.mi_add_to_queue, R.string.mi_add_to_playlist, R.string.mi_add_to_favorites,
            R.string.mi_rename, R.string.mi_exclude, R.string.mi_share, R.string.mi_delete, R.string.mi_smart_share};

    private Context context;

    /**
     * The fragment manager is not needed: every dialog here is a MaterialDialog.
     */
    public SongPopupMenu(Context context, FragmentManager fragmentManager) {
        this.context = context;
    }

    public void show(View anchor, Song song, int position, List<Song> songs) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        for (SongMenuAction action : SongMenuAction.values()) {
            // Item id and order are both the ordinal, which is how the click listener maps an item
            // back to its action.
            popupMenu.getMenu().add(Menu.NONE, action.ordinal(), action.ordinal(), TITLES[action.ordinal()]);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            onAction(SongMenuAction.values()[item.getItemId()], song, position, songs);
            return true;
        });
        popupMenu.show();
    }

    private void onAction(SongMenuAction action, Song song, int position, List<Song> songs) {
        switch (action) {
            case PLAY:
                // Starts playback at the tapped song within the list it came from.
                PlaybackController.playSongAt(songs, position, true);
                break;
            case PLAY_NEXT:
                PlaybackController.playNext(song);
                break;
            case SHUFFLE_ALL:
                // Shuffles the whole list, not just this song.
                PlaybackController.playSongs(songs, true);
                break;
            case ADD_TO_QUEUE:
                PlaybackController.addToQueue(song);
                break;
            case ADD_TO_PLAY_LIST:
                Intent intent = new Intent(context, SongToPlaylistActivity.class);
                // SongToPlaylistActivity receives the song's id under SONG_ID; PlaylistPopupMenu
                // passes PLAYLIST_ID instead.
                intent.putExtra("SONG_ID", song.getId());
                context.startActivity(intent);
                break;
            case ADD_TO_FAVORITES:
                PlaybackController.addToFavorites(song);
                break;
            case RENAME:
                new MaterialDialog.Builder(context).title(R.string.mi_rename)
                        .input("", song.title, false, (dialog, input) -> {
                            String name = input.toString().trim();
                            // The new path keeps the directory and the extension:
                            // /sdcard/Music/a.mp3 with input " b " gives /sdcard/Music/b.mp3. The
                            // old path is passed along, so the folder check looks at where the
                            // file is now.
                            String path = new File(new File(song.data).getParent(),
                                    name + song.data.substring(song.data.lastIndexOf('.'))).getPath();
                            runWithFolderAccess(context, new ActionTask(ActionTask.ActionType.RENAME, song, name, path), song.data);
                        })
                        .positiveText(R.string.mi_rename).negativeText(R.string.msg_cancel).show();
                break;
            case EXCLUDE:
                // Hides the song's folder, as the hidden-folders screen does.
                GreenDAOHelper daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
                // The song's folder is found by its parent directory, which is how syncSongs
                // stored it.
                Folder folder = daoHelper.getFolderByPath(new File(song.data).getParent());
                // The .nomedia file keeps scanners out of the directory; excludeFolders then marks
                // the folder's songs excluded and posts SONG_LIST_CHANGED.
                FileUtils.hideFolder(context, folder.getPath());
                daoHelper.excludeFolders(Collections.singletonList(folder), true);
                break;
            case SHARE:
                ToastUtils.shareSong(context, song);
                break;
            case DELETE:
                // Deletion waits for the confirming button; the title shows which song will go.
                new MaterialDialog.Builder(context).title(R.string.mi_delete).content(song.title)
                        .positiveText(R.string.mi_delete).negativeText(R.string.msg_cancel)
                        .onPositive((dialog, which) -> runWithFolderAccess(context,
                                new ActionTask(ActionTask.ActionType.DELETE, song), song.data))
                        .show();
                break;
            case SMARTSHARE:
                // Sends the file in the background and shows the receive key as a toast.
                new MusicLoader(context).shareFile(new File(song.getData()));
                break;
        }
    }

    /**
     * Runs the task at once, unless the file lies outside the primary storage, no folder tree is
     * stored yet and an activity can ask for one: then the activity keeps the task for the result
     * of request 1006.
     */
    public static void runWithFolderAccess(Context context, ActionTask task, String path) {
        // All three must hold to defer. A path outside the primary storage, with no TREE_URI
        // stored and an activity context, parks the task. A path under the primary storage, a
        // stored tree or a non-activity context runs it at once.
        if (!path.startsWith(Environment.getExternalStorageDirectory().getPath())
                && SharedPreference.getString(context, "com.media.music.mp3.musicplayerTREE_URI", null) == null
                && context instanceof BaseActivity) {
            ((BaseActivity) context).setPendingAction(task);
            // Posts the EventType value itself, not an Event wrapping it, so subscribers for this
            // request take an EventType.
            EventBus.getDefault().post(EventType.REQUEST_PERMISSION);
        } else {
            task.execute2(context);
        }
    }

    public static void showSongProperties(Context context, Song song) {
        // The content is path, artist, album and formatted duration, one per line.
        new MaterialDialog.Builder(context).title(song.title)
                .content(song.data + "\n" + song.artistName + "\n" + song.albumName + "\n"
                        + AppUtils.formatTime(song.duration))
                .positiveText(R.string.ok).show();
    }
}
