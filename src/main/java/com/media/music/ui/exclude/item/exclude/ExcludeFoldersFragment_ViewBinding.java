/*
 * Wires the exclude-folder screen's views into its fields and its add button to its click method,
 * on top of the base fragment binding. unbind nulls the fragment reference first, so a repeated
 * call throws. It then clears each field and the click listener, and finally lets the base class
 * release its own bindings.
 */
package com.media.music.ui.exclude.item.exclude;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.mpmusicforme.R;

public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ExcludeFoldersFragment fragment;

  private View fabView;

  public ExcludeFoldersFragment_ViewBinding(ExcludeFoldersFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
    fragment.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    fragment.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    fragment.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // The button is looked up once and serves both as the fab field and as the click target. The
    // debouncing listener ignores clicks that follow too closely on another.
    View view = Utils.findRequiredView(source, R.id.fab_add_exclude_folder, "field 'fab' and method 'OnClick'");
    fragment.fab = Utils.castView(view, R.id.fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
    // Kept so unbind can still remove the click listener after the fab field is nulled.
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ExcludeFoldersFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.rvExInSongs = null;
    fragment.ivSongNoSong = null;
    fragment.tvSongNoSong = null;
    fragment.llAdsContainerEmptySong = null;
    fragment.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;

    super.unbind();
  }
}
