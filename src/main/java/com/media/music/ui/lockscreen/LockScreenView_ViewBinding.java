/*
 * Wires LockScreenView to its layout through ButterKnife. The constructor looks up each required
 * view by id, stores it in the target's package-visible fields, and attaches a
 * DebouncingOnClickListener to each clickable view, which forwards the click to the matching
 * handler on the target. References to those clickable views are kept so unbind can detach their
 * listeners. unbind nulls every view field and listener, and can run only once per binding.
 */
package com.media.music.ui.lockscreen;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mpmusicforme.R;

public class LockScreenView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; the null value marks a binding that has already been cleared.
   */
  private LockScreenView target;

  /**
   * These fields hold the views that have click listeners, so unbind can remove them. No other
   * view keeps a listener.
   */
  private View shuffleView;
  private View playView;
  private View repeatView;
  private View frameView;
  private View prevView;
  private View nextView;

  public LockScreenView_ViewBinding(LockScreenView target, View view) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type. The quoted
    // description names the field in that error.
    target.msgNoSong = Utils.findRequiredViewAsType(view, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
    target.ivCover = Utils.findRequiredViewAsType(view, R.id.iv_cover, "field 'ivCover'", ImageView.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(view, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(view, R.id.tv_author, "field 'tvSongArtist'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(view, R.id.startTime, "field 'tvPosition'", TextView.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(view, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(view, R.id.endTime, "field 'tvDuration'", TextView.class);
    target.rvListSong = Utils.findRequiredViewAsType(view, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
    // Views that are both a field and a click target are found once, cast for the field, then kept
    // for listener removal.
    View shuffle = Utils.findRequiredView(view, R.id.iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
    target.ivShuffle = Utils.castView(shuffle, R.id.iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
    shuffleView = shuffle;
    // DebouncingOnClickListener collapses rapid repeat taps into one call. This matters for
    // toggles such as shuffle, where a double call would cancel itself.
    shuffle.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSetShuffleMode();
      }
    });
    View play = Utils.findRequiredView(view, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
    target.ivPlay = Utils.castView(play, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
    playView = play;
    play.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlay();
      }
    });
    View repeat = Utils.findRequiredView(view, R.id.iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
    target.ivRepeat = Utils.castView(repeat, R.id.iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
    repeatView = repeat;
    repeat.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSetRepeatMode();
      }
    });
    target.sbVolume = Utils.findRequiredViewAsType(view, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    // A tap anywhere on the root frame routes to onUnlockAndOpenApp.
    View frame = Utils.findRequiredView(view, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
    target.frLockScreen = Utils.castView(frame, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
    frameView = frame;
    frame.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUnlockAndOpenApp();
      }
    });
    target.llControlMusic = Utils.findRequiredViewAsType(view, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvMessage = Utils.findRequiredViewAsType(view, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // Previous and next have handlers but no fields, so only the view reference is kept.
    prevView = Utils.findRequiredView(view, R.id.iv_prev, "method 'onPlayPrevSong'");
    prevView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayPrevSong();
      }
    });
    nextView = Utils.findRequiredView(view, R.id.iv_next, "method 'onPlayNextSong'");
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPlayNextSong();
      }
    });
  }

  @Override
  public void unbind() {
    LockScreenView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgNoSong = null;
    target.ivCover = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvPosition = null;
    target.pbPlayingSong = null;
    target.tvDuration = null;
    target.rvListSong = null;
    target.ivShuffle = null;
    target.ivPlay = null;
    target.ivRepeat = null;
    target.sbVolume = null;
    target.frLockScreen = null;
    target.llControlMusic = null;
    target.progressBar = null;
    target.tvMessage = null;

    // Detaching the listeners stops them from calling handlers on a view whose fields are now
    // null.
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    playView.setOnClickListener(null);
    playView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    frameView.setOnClickListener(null);
    frameView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
