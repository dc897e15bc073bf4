/*
 * Checks the home-screen widgets against PlayerPreferences and MusicService, placing each provider
 * with Robolectric's ShadowAppWidgetManager and reading the view it builds. Each widget shows the
 * saved current song, or a no-song message when none is saved, and each button click starts
 * MusicService with an action named after the button. A running service changes a widget's repeat
 * and shuffle icons as its modes change. The two configure activities return OK with the widget id
 * they were given, or cancel when given none.
 */
package com.media.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.appwidgets.base.BaseAppWidget;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {
    /**
     * Every widget provider checked by the first test; each needs a public no-argument constructor
     * for newInstance.
     */
    private static final List<Class<? extends BaseAppWidget>> PROVIDERS = Arrays.asList(AppWidget_4x1_Card.class,
            AppWidget_4x1_Classic.class, AppWidget_4x2.class, AppWidget_4x5.class, AppWidget_5x1.class,
            AppWidget_5x2.class, AppWidget_5x5.class);

    private Application app;
    /**
     * Creates widgets, runs their providers' updates and keeps each widget's view.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private View placeWidget(Class<? extends BaseAppWidget> provider) throws Exception {
        // The layout comes from the provider itself, so the placed view matches what that provider
        // updates.
        int id = widgets.createWidget(provider, provider.newInstance().getLayoutId(app));
        // Runs work the provider posted during its update before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return widgets.getViewFor(id);
    }

    private void clickAndExpectAction(View widget, int buttonId, String action) {
        // The click fires the button's pending intent, which Robolectric records as a service
        // start.
        widget.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next start off the queue means each click is checked against its own intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), intent.getComponent().getClassName());
        // Every action shares the same prefix and ends in the given suffix.
        assertEquals("com.media.music.mp3.musicplayer." + action, intent.getAction());
    }

    private void saveCurrentSong() throws Exception {
        // The file must exist; without it the saved song reads back with cursorId -1.
        File file = new File(app.getFilesDir(), "song.mp3");
        // Fails if the file is already there, since createNewFile then returns false.
        assertTrue(file.createNewFile());
        Song song = new Song();
        // Any value but -1, so the song reads back as a saved song.
        song.cursorId = 7;
        song.title = "Saved title";
        song.artistName = "Saved artist";
        song.data = file.getPath();
        PlayerPreferences.setCurrentSong(app, song);
    }

    @Test
    public void eachWidgetShowsTheSavedSongAndItsButtonsSendServiceActions() throws Exception {
        saveCurrentSong();
        for (Class<? extends BaseAppWidget> provider : PROVIDERS) {
            View widget = placeWidget(provider);
            assertEquals(provider.getSimpleName(), "Saved title",
                    ((TextView) widget.findViewById(R.id.title)).getText().toString());
            assertEquals(View.GONE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
            // no service runs, so the widget shows the paused state
            assertEquals(R.drawable.ic_play_widget_active, shadowOf(((ImageView)
                    widget.findViewById(R.id.button_toggle_play_pause)).getDrawable()).getCreatedFromResId());

            clickAndExpectAction(widget, R.id.button_toggle_play_pause, "togglepause");
            clickAndExpectAction(widget, R.id.button_next, "skip");
            clickAndExpectAction(widget, R.id.button_prev, "rewind");
            // Only some layouts have shuffle and repeat buttons; in those that do, both are
            // checked.
            if (widget.findViewById(R.id.ib_shuffle) != null) {
                clickAndExpectAction(widget, R.id.ib_shuffle, "toggleshuffle");
                clickAndExpectAction(widget, R.id.ib_repeat, "cyclerepeat");
            }
        }
    }

    @Test
    public void aRunningServiceAnswersTheWidgetWithItsLiveStateAndItsModeChanges() throws Exception {
        saveCurrentSong();
        // Created but not started or bound, so the widget must learn the modes from the service
        // itself.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        // One cycle from the default gives repeat all, which the widget shows when placed.
        service.cycleRepeatMode();

        View widget = placeWidget(AppWidget_4x1_Classic.class);

        assertEquals(R.drawable.ic_repeatall_widget_active, shadowOf(((ImageView)
                widget.findViewById(R.id.ib_repeat)).getDrawable()).getCreatedFromResId());

        // A second cycle gives repeat one; the checks below read the same view, so the service
        // must update a widget already placed.
        service.cycleRepeatMode();
        service.setShuffleMode(1);
        assertEquals(R.drawable.ic_repeatone_widget_active, shadowOf(((ImageView)
                widget.findViewById(R.id.ib_repeat)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_shuffle_widget_active, shadowOf(((ImageView)
                widget.findViewById(R.id.ib_shuffle)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutASavedSongTheWidgetShowsTheNoSongMessage() throws Exception {
        // No current song is saved in this test, so the widget shows the message and hides the
        // controls.
        View widget = placeWidget(AppWidget_4x2.class);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.msg_no_selected_song).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.rl_control_music).getVisibility());
    }

    @Test
    public void configureActivityReturnsOkForItsWidgetId() {
        // Widget id 42 must come back in the result intent.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        ActivityController<Act_5x2_DialogBlurActivity> controller =
                Robolectric.buildActivity(Act_5x2_DialogBlurActivity.class, intent).setup();
        Activity activity = controller.get();

        // Adding the widget sets OK with the id and finishes the activity.
        activity.findViewById(R.id.btn_add_widget).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(42, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void configureActivityWithoutAWidgetIdCancels() {
        // Without the widget id extra, the activity cancels and finishes as soon as it is set up,
        // with no click.
        Activity activity = Robolectric.buildActivity(Act_4x1_Card_DialogBlurActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
