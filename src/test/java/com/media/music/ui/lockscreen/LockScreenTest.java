/*
 * Checks what happens on a screen-on broadcast with the lock-screen preference on.
 * LockScreenService must start, its overlay must bind to the playback service, and the shuffle and
 * repeat buttons must change that service's modes. Tapping the screen must stop the service and
 * open MainActivity. With the preference off, the same broadcast starts nothing. setUp grants the
 * overlay permission in Robolectric, since the lock screen is shown as a window over other apps.
 */
package com.media.music.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.pservices.MusicService;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.main.MainActivity;
import com.mpmusicforme.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
    }

    private Intent screenOnStartsService() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started no service.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void screenOnShowsTheLockScreenWhoseButtonsDrivePlaybackAndUnlockCloses() {
        PlayerPreferences.setOnOffPlayLockscreen(app, true);
        LockScreenUtils.registerScreenReceiver(app);
        Intent started = screenOnStartsService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());

        // the lock-screen view binds to the playback service, which the host supplies here
        ServiceController<MusicService> music = Robolectric.buildService(MusicService.class).create();
        Intent bind = new Intent(app, MusicService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, MusicService.class), music.get().onBind(bind));

        // Built from the intent the receiver started, then given one start command with start id
        // 1.
        ServiceController<LockScreenService> lock = Robolectric.buildService(LockScreenService.class, started)
                .create().startCommand(0, 1);
        // Advances the main looper by one second, so delayed work posted during startup runs
        // before the windows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The newest window added is taken as the lock screen's view.
        View screen = windows.get(windows.size() - 1);
        assertNotNull(screen.findViewById(R.id.fr_lock_screen));
        assertTrue(PlaybackController.isServiceConnected());

        // ButterKnife takes one click per frame, so the looper runs between the clicks
        screen.findViewById(R.id.iv_shuffle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One press moves shuffle to mode 1, and one press of repeat below moves repeat to mode 1
        // as well.
        assertEquals(1, music.get().getShuffleMode());
        screen.findViewById(R.id.iv_repeat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, music.get().getRepeatMode());

        screen.findViewById(R.id.fr_lock_screen).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The 300 ms of looper time lets delayed work from the tap run; the service must have
        // stopped itself and started MainActivity.
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheSettingOffScreenOnStartsNothing() {
        PlayerPreferences.setOnOffPlayLockscreen(app, false);
        LockScreenUtils.registerScreenReceiver(app);

        // The setting is off, so no service start is queued and the helper returns null.
        assertNull(screenOnStartsService());
    }
}
