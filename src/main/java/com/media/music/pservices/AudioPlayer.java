/*
 * Plays tracks through android.media.MediaPlayer, keeping one current player and, when gapless
 * playback is on, a second already prepared player chained with setNextMediaPlayer. playTrack
 * prepares the current player synchronously and setNextTrack prepares the follower. onCompletion
 * then either swaps the follower in and reports that the next track started, or reports plain
 * completion. Timer-driven fades ramp the current player's volume in steps of 0.02 when the
 * preference is on and the track is longer than ten seconds. The prepared flag guards the query
 * methods, which return -1 instead of throwing.
 */
package com.media.music.pservices;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.pservices.playback.PlaybackEngine;
import com.media.music.pservices.settings.PlayerSettings;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An {@link PlaybackEngine} implementation using Android
 * {@link android.media.MediaPlayer} instance.
 */

public class AudioPlayer implements PlaybackEngine,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final String TAG = "a";
    private Context context;

    /**
     * The current player; it is replaced on error and on a gapless handover, so no other code
     * should hold on to an old instance.
     */
    private MediaPlayer player;
    private PlaybackListener listener;
    /**
     * True only after a successful prepare of the current player; reset and onError clear it.
     */
    private boolean prepared;

    /**
     * Prepared follower for gapless playback, or null; it is owned here and released whenever it
     * is replaced.
     */
    private MediaPlayer nextPlayer;

    //fade in and out
    private float volume = 0;
    /**
     * Fade-in and fade-out share one timer and task; starting either fade cancels the previous
     * pair, so only one ramp runs at a time.
     */
    private Timer fadeTimer;
    private TimerTask fadeTask;

    public AudioPlayer(Context context) {
        this.context = context;
        this.player = new MediaPlayer();
        this.prepared = false;
        // A partial wake lock keeps the CPU running during playback while the screen is off.
        player.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    @Override
    public boolean playTrack(String path) {
        prepared = false;
        prepared = prepareSource(player, path);
        if (this.prepared) {
            // A new track invalidates any queued follower, so it is detached and released; callers
            // queue the next track afterwards.
            setNextTrack(null);
        }
        return prepared;
    }

    private boolean prepareSource(MediaPlayer mp, String path) {
        if (context == null) return false;
        try {
            // reset returns the player to idle so a new data source can be set, even if it was
            // playing.
            mp.reset();
            mp.setOnPreparedListener(null);
            if (path.startsWith("content://")) {
                mp.setDataSource(this.context, Uri.parse(path));
            } else {
                mp.setDataSource(path);
            }
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Blocking prepare; any failure up to here returns false, and no listeners get
            // attached.
            mp.prepare();
        } catch (Exception e) {
            return false;
        }
        mp.setOnCompletionListener(this);
        mp.setOnErrorListener(this);

        // Announces the audio session so that equalizer and other effect apps can attach to it.
        final Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        context.sendBroadcast(intent);
        return true;
    }

    @Override
    public void setNextTrack(String path) {
        if (context == null) return;
        try {
            // Detaches any chained follower before it is released; an IllegalArgumentException is
            // logged and ignored, while an IllegalStateException ends the call.
            player.setNextMediaPlayer(null);
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "Next media player is current one, continuing");
        } catch (IllegalStateException e) {
            Log.e(TAG, "Media player not initialized!");
            return;
        }
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }
        // A null path only clears the follower.
        if (path == null){
            return;
        }

        // With gapless off, no follower is prepared, and the track change is left to
        // onPlaybackCompleted.
        if (PlayerSettings.getInstance(context).isGaplessEnabled()){
            nextPlayer = new MediaPlayer();
            nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // Sharing the current session id keeps audio effects attached across the handover.
            nextPlayer.setAudioSessionId(getAudioSessionId());
            if (prepareSource(nextPlayer, path)) {
                try {
                    player.setNextMediaPlayer(nextPlayer);
                } catch (IllegalArgumentException | IllegalStateException e) {
                    Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                    // If chaining fails, the prepared follower is released rather than kept.
                    if (nextPlayer != null) {
                        nextPlayer.release();
                        nextPlayer = null;
                    }
                }
            } else {
                if (nextPlayer != null) {
                    nextPlayer.release();
                    nextPlayer = null;
                }
            }
        }
    }

    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return prepared;
    }

    @Override
    public boolean play() {
        // Player.start may raise IllegalStateException
        // if the player is in idle, or in an invalid state.
        try {
            player.start();
            // startFadeIn only ramps when the preference and track length allow; otherwise the
            // volume is left as it is.
            startFadeIn();
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }

    public void reset() {
        player.reset();
        prepared = false;
    }

    @Override
    public void release() {
        reset();
        player.release();
        if (nextPlayer != null)
            nextPlayer.release();
    }

    @Override
    public boolean pause() {
        // Player.pause may raise IllegalStateException
        // if the player is in idle, or in an invalid state.
        try {
            player.pause();
        } catch (IllegalStateException e) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Checks prepared first, so an unprepared player reports false.
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        // Returns -1 both before prepare and when the player rejects the call.
        if (!prepared) return -1;
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (!prepared) return -1;
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    @Override
    public int seekTo(int whereto) {
        try {
            // Player.seekTo may raise IllegalStateException
            // if the player is in idle, or in an invalid state.
            player.seekTo(whereto);
        } catch (IllegalStateException e) {
            return -1;
        }
        // Returns the requested position, not where the player actually lands; -1 if the player
        // refused.
        return whereto;
    }

    /**
     * Set volume for left and right speaker
     */
    @Override
    public boolean setVolume(float volume) {
        try {
            player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                return false;
            }
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public void startFadeIn() {
        if (PlayerPreferences.isOnOffFadeVolume(context)) {
            // Only tracks longer than 10,000 ms fade.
            if (player.getDuration() > 10 * 1000) {
                volume = 0;
                if (fadeTimer != null) {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                }
                fadeTimer = new Timer(true);
                // A step of 0.02 every 100 ms takes the volume from 0 to 1.0 in about 50 ticks,
                // roughly 5 seconds.
                final float step = (1.0f / 50);
                if (fadeTask != null) {
                    fadeTask.cancel();
                }
                fadeTask = new TimerTask() {
                    @Override
                    public void run() {
                        // stepVolumeUp applies the current value before adding the step, so the
                        // first tick sets volume 0 and each later applied value lags the counter
                        // by one step.
                        stepVolumeUp(step);
                        Log.i("AAAAAAAAAA", "VOLUMN: " + volume);
                        // The task cancels itself and its timer once the counter reaches 1.0.
                        if (volume >= 1.0f) {
                            fadeTimer.cancel();
                            fadeTimer.purge();
                            fadeTask.cancel();
                        }
                    }
                };
                  /* Run a fade step every 100 ms */
                fadeTimer.schedule(fadeTask, 100, 100);
            }
        }
    }

    @Override
    public void startFadeOut() {
        if (PlayerPreferences.isOnOffFadeVolume(context)) {
            if (player.getDuration() > 10 * 1000) {
                // Player.setVolume may raise IllegalStateException
                // if the player is in idle, or in an invalid state.
                player.setVolume(0, 0);
                // The ramp counts down from full volume in the same 0.02 steps every 100 ms.
                volume = 1.0f;
                final float step = (1.0f / 50);
                if (fadeTimer != null) {
                    fadeTimer.cancel();
                    fadeTimer.purge();
                }
                fadeTimer = new Timer(true);
                if (fadeTask != null) {
                    fadeTask.cancel();
                }
                fadeTask = new TimerTask() {
                    @Override
                    public void run() {
                        stepVolumeDown(step);
                        // At zero the timer stops and volume is restored to 1.0, so the next track
                        // does not start silent.
                        if (volume <= 0) {
                            fadeTimer.cancel();
                            fadeTimer.purge();
                            fadeTask.cancel();
                            volume = 1.0f;
                            player.setVolume(volume, volume);
                        }
                    }
                };
                  /* Run a fade step every 100 ms */
                fadeTimer.schedule(fadeTask, 100, 100);
            }
        }
    }

    /**
     * Runs on the timer thread; if setVolume throws IllegalStateException, the trace is printed
     * and the counter is not advanced.
     */
    private void stepVolumeUp(float step) {
        try {
            player.setVolume(volume, volume);
            volume += step;
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void stepVolumeDown(float step) {
        try {
            player.setVolume(volume, volume);
            volume -= step;
        } catch (IllegalStateException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The failed player is released and replaced by a new idle player with the same wake mode;
        // the new player has no source or listeners until playTrack prepares it.
        prepared = false;
        player.release();
        this.player = new MediaPlayer();
        player.setWakeMode(this.context, PowerManager.PARTIAL_WAKE_LOCK);
        if (context != null) ToastUtils.showToast(context, R.string.unplayable_file);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Only a completion of the current player with a queued follower counts as a gapless
        // handover; setNextMediaPlayer has already started the follower, so it simply becomes the
        // current player.
        if (mp == player && nextPlayer != null) {
            // We have next player, it means gapless is enabled and hopefully all went good before
            this.prepared = false;
            this.player.release();
            this.player = nextPlayer;
            // The follower went through prepareSource, so it is marked prepared and already
            // carries the completion and error listeners.
            this.prepared = true;
            this.nextPlayer = null;
            if (listener != null) {
                listener.onNextTrackStarted();
            }
        } else if (listener != null) {
            // Without a follower, the listener decides what plays next.
            listener.onPlaybackCompleted();
        }
    }
}
