/*
 * Wires the five row views of PlayingAdapter.ViewHolder from an inflated row layout and clears
 * them again. The constructor looks up each view by id and throws, naming the quoted field, if a
 * view is missing or of another type. unbind nulls the same fields and may run only once.
 */
package com.media.music.ui.player.fragments.playing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpmusicforme.R;

public class PlayingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayingAdapter.ViewHolder target;

  public PlayingAdapter$ViewHolder_ViewBinding(PlayingAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_playing, "field 'ivItemSongPlaying'", ImageView.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayingAdapter.ViewHolder target = this.target;
    // A second unbind throws instead of silently nulling the fields again; target is cleared first
    // so this check catches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ivItemSongPlaying = null;
    target.tvItemSongDuration = null;
  }
}
