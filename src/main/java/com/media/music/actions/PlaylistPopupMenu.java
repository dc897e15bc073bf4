/*
 * Builds the popup for one playlist row from a menu resource and turns each choice into a call.
 * Play and shuffle fetch the songs through getSongListOfAnyPlaylist, adding opens
 * SongToPlaylistActivity, and rename and delete go through MediaItemActions. Rename first checks
 * the new name in a dialog.
 */
package com.media.music.actions;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.AppDatabase;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.List;

/**
 * Menu of a playlist row: play, shuffle, add its songs to other playlists, rename, delete.
 * Smart playlists (negative ids) have no rename or delete.
 */
public class PlaylistPopupMenu {
    private Context context;

    public PlaylistPopupMenu(Context context) {
        this.context = context;
    }

    public void show(View anchor, final Playlist playlist) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.inflate(R.menu.menu_playlist_popup);
        // Negative ids are the smart playlists -1, -2 and -3, built on the fly and never stored,
        // so rename and delete are hidden for them.
        if (playlist.getId() < 0) {
            popupMenu.getMenu().findItem(R.id.mi_playlist_rename).setVisible(false);
            popupMenu.getMenu().findItem(R.id.mi_playlist_delete).setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.mi_playlist_play || item.getItemId() == R.id.mi_playlist_shuffle) {
                // This lookup resolves smart ids too; an empty playlist starts nothing.
                List<Song> songs = AppDatabase.getInstance().getGreenDAOHelper().getSongListOfAnyPlaylist(playlist.getId());
                if (!songs.isEmpty()) {
                    if (item.getItemId() == R.id.mi_playlist_play) {
                        // Play starts at the first song in list order; shuffle hands the whole
                        // list to playSongs.
                        PlaybackController.playSongAt(songs, 0, true);
                    } else {
                        PlaybackController.playSongs(songs, true);
                    }
                }
            } else if (item.getItemId() == R.id.mi_playlist_add_to_playlist) {
                Intent intent = new Intent(context, SongToPlaylistActivity.class);
                // The activity gets the source playlist's id, smart ones included.
                intent.putExtra("PLAYLIST_ID", playlist.getId());
                context.startActivity(intent);
            } else if (item.getItemId() == R.id.mi_playlist_rename) {
                showRenameDialog(playlist);
            } else if (item.getItemId() == R.id.mi_playlist_delete) {
                // Deletes the playlist and its join rows, not its songs, and posts
                // PLAYLIST_LIST_CHANGED.
                new MediaItemActions(context).delete(playlist);
            }
            return true;
        });
        popupMenu.show();
    }

    private void showRenameDialog(Playlist playlist) {
        // autoDismiss is off so that a rejected name leaves the dialog open, and each button
        // dismisses it itself. The input callback does nothing; the text is read when the positive
        // button is pressed.
        new MaterialDialog.Builder(context)
                .title(R.string.mi_rename)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), playlist.getShowedPlaylistName(),
                        (dialog, input) -> {
                        })
                .negativeText(R.string.msg_cancel)
                .positiveText(R.string.mi_rename)
                .autoDismiss(false)
                .onNegative((dialog, which) -> dialog.dismiss())
                .onPositive((dialog, which) -> {
                    // Blank or whitespace-only input is rejected after trimming.
                    String name = dialog.getInputEditText().getText().toString().trim();
                    if (name.isEmpty()) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    // Any stored playlist with exactly this name blocks the rename, the one being
                    // renamed included.
                    if (AppDatabase.getInstance().getGreenDAOHelper().getPlaylistByName(name) != null) {
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    new MediaItemActions(context).rename(playlist, name);
                    dialog.dismiss();
                })
                .show();
    }
}
