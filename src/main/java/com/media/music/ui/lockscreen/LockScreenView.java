/*
 * A lock-screen overlay view that shows the current song, a playback progress bar and playback
 * controls, backed by PlaybackController. The constructor binds to the playback service after 500
 * ms; onServiceConnected and each player broadcast caught by PlayerStateReceiver call
 * updateSongInfo, which refreshes the views. A looping Runnable on progressHandler moves the
 * position text and bar every 250 ms while playback runs. Button clicks reach the @OnClick methods
 * through LockScreenView_ViewBinding. onDestroyView undoes the setup: it unbinds the views and the
 * service, stops the progress loop and unregisters the receiver. UnlockListener is told when the
 * user taps the frame to unlock.
 */
package com.media.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.view.BaseFrameView;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.player.fragments.playing.PlayingAdapter;
import com.media.music.ui.settings.SettingsHelper;
import com.media.music.utils.AppUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;

public class LockScreenView extends BaseFrameView implements ServiceConnection {
    private Context context;
    private Unbinder unbinder;
    private View rootView;
    private PlaybackController.ServiceToken serviceToken;

    @BindView(R.id.tvMessage) TextView tvMessage;
    @BindView(R.id.msg_no_song) TextView msgNoSong;
    @BindView(R.id.iv_cover) ImageView ivCover;
    @BindView(R.id.tv_song_title) TextView tvSongTitle;
    @BindView(R.id.tv_author) TextView tvSongArtist;
    @BindView(R.id.startTime) TextView tvPosition;
    @BindView(R.id.pb_playing_song) ProgressBar pbPlayingSong;
    @BindView(R.id.endTime) TextView tvDuration;
    @BindView(R.id.rv_list_song) RecyclerView rvListSong;
    @BindView(R.id.iv_shuffle) AppCompatImageView ivShuffle;
    @BindView(R.id.iv_play) AppCompatImageView ivPlay;
    @BindView(R.id.iv_repeat) AppCompatImageView ivRepeat;
    @BindView(R.id.sb_volume) SeekBar sbVolume;
    @BindView(R.id.fr_lock_screen) FrameLayout frLockScreen;
    @BindView(R.id.ll_control_music) LinearLayout llControlMusic;
    @BindView(R.id.progress_bar) ProgressBar progressBar;

    private Handler progressHandler = new Handler();
    private Handler messageHandler = new Handler();
    private UnlockListener unlockListener;
    private Song currentSong;
    /**
     * Guards registerPlayerReceiver and onDestroyView, so the receiver is registered and
     * unregistered at most once per registration.
     */
    private boolean receiverRegistered;
    private PlayerStateReceiver playerStateReceiver;
    private PlayingAdapter playingAdapter;
    /**
     * Duration of the current song, copied from the Song in updateSongInfo and used as the
     * denominator of the progress percentage.
     */
    private long duration;
    private String emptyText = "";

