/*
 * Shows the current song from PlaybackController and sends its buttons to the same controller.
 * initView inflates the layout, wires the clicks, registers with the host activity and draws once.
 * Playback callbacks then redraw everything through updateSongInfo, or just the play icon through
 * updatePlayState. onDestroyView unregisters the view. The context must be a BaseActivity2, since
 * it is cast both to register and to open the player.
 */
package com.media.music.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.base.view.BaseFrameView;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

/**
 * The mini player under the tabs: the current song with play/pause and next. A tap elsewhere
 * opens the player screen with request code 12. It listens to its BaseActivity2 itself.
 */
public class PlayerSongView extends BaseFrameView implements PlaybackListener {
    private ImageView ivAvatar;
    private ImageView ivPlay;
    private TextView tvTitle;
    private TextView tvArtist;

    public PlayerSongView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_player_song, this, true);
        ivAvatar = findViewById(R.id.iv_mini_avatar);
        ivPlay = findViewById(R.id.iv_mini_play);
        tvTitle = findViewById(R.id.tv_mini_title);
        tvArtist = findViewById(R.id.tv_mini_artist);
        // Play/pause reads the live state at click time, and the icon follows later through
        // onPlayStateChanged.
        ivPlay.setOnClickListener(v -> {
            if (PlaybackController.isPlaying()) {
                PlaybackController.pause();
            } else {
                PlaybackController.resumePlaying();
            }
        });
        findViewById(R.id.iv_mini_next).setOnClickListener(v -> PlaybackController.playNextSong());
        // The child buttons take their own clicks, so only taps on the rest of the view reach this
        // listener.
        setOnClickListener(v -> ((Activity) getContext()).startActivityForResult(
                new Intent(getContext(), PlayerActivity.class), 12));
        ((BaseActivity2) getContext()).addPlaybackListener(this);
        // The view is drawn once here without waiting for a playback callback.
        updateSongInfo();
    }

    private void updateSongInfo() {
        Song song = PlaybackController.getCurrentSong();
        tvTitle.setText(song.title);
        tvArtist.setText(song.artistName);
        ToastUtils.loadImage(getContext(), song.data, R.drawable.ic_img_song_default, ivAvatar);
        // A full refresh includes the play icon, so callers need not call both methods.
        updatePlayState();
    }

    private void updatePlayState() {
        ivPlay.setImageResource(PlaybackController.isPlaying() ? R.drawable.pause : R.drawable.play);
    }

    /**
     * Public so that the activity can pass its configuration changes on.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity2) getContext()).removePlaybackListener(this);
    }

    @Override
    public void onServiceConnected() {
        // Each connect makes the view visible and refreshes it, while a disconnect leaves both
        // untouched.
        setVisibility(VISIBLE);
        updateSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
    }

    @Override
    public void onPlayingMetaChanged() {
        updateSongInfo();
    }

    @Override
    public void onQueueChanged() {
        updateSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        // Only the icon changes on a state change; title, artist and art stay as they are.
        updatePlayState();
    }

    @Override
    public void onMediaStoreChanged() {
        updateSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
    }

    @Override
    public void onShuffleModeChanged() {
    }
}
