/*
 * Connects SongToPlaylistActivity's annotated view fields to the views in its layout, wires the
 * create-playlist button, and undoes it all on unbind. The constructor looks up each view by id
 * with ButterKnife's Utils. A lookup fails with a message naming the field when a required view is
 * missing or has the wrong type. unbind may be called only once, and the target reference serves
 * as the marker of whether bindings are live.
 */
package com.media.music.ui.playlist.addsong.song;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.mpmusicforme.R;

public class SongToPlaylistActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SongToPlaylistActivity target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View createPlaylistView;

  public SongToPlaylistActivity_ViewBinding(final SongToPlaylistActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbarSongToPl = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarSongToPl'", Toolbar.class);
    target.appBarSongToPl = Utils.findRequiredViewAsType(source, R.id.app_bar_song_to_pl, "field 'appBarSongToPl'", AppBarLayout.class);
    target.rvSongToPlData = Utils.findRequiredViewAsType(source, R.id.rv_song_to_pl_data, "field 'rvSongToPlData'", RecyclerView.class);
    View view;
    // The button is looked up once and serves both the field and the click listener; the
    // description names both uses, so a missing view reports each.
    view = Utils.findRequiredView(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist' and method 'onCreatePlaylist'");
    target.fabCreatePlaylist = Utils.castView(view, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionButton.class);
    createPlaylistView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onCreatePlaylist once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreatePlaylist();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    target.ivSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongToPlNoPl'", ImageView.class);
    target.tvSongToPlNoPl = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongToPlNoPl'", TextView.class);
  }

  @Override
  public void unbind() {
    SongToPlaylistActivity target = this.target;
    // A second call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSongToPl = null;
    target.appBarSongToPl = null;
    target.rvSongToPlData = null;
    target.fabCreatePlaylist = null;
    target.llBannerBottom = null;
    target.container = null;
    target.llAdsContainerEmptySong = null;
    target.ivSongToPlNoPl = null;
    target.tvSongToPlNoPl = null;

    // Removing the listener drops its reference to the activity.
    createPlaylistView.setOnClickListener(null);
    createPlaylistView = null;

    // The base class clears its own bindings last.
    super.unbind();
  }
}
