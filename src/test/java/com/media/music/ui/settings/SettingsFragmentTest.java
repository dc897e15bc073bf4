/*
 * Exercises the Settings page of MainActivity under Robolectric and checks, for each option, both
 * the stored preference and its effect where the app reads it. setUp only grants storage
 * permissions and seeds two songs of 200000 and 180000 ms. start() then registers the provider,
 * binds the music service, builds the activity, waits for the library and runs eight seconds of
 * main-looper time before returning the settings fragment's view. A test may therefore change the
 * seeded songs or the SIM country before calling start(). touch() sends a lone ACTION_DOWN and
 * idles, for the controls the tests drive by touch.
 */
package com.media.music.ui.settings;

import static com.media.music.AppLauncher.idle;
import static com.media.music.AppLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.AppLauncher;
import com.media.music.actions.MusicLoader;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.PlayedPosition;
import com.media.music.observer.FolderWatcherTest;
import com.media.music.ui.album.AlbumsFragment;
import com.media.music.ui.lockscreen.LockScreenReceiver;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.main.MainPagerAdapter;
import com.media.music.ui.theme.ChangeThemeActivity;
import com.media.music.ui.theme.Theme;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.sendanywheresdk.ReceiverService;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private Application app;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppLauncher.MediaStoreProvider.songs.clear();
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/a.mp3", "Song A", "Artist", "Album", 200000);
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/b.mp3", "Song B", "Artist", "Album", 180000);
    }

    private View start() throws Exception {
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");
        AppLauncher.bindMusicService(app);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for as many songs as the provider holds at this moment, so tests that clear or add
        // songs before start() still wait for the right count.
        AppLauncher.awaitLibrary(AppLauncher.MediaStoreProvider.songs.size());
        // Runs main-thread tasks posted with delays of up to eight seconds before the settings
        // view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ViewPager pager = activity.findViewById(R.id.pager_main);
        return ((MainPagerAdapter) pager.getAdapter()).getSettingsFragment().getView();
    }

    private static void touch(View view) {
        // Only an ACTION_DOWN at (0, 0) with zero times is sent; no ACTION_UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle();
    }

    @Test
    public void eachSwitchStoresItsSettingForThePartThatReadsIt() throws Exception {
        View settings = start();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);

        settings.findViewById(R.id.ll_settings_fade_volume).performClick();
        idle();
        assertTrue(PlayerPreferences.isOnOffFadeVolume(app));

        settings.findViewById(R.id.ll_settings_shake_change_song).performClick();
        idle();
        assertTrue(PlayerPreferences.isOnOffShakeHand(app));
        // Turning shake on must register at least one sensor listener, not just store the flag.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());

        settings.findViewById(R.id.ll_settings_grid_view).performClick();
        idle();
        assertTrue(PlayerPreferences.isGridAlbum(app));
        // The grid switch is also checked on every album page that is attached, through the type
        // of its list's layout manager.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof AlbumsFragment) {
                RecyclerView albums = page.getView().findViewById(R.id.rv_songs);
                assertTrue(albums.getLayoutManager() instanceof GridLayoutManager);
            }
        }

        // A saved position is stored first, so that turning the switch on and then off can be
        // shown to empty the table: count 0.
        AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getPlayedPositionDao()
                .insert(new PlayedPosition(null, 1L, 5000L));
        settings.findViewById(R.id.sw_remember_played_position).performClick();
        // No idle runs between these clicks, so each preference is read back just as its click
        // returns.
        assertTrue(PlayerPreferences.isSavePlayedSong(app));
        settings.findViewById(R.id.sw_remember_played_position).performClick();
        assertFalse(PlayerPreferences.isSavePlayedSong(app));
        assertEquals(0, AppDatabase.getInstance().getGreenDAOHelper().getDaoSession().getPlayedPositionDao().count());
    }

    @Test
    public void lockScreenNeedsTheOverlayPermissionThenListensForTheScreen() throws Exception {
        View settings = start();
        settings.findViewById(R.id.ll_settings_lock_screen).performClick();
        idle();
        // The first tap leaves the lock screen off and instead starts an activity for a result,
        // the overlay request captured next.
        assertFalse(PlayerPreferences.isOnOffPlayLockscreen(app));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;

        ShadowSettings.setCanDrawOverlays(true);
        // Overlay drawing is allowed first, then RESULT_OK is returned for that same request; only
        // then is the option on and a LockScreenReceiver registered.
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null);
        assertTrue(PlayerPreferences.isOnOffPlayLockscreen(app));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof LockScreenReceiver));

        // Touching the toggle turns the option off and must unregister the receiver again.
        touch(settings.findViewById(R.id.tg_play_lockscreen));
        assertFalse(PlayerPreferences.isOnOffPlayLockscreen(app));
        assertFalse(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver instanceof LockScreenReceiver));
    }

    @Test
    public void hidingShortSongsStoresTheChosenDurationAndFiltersTheList() throws Exception {
        View settings = start();
        // Turning the switch on opens the choose_duration dialog looked up below.
        touch(settings.findViewById(R.id.sw_hide_song));
        ChooseTimeToHideSongDialog dialog = (ChooseTimeToHideSongDialog) ((MainPagerAdapter) ((ViewPager)
                activity.findViewById(R.id.pager_main)).getAdapter()).getSettingsFragment()
                .getChildFragmentManager().findFragmentByTag("choose_duration");
        View content = dialog.getView();
        ((NumberPicker) content.findViewById(R.id.np_hide_song_seconds)).setValue(190);
        content.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertTrue(PlayerPreferences.isOnOffHideSong(app));
        assertEquals(190000, PlayerPreferences.getDurationHideSong(app));
        assertEquals(1, AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());

        // Switching off must bring the hidden song back, 2 in all.
        touch(settings.findViewById(R.id.sw_hide_song));
        assertFalse(PlayerPreferences.isOnOffHideSong(app));
        assertEquals(2, AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());
    }

    @Test
    public void rescanReportsTheSongsFoundAndTheNewOnes() throws Exception {
        View settings = start();
        // Song C is added after the first scan, so the rescan finds 3 songs, 1 of them new.
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/c.mp3", "Song C", "Artist", "Album", 150000);
        settings.findViewById(R.id.ll_settings_scan_media).performClick();
        waitFor(() -> {
            // Each poll runs one more second of main-looper time, so delayed work from the scan
            // can post its toast.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "Found 3 songs, including 1 new song".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void changingTheThemeRepaintsTheMainScreen() throws Exception {
        View settings = start();
        settings.findViewById(R.id.ll_settings_change_theme).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class, intent).setup().get();

        ((android.view.ViewGroup) themes.findViewById(R.id.ll_themes)).getChildAt(2).performClick();
        idle();
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        assertEquals(ThemeManager.getInstance().getThemes().get(2), theme);
        int[] colors = ((GradientDrawable) activity.findViewById(R.id.main_screen).getBackground()).getColors();
        assertEquals(app.getColor(theme.startColor), colors[0]);
    }

    @Test
    public void chosenLanguageIsStoredAndApplied() throws Exception {
        // The SIM country is set before start(), so it is in place when the activity is built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");
        View settings = start();
        settings.findViewById(R.id.ll_settings_change_language).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        int german = 0;
        while (!"Deutsch".equals(dialog.getItems().get(german).toString())) german++;
        dialog.setSelectedIndex(german);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals("de", SettingsHelper.getLanguageCode(app));
        // localized(app) must give a context whose first locale is German as well as store the
        // code.
        assertEquals("de", SettingsHelper.localized(app).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void theTabsDialogHidesTabsButNeverSettings() throws Exception {
        View settings = start();
        settings.findViewById(R.id.ll_settings_hiden_tab).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 5 are preselected, then the row for item 5 is tapped.
        dialog.setSelectedIndices(new Integer[]{0, 5});
        RecyclerView list = dialog.getRecyclerView();
        // Measuring and laying the list out at 1000 by 3000 creates its view holders; without
        // this, findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // The tap leaves both entries selected, so item 5 cannot be deselected.
        assertEquals(2, dialog.getSelectedIndices().length);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();

        ViewPager pager = activity.findViewById(R.id.pager_main);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager keeps just the two chosen tabs, with item 5's title (titles[5]) on page 1.
        assertEquals(app.getResources().getStringArray(R.array.titles)[5], pager.getAdapter().getPageTitle(1));
    }

    @Test
    @Config(shadows = FolderWatcherTest.SystemMediaScanner.class)
    public void smartShareSendsAFileThatItsKeyBringsIntoTheLibrary() throws Exception {
        // The library starts empty, so the one song found at the end can only be the received
        // file.
        AppLauncher.MediaStoreProvider.songs.clear();
        View settings = start();
        File song = new File(app.getCacheDir(), "shared.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            // Three bytes are enough for a file to send.
            out.write(new byte[]{1, 2, 3});
        }
        new MusicLoader(activity).shareFile(song);
        // The key is read from a toast ending in ": " followed by six digits.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().matches(".*: \\d{6}"));
        String key = ShadowToast.getTextOfLatestToast().replaceAll(".*: ", "");

        settings.findViewById(R.id.ll_settings_smartshare).performClick();
        idle();
        SmartShareDialog dialog = (SmartShareDialog) ((MainPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager_main))
                .getAdapter()).getSettingsFragment().getChildFragmentManager().findFragmentByTag("SmartShare");
        ((EditText) dialog.getView().findViewById(R.id.et_share_key)).setText(key);
        dialog.getView().findViewById(R.id.btn_receive).performClick();
        Intent receive = shadowOf(app).getNextStartedService();
        // Skips other started services until the intent aimed at ReceiverService turns up.
        while (!ReceiverService.class.getName().equals(receive.getComponent().getClassName())) {
            receive = shadowOf(app).getNextStartedService();
        }
        // Builds that service from its intent and delivers one start command with flags 0 and
        // start id 1.
        Robolectric.buildService(ReceiverService.class, receive).create().startCommand(0, 1);

        waitFor(() -> AppDatabase.getInstance().getGreenDAOHelper().getSongList().size() == 1);
        // The received song's data path must end in the sent file name, shared.mp3.
        assertEquals("shared.mp3", new File(AppDatabase.getInstance().getGreenDAOHelper().getSongList().get(0).data).getName());
    }
}
