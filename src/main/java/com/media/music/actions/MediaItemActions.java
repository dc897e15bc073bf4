/*
 * Delete and rename for the library items other than a song: Album, Artist, Playlist, Folder.
 * Album and artist act on their songs (files and rows), a folder on its directory and songs, a
 * playlist on its row only. Each posts the event its screens reload on.
 */
package com.media.music.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Album;
import com.media.music.data.models.Artist;
import com.media.music.data.models.Folder;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.tageditor.TagEditor;
import com.media.music.ui.tageditor.WriteTagsTask;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.jaudiotagger.tag.FieldKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the context for the file and tag work, and the DAO helper taken once from the process-wide
 * database.
 */
public class MediaItemActions {
    private Context context;
    private GreenDAOHelper daoHelper;

    public MediaItemActions(Context context) {
        this.context = context;
        daoHelper = AppDatabase.getInstance().getGreenDAOHelper();
    }

    /**
     * Album and artist songs come from the library queries by name, so excluded songs are left
     * out, and so are short songs while hiding them is on. Anything else is taken to be a Folder,
     * whose own song list is used. A Playlist never gets here, because both callers handle it
     * first.
     */
    private List<Song> getSongs(Object item) {
        if (item instanceof Album) {
            return daoHelper.getSongListInAlbum(((Album) item).getName(), SongSort.NAME, true);
        } else if (item instanceof Artist) {
            return daoHelper.getSongListOfArtist(((Artist) item).getName(), SongSort.NAME, true);
        }
        return ((Folder) item).getSongList();
    }

    /**
     * A playlist loses only its row and join rows. For an album, artist or folder, each song goes
     * through PlaybackController.deleteSong; a folder then has its directory removed and the
     * folder list reloaded.
     */
    public void delete(Object item) {
        if (item instanceof Playlist) {
            daoHelper.deletePlaylist((Playlist) item);
            EventBus.getDefault().post(new Event(EventType.PLAYLIST_LIST_CHANGED));
            return;
        }
        // Iterates a copy, so the loop is unaffected if deleting a song changes the list that
        // getSongs returned.
        for (Song song : new ArrayList<>(getSongs(item))) {
            PlaybackController.deleteSong(context, song);
        }
        if (item instanceof Folder) {
            // File.delete removes a directory only when it is empty, so this succeeds only once no
            // files are left in it.
            new File(((Folder) item).getPath()).delete();
            EventBus.getDefault().post(new Event(EventType.FOLDER_LIST_CHANGED));
        }
    }

    public void rename(Object item, String newName) {
        if (item instanceof Playlist) {
            ((Playlist) item).setPlaylistName(newName);
            daoHelper.savePlayList((Playlist) item);
            // savePlayList also posts PLAYLIST_LIST_CHANGED, so both events go out.
            EventBus.getDefault().post(new Event(EventType.PLAYLIST_CHANGED));
        } else if (item instanceof Folder) {
            Folder folder = (Folder) item;
            File dir = new File(folder.getPath());
            File newDir = new File(dir.getParent(), newName);
            // The directory is renamed in place under its parent. Only when renameTo succeeds are
            // the song paths, the folder row and FOLDER_CHANGED updated, so a failed rename
            // changes nothing.
            if (dir.renameTo(newDir)) {
                List<Song> songs = getSongs(folder);
                for (Song song : songs) {
                    // Keeps each file name and swaps the directory: /sdcard/Music/Old/a.mp3 with
                    // newName New becomes /sdcard/Music/New/a.mp3.
                    song.data = new File(newDir, new File(song.data).getName()).getPath();
                }
                folder.setName(newName);
                folder.setPath(newDir.getPath());
                daoHelper.updateFolder(folder);
                daoHelper.updateSongs(songs);
                EventBus.getDefault().post(new Event(EventType.FOLDER_CHANGED));
            }
        } else {
            // An album or artist name lives in the tags of its files and in the song rows.
            List<Song> songs = getSongs(item);
            List<String> paths = new ArrayList<>();
            for (Song song : songs) {
                paths.add(song.data);
                // The new name is set on the song objects now but reaches the database only in
                // onSuccess, after the tags are written.
                if (item instanceof Album) {
                    song.albumName = newName;
                } else {
                    song.artistName = newName;
                }
            }
            new WriteTagsTask(context, new TagEditor.Callback() {
                @Override
                public void onSuccess() {
                    // The songs captured above, already carrying the new name, are saved and the
                    // song lists reloaded.
                    daoHelper.updateSongs(songs);
                    EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
                }

                @Override
                public void onFailure() {
                    // Posted to the main looper so that the toast is shown on the UI thread,
                    // whatever thread reports the failure.
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(context, item instanceof Album
                            ? R.string.msg_rename_album_failure : R.string.msg_rename_artist_failure));
                }
            }).execute(new WriteTagsTask.TagData(null, paths,
                    Collections.singletonMap(item instanceof Album ? FieldKey.ALBUM : FieldKey.ARTIST, newName), null));
        }
    }
}
