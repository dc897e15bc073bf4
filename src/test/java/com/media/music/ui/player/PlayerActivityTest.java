/*
 * Runs PlayerActivity against a MusicService instance built in the test and Robolectric's media
 * player. It checks the now-playing title, play and pause, next, seeking and the queue list. It
 * also covers the background picker, favorites and playlists from the player, and the sleep timer
 * and its cancel. setUp stores two 180-second songs in the app database and registers their paths
 * with ShadowMediaPlayer. It also maps the service's binder to its bind intent, so the activity
 * binds to that instance. Each test opens the player through openPlayerWithSongs, which starts
 * playback at the first song. Tests call idle after each action, because work can be queued on
 * other live loopers as well as the main one.
 */
package com.media.music.ui.player;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.dao.DatabaseUpgradeHelper;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.DaoMaster;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackController;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private Application app;
    private MusicService service;
    /**
     * Shared with the database insert below, which fills in each song's id, and read by tests that
     * look songs up by id.
     */
    private List<Song> songs = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) {
            Song song = new Song();
            song.title = "Song " + i;
            song.artistName = "Artist " + i;
            song.duration = 180000;
            song.data = "/music/song" + i + ".mp3";
            songs.add(song);
            // Each path is given media info with a 180000 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.data), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // Inserted in one transaction. greenDAO sets each entity's id on insert, which the
        // favorites test reads back.
        new DaoMaster(new DatabaseUpgradeHelper(app, "local-music-db").getWritableDb()).newSession()
                .getSongDao().insertInTx(songs);

        // the host binds the player to the playback service
        service = Robolectric.buildService(MusicService.class).create().get();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicService.class), service.onBind(bind));
    }

    /** Lets the main thread and the service's playback thread run what they were handed. */
    private void idle() {
        // Runs three rounds, since work done on one looper can post more to another. Each round
        // idles every live looper, then advances the main looper 400 ms so delayed posts also run.
        for (int i = 0; i < 3; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Loopers whose threads have ended are skipped.
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    private PlayerActivity openPlayerWithSongs() {
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        idle();
        // Starts playback from index 0 only after the activity has been set up and the loopers
        // idled.
        PlaybackController.playSongAt(songs, 0, true);
        idle();
        return activity;
    }

    @Test
    public void showsTheCurrentSongAndFollowsPlayPauseNextAndSeek() {
        PlayerActivity activity = openPlayerWithSongs();
        TextView title = activity.findViewById(R.id.tv_song_title);
        assertEquals("Song 0", title.getText().toString());
        assertTrue(PlaybackController.isPlaying());

        activity.findViewById(R.id.iv_next).performClick();
        idle();
        assertEquals("Song 1", title.getText().toString());

        activity.findViewById(R.id.iv_play).performClick();
        idle();
        assertFalse(PlaybackController.isPlaying());

        SeekBar bar = activity.findViewById(R.id.sb_playing_song);
        // The bar's maximum equals the 180000 ms song duration.
        assertEquals(180000, bar.getMax());
        bar.setProgress(60000);
        // The seek is triggered through the listener's stop-tracking call, as at the end of a
        // drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        assertEquals(60000, PlaybackController.getPosition());
        // 60000 ms is shown as one minute and zero seconds.
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.startTime)).getText().toString());
    }

    @Test
    public void queueListPlaysTheTappedRowAndMarksIt() {
        PlayerActivity activity = openPlayerWithSongs();
        ((ViewPager) activity.findViewById(R.id.pager_player)).setCurrentItem(0);
        idle();
        RecyclerView list = activity.findViewById(R.id.rv_playing_songs);
        list.measure(0, 0);
        // Measured and laid out by hand at 1000 by 2000 pixels, so both rows are bound as
        // children.
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getChildCount());

        list.getChildAt(1).performClick();
        idle();
        assertEquals("Song 1", PlaybackController.getCurrentSong().title);
        // Laid out again so the rows rebind and show the new playing mark.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_item_song_playing).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_item_song_playing).getVisibility());
    }

    @Test
    public void chosenBackgroundIsShownAndKept() {
        PlayerActivity activity = openPlayerWithSongs();
        activity.findViewById(R.id.ib_player_setting_background).performClick();
        idle();
        LinearLayout choices = activity.findViewById(R.id.ll_wallpapers);
        choices.getChildAt(0).performClick();
        idle();
        // The first choice stores bg1 as the player's background.
        assertEquals(R.drawable.bg1, PlayerPreferences.getDefaultBackgroundPlayingPlayer(app));

        PlayerActivity reopened = openPlayerWithSongs();
        ImageView background = reopened.findViewById(R.id.iv_player_background);
        // The reopened player reads the saved choice back and shows it as a GradientDrawable of
        // this colour.
        assertEquals(0xFF263238, ((GradientDrawable) background.getDrawable()).getColor().getDefaultColor());
    }

    @Test
    public void addsThePlayingSongToFavoritesAndToANewPlaylist() {
        PlayerActivity activity = openPlayerWithSongs();
        GreenDAOHelper dao = AppDatabase.getInstance().getGreenDAOHelper();
        Long songId = songs.get(0).getId();

        activity.findViewById(R.id.ib_player_more).performClick();
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View favorite = popup.getContentView().findViewById(R.id.mi_add_to_favorite);
        assertEquals(View.VISIBLE, favorite.getVisibility());
        favorite.performClick();
        idle();
        // The song checked is the playing one, Song 0, found by the id set on insert.
        assertTrue(dao.isExistSongInFavorites(songId));

        // the last item of the add-to-playlist menu opens the new-playlist dialog
        activity.showAddPlaylistDialog();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The surrounding spaces are trimmed, as the lookup by "Road" below shows.
        dialog.getInputEditText().setText("  Road  ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // A valid new name closes the dialog.
        assertFalse(dialog.isShowing());
        assertTrue(dao.isExistSongInPlayList(songId, dao.getPlaylistByName("Road").getId()));
    }

    @Test
    public void sleepTimerStopsPlaybackWhenItFires() {
        PlayerActivity activity = openPlayerWithSongs();
        activity.findViewById(R.id.ib_player_timer).performClick();
        idle();
        SeekBar minutes = ShadowDialog.getLatestDialog().findViewById(R.id.sb_timer);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(minutes).getOnSeekBarChangeListener();
        // Calling start, then setProgress, then stop mimics a drag on the minutes bar.
        listener.onStartTrackingTouch(minutes);
        minutes.setProgress(5);
        listener.onStopTrackingTouch(minutes);
        // The timer preference holds a positive value once the drag ends.
        assertTrue(PlayerPreferences.getTimerSong(app) > 0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Cleared so the next started service can only come from the fired alarm.
        shadowOf(app).clearStartedServices();
        // Fires the alarm the timer scheduled; its intent starts the service with the quit action.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // the host delivers the alarm's intent to the running service
        Intent quit = shadowOf(app).getNextStartedService();
        assertEquals("com.media.music.mp3.musicplayer.quitservice", quit.getAction());
        service.onStartCommand(quit, 0, 2);
        idle();
        // The quit action has stopped playback.
        assertFalse(PlaybackController.isPlaying());
    }

    @Test
    public void aTakenPlaylistNameKeepsTheDialogOpenAndAddsNothing() {
        PlayerActivity activity = openPlayerWithSongs();
        GreenDAOHelper dao = AppDatabase.getInstance().getGreenDAOHelper();
        activity.showAddPlaylistDialog();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The first dialog creates a playlist named Road.
        dialog.getInputEditText().setText("Road");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        activity.showAddPlaylistDialog();
        MaterialDialog again = (MaterialDialog) ShadowDialog.getLatestDialog();
        again.getInputEditText().setText("Road");
        again.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        // The second Road is refused, so the dialog stays open and the playlist count stays at
        // one.
        assertTrue(again.isShowing());
        assertEquals(1, dao.getPlaylistList(PlayerPreferences.getPlaylistSortBy(app), true, false).size());
    }

    @Test
    public void switchingTheSleepTimerOffCancelsTheAlarm() {
        PlayerActivity activity = openPlayerWithSongs();
        activity.findViewById(R.id.ib_player_timer).performClick();
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar minutes = dialog.findViewById(R.id.sb_timer);
        minutes.setProgress(5);
        // Here progress is set without the start-tracking call, and stop-tracking alone is enough
        // to schedule one alarm.
        shadowOf(minutes).getOnSeekBarChangeListener().onStopTrackingTouch(minutes);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());

        ((android.widget.CompoundButton) dialog.findViewById(R.id.sw_duration)).setChecked(false);
        // Unchecking the duration switch cancels the alarm and resets the stored timer to 0.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, PlayerPreferences.getTimerSong(app));
    }
}
