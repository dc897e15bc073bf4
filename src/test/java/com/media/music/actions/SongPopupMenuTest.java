/*
 * Drives the song popup menu end to end. Each test writes real WAV files, stores their songs with
 * saveSongs and starts the app. It then opens SongPopupMenu on a song, fires an item by calling
 * the menu's click listener, confirms the dialog and checks the result. The checked results are
 * the file on disk, the database row, the playing queue, the toast text and the events posted on
 * the default EventBus.
 */
package com.media.music.actions;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.PopupMenu;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.AppDatabase;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.media.music.ui.songs.SongsFragmentTest.saveSongs;
import static com.media.music.ui.songs.SongsFragmentTest.startApp;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongPopupMenuTest {
    /**
     * Filled by onEvent while the test is registered, in posting order.
     */
    private final List<EventType> events = new ArrayList<>();
    private MainActivity activity;

    @Subscribe
    public void onEvent(Event event) {
        events.add(event.getType());
    }

    @Before
    public void setUp() {
        // Registered before each test and unregistered after it, so a test sees only its own
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** A short silent WAV file, which jaudiotagger can tag. */
    private static File wav(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name + ".wav");
        // A 44-byte header plus 16000 zero bytes. The header says PCM (format 1), mono, 8000 Hz,
        // 16-bit, 16000 bytes per second and 2 bytes per frame, so the file is 1 s of silence. The
        // RIFF size 36 + 16000 is the total length minus 8.
        ByteBuffer b = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(16000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** Saves one song for the file, starts the app and picks the item from the song's menu. */
    private Song pick(File file, SongMenuAction action) {
        // The first field is the song's title, here the file name without ".wav". The row lives in
        // the folder the file is in.
        saveSongs(file.getParent(), new String[]{file.getName().replace(".wav", ""), "x", "y", "1000"});
        activity = startApp();
        Song song = AppDatabase.getInstance().getGreenDAOHelper().getSongList().get(0);
        click(song, 0, new ArrayList<>(Collections.singletonList(song)), action);
        return song;
    }

    /** Picks the item from the menu of the song at that position of the list. */
    private void click(Song song, int position, List<Song> songs, SongMenuAction action) {
        // A fresh, unattached View is enough as the anchor, because only the shadow's record of
        // the menu is used.
        new SongPopupMenu(activity, activity.getSupportFragmentManager()).show(new View(activity), song, position, songs);
        PopupMenu popupMenu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's item ids are the SongMenuAction ordinals. The listener is called directly,
        // since a shadow menu is never shown.
        shadowOf(popupMenu).getOnMenuItemClickListener().onMenuItemClick(popupMenu.getMenu().findItem(action.ordinal()));
    }

    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The confirmed action posts its work to the main looper, and idling runs it before the
        // asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deleteRemovesFileAndRowAndPostsSongDeleted() throws Exception {
        // Files under the external storage root can be deleted directly, without asking for folder
        // access.
        File file = wav(Environment.getExternalStorageDirectory(), "gone");
        Song song = pick(file, SongMenuAction.DELETE);
        confirm();
        assertFalse(file.exists());
        assertNull(AppDatabase.getInstance().getGreenDAOHelper().getSong(song.getId()));
        assertTrue(events.contains(EventType.SONG_DELETED));
    }

    @Test
    public void deleteTakesEveryQueueEntryOfTheSong() throws Exception {
        File file = wav(Environment.getExternalStorageDirectory(), "twice");
        File kept = wav(file.getParentFile(), "kept");
        // The shadow media player can prepare only data sources it has info for. This gives "kept"
        // a 60 s length, so playing it succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(kept.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        saveSongs(file.getParent(), new String[]{"twice", "x", "y", "1000"}, new String[]{"kept", "x", "y", "1000"});
        activity = startApp();
        List<Song> songs = AppDatabase.getInstance().getGreenDAOHelper().getSongList();
        // The database order of the two rows is not fixed, so the song to delete is found by its
        // title.
        Song song = songs.get(0).title.equals("twice") ? songs.get(0) : songs.get(1);
        Song other = songs.get(0) == song ? songs.get(1) : songs.get(0);
        // Playing the other song from [song, other] makes it current. "Play next" then puts the
        // deleted song into the queue beside the entry it already has.
        click(other, 1, Arrays.asList(song, other), SongMenuAction.PLAY);
        click(song, 0, songs, SongMenuAction.PLAY_NEXT);
        click(song, 0, songs, SongMenuAction.DELETE);
        confirm();
        // Both entries of the deleted song are gone, and the position now points at the only song
        // left.
        assertEquals(Collections.singletonList(other), PlaybackController.getPlayingQueue());
        assertEquals(0, PlaybackController.getCurrentPosition());
    }

    @Test
    public void renameRefusesABlankOrTakenName() throws Exception {
        File file = wav(Environment.getExternalStorageDirectory(), "Evening Tide");
        File taken = wav(file.getParentFile(), "Morning Dawn");
        Song song = pick(file, SongMenuAction.RENAME);
        // A name that is only spaces, and the name of an existing file in the same folder, must
        // both be refused. The file, the row and the failure toast are checked after each.
        for (String name : new String[]{"   ", "Morning Dawn"}) {
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText(name);
            confirm();
            assertTrue(file.exists() && taken.exists());
            assertEquals("Evening Tide", AppDatabase.getInstance().getGreenDAOHelper().getSong(song.getId()).title);
            assertEquals("Could not rename the song", ShadowToast.getTextOfLatestToast());
            // The failed dialog is closed, so the rename dialog is opened again for the next name.
            click(song, 0, Collections.singletonList(song), SongMenuAction.RENAME);
        }
    }

    @Test
    public void renameRenamesFileAndRow() throws Exception {
        File file = wav(Environment.getExternalStorageDirectory(), "old");
        Song song = pick(file, SongMenuAction.RENAME);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("new");
        confirm();
        assertFalse(file.exists());
        assertTrue(new File(file.getParent(), "new.wav").exists());
        assertEquals("new", AppDatabase.getInstance().getGreenDAOHelper().getSong(song.getId()).title);
        assertFalse(events.isEmpty());
    }

    @Test
    public void refusedFolderAccessShowsFailureToast() throws Exception {
        // A fresh folder under the temp directory, outside external storage. Deleting there makes
        // the app ask for a folder tree first, and nanoTime keeps each run's folder new.
        File file = wav(new File(System.getProperty("java.io.tmpdir"), "sdcard" + System.nanoTime()), "kept");
        pick(file, SongMenuAction.DELETE);
        confirm();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        // Cancelling the tree request must leave the file in place and end with the failure toast.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertTrue(file.exists());
        assertEquals("Could not delete the song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editTagWritesATagThatReadsBack() throws Exception {
        File file = wav(Environment.getExternalStorageDirectory(), "tagged");
        Song song = new Song();
        song.data = file.getPath();
        // ActionTask is run directly with a one-entry map that sets the title, without going
        // through the menu.
        new ActionTask(ActionTask.ActionType.EDITAG, song, Collections.singletonMap(FieldKey.TITLE, "New title"))
                .execute2(startApp());
        // The task reports back with a toast. Polling up to 500 times 10 ms, about 5 s, waits for
        // it before the file is read.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The tag is read back from the file itself, not from the database.
        assertEquals("New title", AudioFileIO.read(file).getTag().getFirst(FieldKey.TITLE));
    }
}
