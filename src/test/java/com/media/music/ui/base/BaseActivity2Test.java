/*
 * Drives MainActivity through Robolectric to check that its playback and lifecycle listener lists
 * forward calls to registered views, and stop once a view is removed. A Recorder is both a
 * BaseFrameView and a PlaybackListener and appends one word per callback, so each test compares
 * the whole call sequence as one string. Each test calls start() first; it grants storage access,
 * binds the music service and brings the activity up to resumed before any listener is added.
 */
package com.media.music.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.media.music.AppLauncher;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.view.BaseFrameView;
import com.media.music.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivity2Test {

    /** Records the callbacks it hears, in order. */
    private static class Recorder extends BaseFrameView implements PlaybackListener {
        /**
         * Filled in callback order, and toString renders it as "[a, b]" for the string
         * comparisons.
         */
        final List<String> calls = new ArrayList<>();

        Recorder(MainActivity activity) {
            super(activity);
        }

        /**
         * Left empty so that building a Recorder adds no views and records nothing.
         */
        @Override public void initView() { }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onDestroyView() { calls.add("destroyView"); }
        @Override public void onServiceConnected() { calls.add("connected"); }
        @Override public void onServiceDisconnected() { calls.add("disconnected"); }
        @Override public void onPlayingMetaChanged() { calls.add("meta"); }
        @Override public void onQueueChanged() { calls.add("queue"); }
        @Override public void onPlayStateChanged() { calls.add("state"); }
        @Override public void onMediaStoreChanged() { calls.add("mediastore"); }
        @Override public void onRepeatModeChanged() { calls.add("repeat"); }
        @Override public void onShuffleModeChanged() { calls.add("shuffle"); }
    }

    private ActivityController<MainActivity> start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Called before the activity is built, so the service is already bound when setup runs.
        AppLauncher.bindMusicService(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void theServiceBroadcastsReachThePlaybackListenersUntilRemoved() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        Recorder recorder = new Recorder(activity);
        activity.addPlaybackListener(recorder);
        for (String action : new String[]{"metachanged", "playstatechanged", "queuechanged",
                "shufflemodechanged", "repeatmodechanged", "mediastorechanged"}) {
            // Each action is sent under the same prefix, and the order of this array fixes the
            // order expected in the assertion below.
            activity.sendBroadcast(new Intent("com.media.music.mp3.musicplayer." + action));
        }
        shadowOf(Looper.getMainLooper()).idle();
        activity.removePlaybackListener(recorder);
        // Sent after removal, so the single "meta" in the expected list shows this one was not
        // delivered.
        activity.sendBroadcast(new Intent("com.media.music.mp3.musicplayer.metachanged"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[meta, state, queue, shuffle, repeat, mediastore]", recorder.calls.toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void lifecycleListenersFollowTheActivityUntilRemoved() {
        ActivityController<MainActivity> controller = start();
        Recorder kept = new Recorder(controller.get());
        Recorder removed = new Recorder(controller.get());
        controller.get().addLifecycleListener(kept);
        controller.get().addLifecycleListener(removed);
        controller.get().removeLifecycleListener(removed);

        // The activity was already resumed by setup before the listeners were added, so only the
        // resume after the first pause is recorded, followed by destroyView from destroy. Recorder
        // records no pause or stop.
        controller.pause().resume().pause().stop().destroy();

        assertEquals("[resume, destroyView]", kept.calls.toString());
        assertEquals("[]", removed.calls.toString());
    }
}
