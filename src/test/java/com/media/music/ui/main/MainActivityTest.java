/*
 * Launches MainActivity over a fake MediaStore provider seeded with two songs. It checks the first
 * screen (splash hidden, six tabs, library scanned), the pager rebuild after tabs are hidden, and
 * the exit dialog on back. It also checks the denied-storage toast and snackbar, whose retry scans
 * once access is granted. setUp seeds the provider and binds the music service before any test
 * builds the activity. tearDown closes the controller that start() stored, so every test calls
 * start(). Storage access is granted inside each test because one test needs it missing at launch.
 */
package com.media.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.AppLauncher;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.event.EventType;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLauncher.MediaStoreProvider.songs.clear();
        // The two songs differ only in path, title and duration, and the scan checks expect
        // exactly two.
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/a.mp3", "Song A", "Artist", "Album", 200000);
        AppLauncher.MediaStoreProvider.addSong("/sdcard/Music/b.mp3", "Song B", "Artist", "Album", 180000);
        Robolectric.setupContentProvider(AppLauncher.MediaStoreProvider.class, "media");
        // Bound ahead of the activity, so the service is already bound when setup runs.
        AppLauncher.bindMusicService(app);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Eight seconds of main-looper time lets the splash and other delayed startup work run
        // before a test reads the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        return controller.get();
    }

    private String tabTitles(MainActivity activity) {
        // The tab strip is the first child of pager_tab, and each of its children is read as a
        // TextView holding one tab title.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_tab)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a comma, so six tabs read "Songs,...,Settings," with a
        // trailing comma.
        for (int i = 0; i < strip.getChildCount(); i++) titles.append(((TextView) strip.getChildAt(i)).getText()).append(',');
        return titles.toString();
    }

    @Test
    public void startsPastTheSplashToTheSixTabsAndScansTheLibrary() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = start();
        AppLauncher.awaitLibrary(2);

        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        // The adapter's page count must agree with the six titles in the strip.
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getCount());
        assertEquals("Songs,Albums,Artists,Folders,Playlists,Settings,", tabTitles(activity));
        assertEquals(2, AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());
    }

    @Test
    public void hidingTabsRebuildsThePager() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = start();

        // The indexes refer to the full tab order asserted in the first test: 0 is Songs, 4 is
        // Playlists and 5 is Settings.
        PlayerPreferences.setTabsShowed(activity, new Integer[]{0, 4, 5});
        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager_main);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Songs,Playlists,Settings,", tabTitles(activity));
        // Page 2 is Settings after the rebuild, and selecting it and idling must attach its
        // fragment.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((MainPagerAdapter) pager.getAdapter()).getItem(2).isAdded());
    }

    @Test
    public void deniedStorageShowsTheMessageAndGrantingItScans() throws Exception {
        // Storage was not granted, so startup asks for it and this request is what the test
        // answers.
        MainActivity activity = start();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);

        // Both requested permissions are denied, one result for each entry of STORAGE.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.lbl_alert_storage_permission_denied), ShadowToast.getTextOfLatestToast());
        TextView message = activity.findViewById(R.id.snackbar_text);
        assertEquals(app.getString(R.string.lbl_permission_storage_denied), message.getText().toString());
        // Nothing was scanned while access was denied.
        assertEquals(0, AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());

        shadowOf(app).grantPermissions(STORAGE);
        // The snackbar action retries now that access is granted, and the library then fills with
        // both songs.
        activity.findViewById(R.id.snackbar_action).performClick();
        AppLauncher.awaitLibrary(2);
        assertEquals(2, AppDatabase.getInstance().getGreenDAOHelper().getSongList().size());
    }

    @Test
    public void backPressShowsTheExitDialogWhoseExitFinishes() {
        shadowOf(app).grantPermissions(STORAGE);
        MainActivity activity = start();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back does not finish right away; it shows the exit dialog under this tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(!activity.isFinishing());

        dialog.getDialog().findViewById(R.id.tv_exit).performClick();
        // The 300 ms lets delayed work posted by the click run before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(activity.isFinishing());
    }
}
