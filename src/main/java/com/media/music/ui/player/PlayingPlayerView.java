/*
 * Builds the player controls in code, forwards each button and the seek bar to PlaybackController,
 * and redraws from it. updatePlayer sets text, icons and the bar range from the current song and
 * modes, then restarts progressUpdater on the handler; that runnable keeps the bar moving while
 * playback runs. A seek drag stops the updater, and releasing the bar restarts it through
 * updatePlayer. A disconnect or leaving the window stops it. The bar, getPosition and
 * song.duration share one unit, since all three feed setProgress, setMax and formatTime.
 */
package com.media.music.ui.player;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;
import com.media.music.utils.AppUtils;
import com.mpmusicforme.R;

/**
 * The player's controls: title and artist, a seek bar with position and duration, play/pause,
 * previous, next, shuffle and repeat. Every playback callback redraws it.
 */
public class PlayingPlayerView extends FrameLayout implements PlaybackListener {

    private TextView tvSongTitle;
    private TextView tvSongArtist;
    private TextView tvPosition;
    private TextView tvDuration;
    private SeekBar sbPlayingSong;
    private ImageView ivPlay;
    private ImageView ivShuffle;
    private ImageView ivRepeat;

    /**
     * Handler() binds to the constructing thread's looper, the main thread for a view, so the
     * runnable may touch the views.
     */
    private Handler progressHandler = new Handler();

    /**
     * Moves the bar every 250 ms and reschedules itself only while playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // When playback is paused, the last post draws the position once and the loop stops
            // until updatePlayer posts again.
            int position = PlaybackController.getPosition();
            sbPlayingSong.setProgress(position);
            tvPosition.setText(AppUtils.formatTime(position));
            if (PlaybackController.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }
    };

    public PlayingPlayerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_playing_player, this, true);
        tvSongTitle = findViewById(R.id.tv_song_title);
        tvSongArtist = findViewById(R.id.tv_author);
        tvPosition = findViewById(R.id.startTime);
        tvDuration = findViewById(R.id.endTime);
        sbPlayingSong = findViewById(R.id.sb_playing_song);
        ivPlay = findViewById(R.id.iv_play);
        ivShuffle = findViewById(R.id.iv_shuffle);
        ivRepeat = findViewById(R.id.iv_repeat);

        ivPlay.setOnClickListener(v -> {
            if (PlaybackController.isPlaying()) {
                PlaybackController.pause();
            } else {
                PlaybackController.resumePlaying();
            }
        });
        findViewById(R.id.iv_prev).setOnClickListener(v -> PlaybackController.playPreviousSong());
        findViewById(R.id.iv_next).setOnClickListener(v -> PlaybackController.playNextSong());
        ivShuffle.setOnClickListener(v -> PlaybackController.toggleShuffleMode());
        ivRepeat.setOnClickListener(v -> PlaybackController.cycleRepeatMode());

        sbPlayingSong.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here, since playback moves go through
                // progressUpdater, which sets the label itself.
                if (fromUser) {
                    tvPosition.setText(AppUtils.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The bar is not moved by playback while the user drags it.
                progressHandler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is made once on release, not during the drag, and updatePlayer restarts
                // the updater stopped at touch start.
                PlaybackController.seekTo(seekBar.getProgress());
                updatePlayer();
            }
        });
        updatePlayer();
    }

    private void updatePlayer() {
        Song song = PlaybackController.getCurrentSong();
        tvSongTitle.setText(song.title);
        tvSongArtist.setText(song.artistName);
        tvDuration.setText(AppUtils.formatTime(song.duration));
        // The max matches the duration, so setProgress(position) fills the bar in proportion; for
        // example, 90000 of 180000 is half.
        sbPlayingSong.setMax((int) song.duration);

        ivPlay.setImageResource(PlaybackController.isPlaying() ? R.drawable.pause : R.drawable.play);
        // Shuffle mode 1 shows as active, and any other value shows as off.
        ivShuffle.setImageResource(PlaybackController.getShuffleMode() == 1 ? R.drawable.shuffle_active : R.drawable.shuffle);
        int repeatMode = PlaybackController.getRepeatMode();
        // Repeat mode 2 shows the repeat-once icon, 1 the repeat icon, and anything else the off
        // icon.
        ivRepeat.setImageResource(repeatMode == 2 ? R.drawable.repeat_once
                : repeatMode == 1 ? R.drawable.repeat : R.drawable.repeat_off);

        // Removing first leaves one pending runnable, because many callbacks call this and each
        // would otherwise start another 250 ms loop.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.post(progressUpdater);
    }

    @Override
    public void onServiceConnected() {
        updatePlayer();
    }

    @Override
    public void onServiceDisconnected() {
        // Polling stops while no service is connected, and onServiceConnected restarts it through
        // updatePlayer.
        progressHandler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onPlayingMetaChanged() {
        updatePlayer();
    }

    @Override
    public void onQueueChanged() {
        updatePlayer();
    }

    @Override
    public void onPlayStateChanged() {
        // A full redraw on a play-state change also reposts the updater, which had stopped itself
        // when playback paused.
        updatePlayer();
    }

    @Override
    public void onMediaStoreChanged() {
        updatePlayer();
    }

    @Override
    public void onRepeatModeChanged() {
        updatePlayer();
    }

    @Override
    public void onShuffleModeChanged() {
        updatePlayer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The loop stops once the view leaves the window, so the handler no longer holds this view
        // through progressUpdater.
        progressHandler.removeCallbacks(progressUpdater);
    }
}