    /**
     * Progress tick: positions under 1000 ms show the default_position text instead of a formatted
     * time, so 800 ms shows the default text and 61000 ms shows AppUtils.formatTime(61000). The
     * tick reposts itself only while playing, so pausing ends the loop until startProgressUpdate
     * runs again.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int currentPosition = PlaybackController.getPosition();

            if (currentPosition < 1000) {
                tvPosition.setText(R.string.default_position);
            } else {
                tvPosition.setText(AppUtils.formatTime(currentPosition));
            }

            pbPlayingSong.setProgress(AppUtils.getProgressPercent(currentPosition, duration));

            if (PlaybackController.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }
    };

    public LockScreenView(Context context, UnlockListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;

        // Binding is delayed by 500 ms. The token is kept so onDestroyView can unbind, and the
        // connection callbacks arrive on this view.
        new Handler().postDelayed(() -> serviceToken = PlaybackController.bindToService(context, this), 500);
    }

    @Override
    public void initView() {
        context = getContext();

        SettingsHelper.localized(context);

        // Inflated with no parent and then added by hand, so ButterKnife can bind against rootView
        // before it is attached.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);

        prepareViews();
        registerPlayerReceiver();
    }

    /**
     * Resets the layout to its loading state (spinner shown, no-song message and controls hidden,
     * progress 0 of 100) and then tries to fill in the song.
     */
    public void prepareViews() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        updateSongInfo();
    }

    /**
     * Fills the views only when there is a saved current song, the views are bound and the playing
     * queue is non-empty; otherwise the spinner stays up. If the service is connected,
     * updateQueueState then settles the spinner, message and controls either way. Exceptions are
     * caught and printed, so a failed refresh leaves the previous state on screen.
     */
    private void updateSongInfo() {
        try {
            currentSong = PlayerPreferences.getCurrentSong(context);

            if (currentSong != null && unbinder != null
                    && PlaybackController.getPlayingQueue() != null && !PlaybackController.getPlayingQueue().isEmpty()) {
                duration = currentSong.duration;

                tvSongTitle.setText(currentSong.title);
                tvSongTitle.setSelected(true);

                tvSongArtist.setText(currentSong.artistName);

                tvDuration.setText(AppUtils.formatTime(duration));

                ToastUtils.loadImage(context, currentSong.data,
                        R.drawable.ic_img_song_default, ivCover);

                if (playingAdapter != null) {
                    // Repaints the queue list, if an adapter has been set, so its rows follow the
                    // new current song.
                    playingAdapter.notifyDataSetChanged();
                }
                updateControls();

                // Restarting here keeps the position display in step whenever the play state or
                // the song changes.
                startProgressUpdate();

                progressBar.setVisibility(View.GONE);
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }

            if (PlaybackController.isServiceConnected()) {
                updateQueueState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner, then shows the no-song message when the queue is null or empty, or the
     * controls otherwise. The unbinder check skips this before binding.
     */
    public void updateQueueState() {
        if (unbinder != null) {
            progressBar.setVisibility(View.GONE);
            if (PlaybackController.getPlayingQueue() == null || PlaybackController.getPlayingQueue().isEmpty()) {
                msgNoSong.setVisibility(View.VISIBLE);
                llControlMusic.setVisibility(View.GONE);
            } else {
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateControls() {
        //Control play/pause
        if (PlaybackController.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }

        //Control shuffle mode
        updateShuffleMode();

        //Control repeat mode
        updateRepeatMode();
    }

    /**
     * Shuffle mode 1 shows the active icon; every other value shows the inactive one.
     */
    private void updateShuffleMode() {
        if (PlaybackController.getShuffleMode() == 1) {
            ivShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            ivShuffle.setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * Repeat modes 0, 1 and 2 map to the off, repeat-all and repeat-once icons; any other value
     * leaves the current icon unchanged.
     */
    private void updateRepeatMode() {
        int repeatMode = PlaybackController.getRepeatMode();
        if (repeatMode == 0) {
            ivRepeat.setImageResource(R.drawable.repeat_off);
        } else if (repeatMode == 1) {
            ivRepeat.setImageResource(R.drawable.repeat);
        } else if (repeatMode == 2) {
            ivRepeat.setImageResource(R.drawable.repeat_once);
        }
    }

    /**
     * Subscribes to the player's state broadcasts. The flag makes extra calls do nothing, so only
     * one PlayerStateReceiver is ever registered at a time.
     */
    public void registerPlayerReceiver() {
        if (!receiverRegistered) {
            playerStateReceiver = new PlayerStateReceiver();
            IntentFilter f = new IntentFilter();
            f.addAction("com.media.music.mp3.musicplayer.playstatechanged");
            f.addAction("com.media.music.mp3.musicplayer.shufflemodechanged");
            f.addAction("com.media.music.mp3.musicplayer.repeatmodechanged");
            f.addAction("com.media.music.mp3.musicplayer.metachanged");
            f.addAction("com.media.music.mp3.musicplayer.queuechanged");
            f.addAction("com.media.music.mp3.musicplayer.mediastorechanged");
            context.registerReceiver(playerStateReceiver, f);
            receiverRegistered = true;
        }
    }

    public void startProgressUpdate() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }

        // Removing pending ticks first means only one updater chain runs. The first tick comes 250
        // ms after the call.
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 250);
    }

    @OnClick(R.id.iv_play)
    void onPlay() {
        if (PlaybackController.isPlaying()) {
            PlaybackController.pause();
        } else {
            PlaybackController.resumePlaying();
        }
    }

    @OnClick(R.id.iv_prev)
    void onPlayPrevSong() {
        // At the first song with repeat off (mode 0), going back would have no target, so a
        // message is shown for 4 seconds instead. Clearing pending callbacks first gives a
        // repeated tap the full 4 seconds. The null check covers the view having been unbound
        // before the hide runs.
        if (PlaybackController.isFirstSong() && PlaybackController.getRepeatMode() == 0) {
            messageHandler.removeCallbacksAndMessages(null);

            tvMessage.setText(R.string.msg_first_song);
            tvMessage.setVisibility(VISIBLE);
            messageHandler.postDelayed(() -> {
                if (tvMessage != null) {
                    tvMessage.setVisibility(INVISIBLE);
                }
            }, 4000);
        } else {
            PlaybackController.playPreviousSong();
        }
    }

    @OnClick(R.id.iv_next)
    void onPlayNextSong() {
        // Mirrors onPlayPrevSong for the last song: with repeat off, a "last song" message shows
        // for 4 seconds instead of skipping.
        if (PlaybackController.isLastSong() && PlaybackController.getRepeatMode() == 0) {
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.msg_last_song);
            tvMessage.setVisibility(VISIBLE);
            messageHandler.postDelayed(() -> {
                if (tvMessage != null) {
                    tvMessage.setVisibility(INVISIBLE);
                }
            }, 4000);
        } else {
            PlaybackController.playNextSong();
        }
    }

    @OnClick(R.id.iv_shuffle)
    void onSetShuffleMode() {
        PlaybackController.toggleShuffleMode();
    }

    @OnClick(R.id.iv_repeat)
    void onSetRepeatMode() {
        PlaybackController.cycleRepeatMode();
    }

    @OnClick(R.id.fr_lock_screen)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }, 250);
    }

    @Override
    public void onServiceConnected(ComponentName comp, IBinder service) {
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        PlaybackController.unbindFromService(serviceToken);
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressUpdater);
        }

        if (receiverRegistered) {
            context.unregisterReceiver(playerStateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Routes player broadcasts: play-state and metadata changes refresh all song info, and a queue
     * change also refreshes the queue state. Shuffle and repeat changes update only their own
     * icon, and media-store changes are ignored.
     */
    private class PlayerStateReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.media.music.mp3.musicplayer.playstatechanged":
                    updateSongInfo();
                    break;
                case "com.media.music.mp3.musicplayer.metachanged":
                    updateSongInfo();
                    break;
                case "com.media.music.mp3.musicplayer.queuechanged":
                    updateSongInfo();
                    updateQueueState();
                    break;
                case "com.media.music.mp3.musicplayer.mediastorechanged":
                    break;
                case "com.media.music.mp3.musicplayer.shufflemodechanged":
                    updateShuffleMode();
                    break;
                case "com.media.music.mp3.musicplayer.repeatmodechanged":
                    updateRepeatMode();
                    break;
                default:
                    break;
            }
        }
    }
}
