/*
 * Runs the Folders tab of MainActivity against a fake MediaStore provider holding two songs in
 * Music/Rock. It checks browsing down the folder tree, opening a folder's songs, going back,
 * reversing the sort, and the long press that starts the add-to-playlist screen. setUp seeds the
 * provider and launches the activity. It then waits until the startup scan has stored both songs
 * and pages the ViewPager until the Folders fragment is the visible tab. Helpers read row titles
 * from the fragment's folder list and click a row by its title. showMusic walks from the storage
 * root to Music, where each test starts.
 */
package com.media.music.ui.folder;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.media.music.AppLauncher;
import com.media.music.data.AppDatabase;
import com.media.music.ui.folder.tree.FoldersFragment;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static com.media.music.AppLauncher.idle;
import static com.media.music.AppLauncher.waitFor;
import static com.media.music.AppLauncher.list;
import static com.media.music.AppLauncher.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Folders tab of the main screen over Music/Jazz and Music/Rock on the internal storage; the
 * startup scan finds two songs in Rock.
 */
@RunWith(RobolectricTestRunner.class)
public class FoldersTest {
    private MainActivity activity;
    private FoldersFragment fragment;
    private File rock;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.bindMusicService(app);
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        rock = new File(music, "Rock");
        rock.mkdirs();
        // Jazz is created empty, so Music lists two subfolders while only Rock has songs.
        new File(music, "Jazz").mkdirs();
        // The provider's song list is static, so it is cleared before seeding to drop songs left
        // by earlier tests.
        AppLauncher.MediaStoreProvider.songs.clear();
        AppLauncher.MediaStoreProvider.addSong(new File(rock, "One.mp3").getPath(), "One", "Artist", "Album", 200000);
        AppLauncher.MediaStoreProvider.addSong(new File(rock, "Two.mp3").getPath(), "Two", "Artist", "Album", 200000);
        // Registered under the "media" authority, so MediaStore queries made by the scan reach
        // this provider.
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The scan runs asynchronously, and until both songs are stored the folder tree would be
        // incomplete.
        waitFor(() -> AppDatabase.getInstance().getGreenDAOHelper().getSongList().size() == 2);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoldersFragment) fragment = (FoldersFragment) f;
        }
        ViewPager pager = activity.findViewById(R.id.pager_main);
        // Stops as soon as the Folders fragment reports itself visible, leaving it as the current
        // page.
        for (int i = 0; i < pager.getAdapter().getCount() && !fragment.getUserVisibleHint(); i++) {
            pager.setCurrentItem(i, false);
            idle();
        }
    }

    private List<String> folders() {
        return texts(fragment.getView(), R.id.rv_folders, R.id.tv_item_folder_title);
    }

    private View folder(String name) {
        // Relies on rows being in the same order as their titles. A name that is not shown gives
        // index -1 and a null row.
        return list(fragment.getView(), R.id.rv_folders).getChildAt(folders().indexOf(name));
    }

    private void goInto(String name) {
        folder(name).performClick();
        idle();
    }

    private void showMusic() {
        String internal = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The root lists only the storage directory, by its absolute path.
        waitFor(() -> folders().equals(Arrays.asList(internal)));
        goInto(internal);
        waitFor(() -> folders().contains("Music"));
        goInto("Music");
        waitFor(() -> folders().equals(Arrays.asList("Jazz", "Rock")));
    }

    @Test
    public void browseIntoAFolderOpenItsSongsAndGoBackUp() {
        showMusic();
        goInto("Rock");

        View details = fragment.getView().findViewById(R.id.fr_folder_details);
        waitFor(() -> texts(details, R.id.rv_folder_detail, R.id.tv_item_song_title).equals(Arrays.asList("One", "Two")));
        // The details header shows the folder's full path, not just its name.
        assertEquals(rock.getPath(), ((TextView) details.findViewById(R.id.tv_folder_detail_title)).getText().toString());

        // Back closes the songs, then leaves Rock for Music.
        activity.onBackPressed();
        idle();
        // The first back press pops the songs view off the fragment's child back stack.
        assertEquals(0, fragment.getChildFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        waitFor(() -> folders().equals(Arrays.asList("Jazz", "Rock")));
    }

    @Test
    public void sortReversesTheFolders() {
        showMusic();

        fragment.getView().findViewById(R.id.btn_sort_list).performClick();

        // The default order is Jazz before Rock, and one press of the sort button reverses it.
        waitFor(() -> folders().equals(Arrays.asList("Rock", "Jazz")));
    }

    @Test
    public void longPressAddsTheFolderToPlaylists() {
        showMusic();

        folder("Rock").performLongClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongToPlaylistActivity.class.getName(), intent.getComponent().getClassName());
        // The extra must carry the database id of Rock's folder record; -1 stands for a missing
        // extra.
        assertEquals((long) AppDatabase.getInstance().getGreenDAOHelper().getFolderByPath(rock.getPath()).getId(),
                intent.getLongExtra("FOLDER_ID", -1));
    }
}
