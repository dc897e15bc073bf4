/*
 * Exercises the hide-folders screen over a small song library written straight into the database.
 * It checks that hiding a folder drops its songs from the library and puts a .nomedia file in it,
 * and that showing it again reverses both. It also checks that the short-song preference removes
 * short songs and any folder left with none. The screen holds two lists in separate containers:
 * the hidden folders and the folders that can be hidden. Helpers read folder titles from either
 * container, click a button on a named row, or open a row's info dialog and read its song titles.
 * Loading runs asynchronously, so checks wait with waitFor and clicks are followed by idle.
 */
package com.media.music.ui.exclude;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.media.music.AppLauncher;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.media.music.AppLauncher.idle;
import static com.media.music.AppLauncher.waitFor;
import static com.media.music.AppLauncher.list;
import static com.media.music.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hidden folders screen over a library of Rock (One), Jazz (Blue and the 1 s Beep) and Clips
 * (the 1 s Tick).
 */
@RunWith(RobolectricTestRunner.class)
public class ExcludeFoldersTest {
    private Application app;
    private ExcludeSongActivity activity;
    private GreenDAOHelper dao;
    /**
     * Kept so the tests can look for the .nomedia file inside this folder, the only song folder
     * created on disk.
     */
    private File rock;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.bindMusicService(app);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        rock = new File(music, "Rock");
        // Created on disk because hiding writes a file into it; Jazz and Clips exist only as paths
        // in the song records.
        rock.mkdirs();
        dao = AppDatabase.getInstance().getGreenDAOHelper();
        // Two songs last 200000 ms and two last 1000 ms. Clips holds only a short song and Jazz
        // one of each, which the short-song test relies on.
        dao.syncSongs(new ArrayList<>(Arrays.asList(song(rock, "One", 200000), song(new File(music, "Jazz"), "Blue", 200000),
                song(new File(music, "Jazz"), "Beep", 1000), song(new File(music, "Clips"), "Tick", 1000))));
        activity = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        idle();
    }

    private static Song song(File folder, String title, long duration) {
        Song song = new Song();
        song.title = title;
        // The path is the folder, then the title plus ".mp3", so each song's folder is the parent
        // of its data path.
        song.data = new File(folder, title + ".mp3").getPath();
        song.duration = duration;
        return song;
    }

    /** The folder names shown in fr_exclude_folder (hidden) or fr_normal_folder (can be hidden). */
    private List<String> folders(int containerId) {
        return sorted(texts(activity.findViewById(containerId), R.id.rv_ex_in_songs, R.id.tv_item_folder_title));
    }

    private static List<String> sorted(List<String> texts) {
        // Sorts in place, so callers can compare against alphabetical lists whatever order the
        // rows are in.
        Collections.sort(texts);
        return texts;
    }

    private void press(int containerId, String folder, int buttonId) {
        RecyclerView rv = list(activity.findViewById(containerId), R.id.rv_ex_in_songs);
        // Only rows currently attached to the RecyclerView are searched, and a name that matches
        // no row leaves nothing clicked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_item_folder_title)).getText().toString().equals(folder)) {
                row.findViewById(buttonId).performClick();
                idle();
            }
        }
    }

    private List<String> library() {
        List<String> titles = new ArrayList<>();
        for (Song song : dao.getSongList()) titles.add(song.title);
        return titles;
    }

    private void openFoldersToHide() {
        activity.findViewById(R.id.fab_add_exclude_folder).performClick();
        idle();
    }

    @Test
    public void hideAFolderThenShowItAgain() {
        openFoldersToHide();
        // All three folders start out in the list of folders that can be hidden.
        waitFor(() -> folders(R.id.fr_normal_folder).equals(Arrays.asList("Clips", "Jazz", "Rock")));

        // On the hideable list, btn_show hides the folder.
        press(R.id.fr_normal_folder, "Rock", R.id.btn_show);
        waitFor(() -> !library().contains("One"));
        assertTrue(new File(rock, ".nomedia").exists());

        // Back leaves the hideable list and returns to the hidden one.
        activity.onBackPressed();
        waitFor(() -> folders(R.id.fr_exclude_folder).equals(Collections.singletonList("Rock")));
        assertEquals(Collections.singletonList("One"), songsOf(R.id.fr_exclude_folder, "Rock"));
        // On the hidden list, the same button id shows the folder again.
        press(R.id.fr_exclude_folder, "Rock", R.id.btn_show);
        waitFor(() -> library().contains("One"));
        assertFalse(new File(rock, ".nomedia").exists());
        waitFor(() -> folders(R.id.fr_exclude_folder).isEmpty());
    }

    /** The songs that the info button of the folder's row lists; the hidden list shows it from its own fragment. */
    private List<String> songsOf(int containerId, String folder) {
        press(containerId, folder, R.id.btn_info);
        Fragment host = activity.getSupportFragmentManager().findFragmentById(containerId);
        // The hidden list's dialog is shown from its own fragment's child manager and the other
        // list's from the activity's, both under the tag "dialog".
        DialogFragment dialog = (DialogFragment) (containerId == R.id.fr_exclude_folder ? host.getChildFragmentManager()
                : activity.getSupportFragmentManager()).findFragmentByTag("dialog");
        List<String> songs = sorted(texts(dialog.getView(), R.id.rv_songs, R.id.tv_item_song_title));
        // Dismissed and idled so the next press or wait starts with no dialog over the lists.
        dialog.dismiss();
        idle();
        return songs;
    }

    @Test
    public void shortSongsAreLeftOutWhileHidingIsOn() {
        openFoldersToHide();
        waitFor(() -> folders(R.id.fr_normal_folder).size() == 3);
        // With hiding off, the 1000 ms Beep is still listed next to Blue.
        assertEquals(Arrays.asList("Beep", "Blue"), songsOf(R.id.fr_normal_folder, "Jazz"));

        // As the settings switch does: the preference, then SONG_LIST_CHANGED.
        PlayerPreferences.setOnOffHideSong(app, true);
        EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
        // Clips, whose only song is short, drops out, and Jazz keeps only Blue.
        waitFor(() -> folders(R.id.fr_normal_folder).equals(Arrays.asList("Jazz", "Rock")));
        assertEquals(Collections.singletonList("Blue"), songsOf(R.id.fr_normal_folder, "Jazz"));
        // The library loses both short songs.
        assertEquals(Arrays.asList("Blue", "One"), library());

        PlayerPreferences.setOnOffHideSong(app, false);
        EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
        // Turning the preference off brings all three folders back.
        waitFor(() -> folders(R.id.fr_normal_folder).size() == 3);
    }
}
