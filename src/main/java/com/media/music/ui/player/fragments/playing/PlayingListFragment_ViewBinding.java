/*
 * Binds the fragment's RecyclerView by id on top of what BaseFragment_ViewBinding binds. On unbind
 * it clears that field before handing over to the base unbind, and a second unbind throws.
 */
package com.media.music.ui.player.fragments.playing;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.mpmusicforme.R;

public class PlayingListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingListFragment target;

  public PlayingListFragment_ViewBinding(PlayingListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rvPlayingSongs = Utils.findRequiredViewAsType(source, R.id.rv_playing_songs, "field 'rvPlayingSongs'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPlayingSongs = null;

    super.unbind();
  }
}
