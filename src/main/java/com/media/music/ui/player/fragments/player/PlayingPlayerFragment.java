/*
 * A player page that shows the current song's artwork in a circle that rotates slowly while music
 * plays. Updates arrive from three places. PlaybackListener callbacks come through the host
 * PlayerActivity between onResume and onPause. EventBus Holder events come between onCreateView
 * and onDestroyView. Each layout change rebuilds the animation and resyncs it with playback. When
 * an ad view is placed in the empty container and visible, the avatar is hidden.
 */
package com.media.music.ui.player.fragments.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.media.music.BuildFlags;
import com.media.music.event.Holder;
import com.media.music.data.models.Song;
import com.media.music.player.state.PlayerState;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.custom.CircleImageView;
import com.media.music.ui.player.PlayerActivity;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayingPlayerFragment extends BaseFragment implements PlaybackListener {

    /**
     * Captured in onCreate and cast to PlayerActivity in onResume and onPause, so the host must be
     * that activity.
     */
    private Context context;
    private RotateAnimation rotateAnimation;

    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmpty;

    private Unbinder unbinder;

    public static PlayingPlayerFragment newInstance() {
        Bundle args = new Bundle();
        PlayingPlayerFragment fragment = new PlayingPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playing_player, container, false);
        unbinder = ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);

        // The animation is first created here, and every layout change replaces it and restarts
        // spinning to match the playback state.
        view.addOnLayoutChangeListener((v, i, i1, i2, i3, i4, i5, i6, i7) -> {
            createRotateAnimation();
            syncAnimationWithPlayback();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PlayerActivity) context).addPlaybackListener((PlaybackListener) this);
        // Refreshes the artwork on resume because metadata callbacks are not received while
        // paused.
        setSongAvatar(PlaybackController.getCurrentSong());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((PlayerActivity) context).removePlaybackListener(this);
    }

    @Override
    public void onContentVisible() {
        super.onContentVisible();

        try {
            // The ad is shown only when the feature flag is on, ads are enabled and the page is
            // visible to the user. The callback given to addAdView makes the avatar visible again,
            // and any exception is only printed.
            if (BuildFlags.FEATURE_TWO && !AdUtils.adsDisabled && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmpty, AdHolder.interstitialAd2, view -> {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                });
                if (AdHolder.interstitialAd2 != null
                        && AdHolder.interstitialAd2.getVisibility() == View.VISIBLE) {
                    ivSongAvatar.setVisibility(View.INVISIBLE);
                } else {
                    ivSongAvatar.setVisibility(View.VISIBLE);
                }
            } else {
                ivSongAvatar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected() {

    }

    @Override
    public void onServiceConnected() {
        setSongAvatar(PlaybackController.getCurrentSong());
    }

    @Override
    public void onRepeatModeChanged() {

    }

    @Override
    public void onShuffleModeChanged() {

    }

    @Override
    public void onPlayingMetaChanged() {
        setSongAvatar(PlaybackController.getCurrentSong());
    }

    @Override
    public void onPlayStateChanged() {
        syncAnimationWithPlayback();
    }

    @Override
    public void onMediaStoreChanged() {

    }

    @Override
    public void onQueueChanged() {
        // A queue change stops the spin; it restarts only on a play-state change or a STARTED
        // event.
        setSpinning(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSongAvatar(PlaybackController.getCurrentSong());
        // Runs the ad and visibility check once as soon as the view exists.
        this.onContentVisible();
    }

    private void createRotateAnimation() {
        // One full turn around the centre every 30 s, repeating forever at constant speed.
        rotateAnimation = new RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setSongAvatar(Song song) {
        if (song != null) {
            // The song's data path is the image source; with no song the default drawable is both
            // source and placeholder.
            String path = song.data;
            ToastUtils.loadImage(getContext(), path, R.drawable.ic_img_song_default_big, ivSongAvatar);
        } else {
            ToastUtils.loadImage(getContext(), Integer.valueOf(R.drawable.ic_img_song_default_big),
                    R.drawable.ic_img_song_default_big, ivSongAvatar);
        }
    }

    public void syncAnimationWithPlayback() {
        if (PlaybackController.isPlaying()) {
            setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    public void setSpinning(boolean spinning) {
        if (ivSongAvatar != null) {
            // Any running rotation is cleared first. The start is delayed 200 ms and rechecks that
            // music is playing and the avatar is visible, so a pause or an ad within that gap
            // prevents spinning.
            ivSongAvatar.clearAnimation();
            if (spinning) {
                new Handler().postDelayed(() -> {
                    if (PlaybackController.isPlaying() && ivSongAvatar != null
                            && ivSongAvatar.getVisibility() == View.VISIBLE) {
                        ivSongAvatar.startAnimation(rotateAnimation);
                    }
                }, 200);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Holder holder) {
        // Only STARTED spins; every other state stops.
        if (holder.getTab() == PlayerState.STARTED) {
            setSpinning(true);
        } else {
            setSpinning(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here matches the registration in onCreateView.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
