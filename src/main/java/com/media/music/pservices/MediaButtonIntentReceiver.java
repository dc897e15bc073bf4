/*
 * Turns media-button key events into player command intents sent to MusicService. Most keys map
 * directly to one command, sent on key-down. The headset hook instead counts presses that come
 * less than 400 ms apart and defers the decision through a static Handler, so one, two or three
 * presses become toggle pause, skip and rewind. A partial wake lock with a 10 s timeout is held
 * while a deferred message is pending and released once none remains.
 */
package com.media.music.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

/**
 * Used to control headset playback.
 * Single press: pause/resume
 * Double press: next track
 * Triple press: previous track
 *
 * @see android.content.Intent#ACTION_MEDIA_BUTTON
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    public static final String TAG = MediaButtonIntentReceiver.class.getSimpleName();

    /**
     * Static because each broadcast may arrive at a new receiver instance; the count and time of
     * the last hook press drive the multi-click detection.
     */
    private static int clickCount = 0;
    private static long lastClickTime = 0;

    private static PowerManager.WakeLock wakeLock = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (handleMediaButton(context, intent) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 2) {
                String command = null;
                switch (msg.arg1) {
                    case 1:
                        command = "com.media.music.mp3.musicplayer.togglepause";
                        break;
                    case 2:
                        command = "com.media.music.mp3.musicplayer.skip";
                        break;
                    case 3:
                        command = "com.media.music.mp3.musicplayer.rewind";
                        break;
                }
                if (command != null) {
                    sendPlayerCommand((Context) msg.obj, command);
                }
            }
            // Runs after every message so the wake lock is dropped once no click message is
            // pending.
            releaseWhenIdle();
        }
    };

    static void releaseWhenIdle() {
        releaseWakeLock();
    }

    /**
     * Returns true only for a key-down, non-repeat event of a mapped key; other intents, events
     * without a KeyEvent, and unmapped keys return false.
     */
    public static boolean handleMediaButton(final Context context, final Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            final KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }
            final int keycode = event.getKeyCode();
            final int action = event.getAction();
            final long eventtime = event.getEventTime();

            String command = null;
            switch (keycode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "com.media.music.mp3.musicplayer.stop";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    command = "com.media.music.mp3.musicplayer.togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.media.music.mp3.musicplayer.skip";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.media.music.mp3.musicplayer.rewind";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "com.media.music.mp3.musicplayer.play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // The state extra chooses between pause and play; when it is absent, play is
                    // sent.
                    if (intent.getBooleanExtra("state", false)) {
                        command = "com.media.music.mp3.musicplayer.pause";
                    } else {
                        command = "com.media.music.mp3.musicplayer.play";
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "com.media.music.mp3.musicplayer.togglepause";
                    break;
            }
            if (command != null) {
                // Key-up events and held-key repeats return false and leave an ordered broadcast
                // to continue.
                if (action == KeyEvent.ACTION_DOWN) {
                    if (event.getRepeatCount() == 0) {
                        // Only consider the first event in a sequence, not the repeat events.
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            // A press 400 ms or more after the previous one starts a new sequence.
                            if (eventtime - lastClickTime >= 400) {
                                clickCount = 0;
                            }
                            clickCount++;
                            // Each press cancels the pending message and schedules a new one, so
                            // only the last press of a burst fires; presses at 0 and 200 ms give
                            // count 2 and a skip at 600 ms.
                            handler.removeMessages(2);
                            final Message msg = handler.obtainMessage(2, clickCount, 0, context);

                            // The third press is sent at once and the count reset, so a fourth
                            // press starts a new sequence.
                            long delay = clickCount < 3 ? 400 : 0;
                            if (clickCount >= 3) {
                                clickCount = 0;
                            }
                            lastClickTime = eventtime;
                            sendDelayed(context, msg, delay);
                        } else {
                            sendPlayerCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void sendPlayerCommand(Context context, String command) {
        final Intent intent = new Intent(context, MusicService.class);
        intent.setAction(command);
        // On Android O and later the service is started with startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private static void sendDelayed(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            final PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
            // Not reference counted, so a single release frees it however many times acquire ran.
            wakeLock.setReferenceCounted(false);
        }

        // The 10 s timeout frees the lock even if the handler never runs.
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }

    private static void releaseWakeLock() {
        // Keeps the lock while another click message is still queued.
        if (handler.hasMessages(2)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
