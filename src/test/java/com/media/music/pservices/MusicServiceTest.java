/*
 * Checks MusicService playback as the app drives it through PlaybackController, with Robolectric's
 * ShadowMediaPlayer playing three one-minute library songs. setUp creates the service, hands its
 * binder to bindService and binds the controller. After each command the test calls settle, which
 * runs the main looper and the service's PlaybackThread in turn until queued work has passed
 * between them. Time on the main looper is moved forward to finish tracks or reach scheduled
 * errors. The tests cover queue moves and shuffle, completion and history, repeat modes,
 * unplayable files, restoring the saved song, the media button and quitting the service.
 */
package com.media.music.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;

import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.HistoryDao;
import com.media.music.data.models.Song;
import com.media.music.pservices.loaders.MostPlayedSongs;
import com.mpmusicforme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each test starts a new service, so the queue and modes begin from the service's own defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private ServiceController<MusicService> controller;
    private MusicService service;
    /**
     * The three library songs, in the order given to playSongAt.
     */
    private final List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 3; i++) {
            songs.add(addSong("song" + i + ".mp3"));
        }
        controller = Robolectric.buildService(MusicService.class).create();
        service = controller.get();
        // The host's part: bindService hands out the service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), service.onBind(null));
        // The callbacks are empty; the tests check only the controller's own state.
        PlaybackController.bindToService(app, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // Drops any starts recorded during binding, so getNextStartedService in a test sees only
        // the starts that test causes.
        shadowOf(app).clearStartedServices();
        settle();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * A library song whose file the host's MediaPlayer knows as a one-minute track.
     */
    private Song addSong(String name) throws IOException {
        // The file must exist on disk, apart from the media info the shadow player reads.
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        // Duration 60000 ms with no preparation delay, so the track prepares at once and ends
        // after one minute of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Song song = new Song();
        song.title = name;
        song.data = file.getPath();
        // The insert sets the song's id, which history checks and equality use.
        AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getSongDao().insert(song);
        return song;
    }

    /**
     * Runs what the main and the playback threads have queued, back and forth.
     */
    private void settle() {
        // Four rounds, since work run on one thread can post more to the other.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only loopers of live threads named "PlaybackThread" are run; others are left
                // alone.
                if (looper.getThread().getName().equals("PlaybackThread") && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    private void playToEnd() {
        // 61 seconds passes the 60-second track's end, so the shadow player reports completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
    }

    @Test
    public void queuePlaysPausesSkipsAndShuffles() {
        PlaybackController.playSongAt(songs, 0, true);
        settle();
        assertTrue(PlaybackController.isPlaying());
        // Starting playback also saves the current song to preferences.
        assertEquals(songs.get(0).data, PlayerPreferences.getCurrentSong(app).data);

        PlaybackController.pause();
        settle();
        assertFalse(PlaybackController.isPlaying());

        PlaybackController.playNextSong();
        settle();
        assertEquals(1, PlaybackController.getCurrentPosition());
        assertTrue(PlaybackController.isPlaying());
        // From position 1, two steps back pass 0 and wrap to the last song, index 2.
        PlaybackController.playPreviousSong();
        PlaybackController.playPreviousSong();
        settle();
        assertEquals(songs.get(2), PlaybackController.getCurrentSong());

        PlaybackController.toggleShuffleMode();
        settle();
        assertEquals(1, PlaybackController.getShuffleMode());
        // Shuffling moves the playing song to the front, so the position becomes 0 while the queue
        // keeps all three songs.
        assertEquals(0, PlaybackController.getCurrentPosition());
        assertEquals(songs.get(2), PlaybackController.getPlayingQueue().get(0));
        assertTrue(PlaybackController.getPlayingQueue().containsAll(songs));
        PlaybackController.toggleShuffleMode();
        settle();
        // Turning shuffle off restores the original order, and the position follows the same song
        // back to index 2.
        assertEquals(songs, PlaybackController.getPlayingQueue());
        assertEquals(2, PlaybackController.getCurrentPosition());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> MusicService.SHUFFLE_MODE_CHANGED.equals(intent.getAction())));
    }

    @Test
    public void aCompletedTrackMovesOnAndIsRecordedInHistoryAndMostPlayed() {
        PlaybackController.playSongAt(songs, 0, true);
        settle();
        playToEnd();
        assertEquals(1, PlaybackController.getCurrentPosition());
        // Completion writes exactly one HISTORY row for the first song.
        assertEquals(1, AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getHistoryDao().queryBuilder()
                .where(HistoryDao.Properties.SongId.eq(songs.get(0).getId())).count());
        assertTrue(MostPlayedSongs.getSongs(app).contains(songs.get(0)));
    }

    @Test
    public void theEndOfTheQueueStopsOrWrapsByRepeatMode() {
        // Starts on the last song, so its end reaches the end of the queue.
        PlaybackController.playSongAt(songs, 2, true);
        settle();
        playToEnd();
        // With repeat off, the end of the last song stops playback and leaves the position at 2.
        assertFalse(PlaybackController.isPlaying());
        assertEquals(2, PlaybackController.getCurrentPosition());

        // Repeat mode 1 makes the end of the last song wrap to position 0.
        PlaybackController.cycleRepeatMode();
        PlaybackController.resumePlaying();
        settle();
        playToEnd();
        assertEquals(1, PlaybackController.getRepeatMode());
        assertEquals(0, PlaybackController.getCurrentPosition());

        // Repeat mode 2 keeps the position on the ended song, 0, instead of moving on.
        PlaybackController.cycleRepeatMode();
        PlaybackController.resumePlaying();
        settle();
        playToEnd();
        assertEquals(2, PlaybackController.getRepeatMode());
        assertEquals(0, PlaybackController.getCurrentPosition());
    }

    @Test
    public void unplayableFilesArePassedOver() throws Exception {
        Song broken = addSong("broken.mp3");
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // The broken file fails one second into playback.
        info.scheduleErrorAtOffset(1000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken.data), info);
        Song missing = addSong("missing.mp3");
        // The missing file fails as its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing.data), new IOException());
        List<Song> queue = new ArrayList<>();
        queue.add(broken);
        queue.add(missing);
        queue.add(songs.get(0));

        PlaybackController.playSongAt(queue, 0, true);
        settle();
        // Two seconds pass the broken file's error at one second; the missing file then fails at
        // once, and playback lands on the good song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals(2, PlaybackController.getCurrentPosition());
        assertTrue(PlaybackController.isPlaying());
        // The last toast must be the unplayable-file message.
        assertEquals(app.getString(R.string.unplayable_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterARestartPlayPlaysTheSavedCurrentSong() {
        PlayerPreferences.setCurrentSong(app, songs.get(1));
        // A second service, created after the current song is saved, reads that song back at
        // start-up.
        ServiceController<MusicService> restarted = Robolectric.buildService(MusicService.class).create();
        settle();
        // play is called with nothing queued, so the saved song is what plays.
        restarted.get().play();
        settle();
        assertTrue(restarted.get().isPlaying());
        assertEquals(songs.get(1), restarted.get().getCurrentSong());
        restarted.destroy();
    }

    @Test
    public void aMediaButtonTogglesPause() {
        PlaybackController.playSongAt(songs, 0, true);
        settle();
        // The receiver turns the key press into a service start; the test then delivers the same
        // intent by hand.
        new MediaButtonIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        Intent command = shadowOf(app).getNextStartedService();
        // The same command toggles: the first delivery pauses and the second resumes.
        service.onStartCommand(command, 0, 1);
        settle();
        assertFalse(PlaybackController.isPlaying());
        service.onStartCommand(command, 0, 1);
        settle();
        assertTrue(PlaybackController.isPlaying());
    }

    @Test
    public void quitServiceStopsPlaybackAndTheService() {
        PlaybackController.playSongAt(songs, 0, true);
        settle();
        // Playing puts the service in the foreground with a notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        service.onStartCommand(new Intent(app, MusicService.class)
                .setAction("com.media.music.mp3.musicplayer.quitservice"), 0, 1);
        settle();
        assertFalse(PlaybackController.isPlaying());
        // Quitting stops the service from inside and removes every notification it posted.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }
}
