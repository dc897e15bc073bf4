/*
 * Looks up MainActivity's views in source by id and stores them in the activity's fields. The
 * Butter Knife Utils helpers throw when a required view is absent or of the wrong type. The
 * constructor runs the base bindings first. unbind clears these fields and the one click listener
 * before calling the base unbind, which is the reverse order of binding.
 */
package com.media.music.ui.main;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionMenu;
import com.media.music.ui.base.BaseActivity_ViewBinding;
import com.media.music.ui.custom.smarttablayout.SmartTabLayout;
import com.mpmusicforme.R;

/**
 * Binds MainActivity's pager, tab strip, player slot, splash, loading overlay, playlist menu, app
 * bar and banner container after the base class bindings; the loading overlay's click goes to
 * fakeClickProgress.
 */
public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  /**
   * The loading view is kept only so unbind can remove the listener set on it.
   */
  private View progressLoadingView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    progressLoadingView = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs the re-enable it
    // posts, so a quick double tap calls fakeClickProgress once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClickProgress();
      }
    });
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.pager_tab, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.pager_main, "field 'pagerMain'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.rl_splash, "field 'rlSplash'", RelativeLayout.class);
    target.fabCreatePlaylist = Utils.findRequiredViewAsType(source, R.id.fab_create_playlist, "field 'fabCreatePlaylist'", FloatingActionMenu.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Unbinding twice throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so this binding drops its hold on the
    // activity.
    this.target = null;

    target.mProgressLoading = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.frPlayerControls = null;
    target.mainScreen = null;
    target.rlSplash = null;
    target.fabCreatePlaylist = null;
    target.appBarLayout = null;
    target.llBannerBottom = null;

    // The listener refers to target, so it is removed to stop later clicks from reaching the
    // unbound activity.
    progressLoadingView.setOnClickListener(null);
    progressLoadingView = null;

    // The base fields are cleared last, mirroring the constructor's call to super first.
    super.unbind();
  }
}
