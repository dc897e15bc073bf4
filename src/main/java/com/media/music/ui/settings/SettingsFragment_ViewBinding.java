/*
 * Wires the settings screen's views into SettingsFragment's fields and routes their clicks, check
 * changes and touches to the fragment's handlers, then undoes all of it on unbind. The constructor
 * looks up each required view and registers each handler through click, checked or touched, and
 * each of these helpers records the view in boundViews. unbind may run once; afterwards the
 * fragment's fields are null, every recorded view has its listeners removed, and the base binding
 * is released.
 */
package com.media.music.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the settings rows, switches and their click, check and touch handlers; it extends the base
 * binding, so the base fields are bound too.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the binding as cleared.
   */
  private SettingsFragment fragment;

  // Every view that got a listener, so unbind can remove them all.
  private final List<View> boundViews = new ArrayList<>();

  public SettingsFragment_ViewBinding(SettingsFragment fragment, View source) {
    // Runs first, so the base binding's fields are set before this class binds its own.
    super(fragment, source);

    // Kept so unbind can reach the same fragment and detect a second call.
    this.fragment = fragment;

    // Each lookup throws with the quoted field name when the id is missing or, for the AsType
    // form, when the view has another class, so a layout change fails at bind time rather than
    // later.
    fragment.swAlbumType = Utils.findRequiredViewAsType(source, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    fragment.swFadeVolume = Utils.findRequiredViewAsType(source, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    fragment.swShakeHand = Utils.findRequiredViewAsType(source, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    fragment.swLockScreen = Utils.findRequiredViewAsType(source, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    fragment.swRememberPlayedPosition = Utils.findRequiredViewAsType(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    fragment.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
    fragment.rlGift = Utils.findRequiredViewAsType(source, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    fragment.llSettingShakeChangeSong = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong'");
    fragment.llSettingFadeVolume = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume'");
    fragment.llGetProVersion = Utils.findRequiredViewAsType(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    fragment.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    fragment.sw_hide_song = Utils.findRequiredViewAsType(source, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
    fragment.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);

    // These four views must be CompoundButtons, because checked casts them; another view type
    // under one of these ids throws ClassCastException here.
    checked(source, R.id.tg_album_type, (b, isChecked) -> fragment.onCheckedChanged(b, isChecked));
    checked(source, R.id.tg_fade_volume, (b, isChecked) -> fragment.onCheckedChangedFadeVolume(b, isChecked));
    checked(source, R.id.sw_remember_played_position, (b, isChecked) -> fragment.onCheckedRememberLocation(b, isChecked));
    checked(source, R.id.tg_shake_change_song, (b, isChecked) -> fragment.onCheckedChangeShakeSong(b, isChecked));

    // The handler's boolean goes back to Android: true consumes the touch so the switch does not
    // toggle on its own, false lets it toggle as usual; the cast matches the SwitchCompat fields
    // bound above.
    touched(source, R.id.tg_play_lockscreen, (v, event) -> fragment.onSwitchLockScreen((SwitchCompat) v, event));
    touched(source, R.id.sw_hide_song, (v, event) -> fragment.onSwitchHideSong((SwitchCompat) v, event));

    // Only this row passes the tapped view on; every other row calls a handler without arguments.
    click(source, R.id.ll_settings_grid_view, v -> fragment.OnClick(v));
    click(source, R.id.ll_settings_fade_volume, v -> fragment.onClickFadeVolume());
    click(source, R.id.ll_settings_shake_change_song, v -> fragment.onClickShakeHand());
    click(source, R.id.ll_settings_lock_screen, v -> fragment.onClickPlayOnScreen());
    click(source, R.id.ll_settings_scan_media, v -> fragment.onScanMusic());
    click(source, R.id.ll_settings_black_list, v -> fragment.onExcludeSongs());
    click(source, R.id.ll_settings_show_remember_location_remind, v -> fragment.onShowRememberNote());
    click(source, R.id.ll_settings_get_pro_version, v -> fragment.onGetProVersion());
    click(source, R.id.ll_settings_feedback, v -> fragment.onFeedback());
    click(source, R.id.ll_settings_rate_us, v -> fragment.onRateUs());
    click(source, R.id.ll_settings_change_theme, v -> fragment.onChangeThemes());
    click(source, R.id.ll_settings_change_language, v -> fragment.onChangeLanague());
    click(source, R.id.ll_settings_share_app, v -> fragment.onShareApp());
    click(source, R.id.ll_settings_gift, v -> fragment.onOpenGift());
    click(source, R.id.ll_settings_hiden_tab, v -> fragment.onHidenTabs());
    click(source, R.id.ll_settings_choose_duration_hide_song, v -> fragment.onDurationHideSong());
    click(source, R.id.ll_settings_timer, v -> fragment.onSleepTimer());
    click(source, R.id.ll_settings_smartshare, v -> fragment.onClickSmartShare());
  }

  private void click(View source, int id, View.OnClickListener handler) {
    // The quoted method name is only used in the error message, and every click row shares it.
    View view = Utils.findRequiredView(source, id, "method 'onClick'");
    // The debouncing listener drops taps that come right after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        handler.onClick(v);
      }
    });
    // Recorded so unbind can remove this listener.
    boundViews.add(view);
  }

  private void checked(View source, int id, CompoundButton.OnCheckedChangeListener handler) {
    // A missing view throws in the lookup, before the cast.
    View view = Utils.findRequiredView(source, id, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(handler);
    boundViews.add(view);
  }

  private void touched(View source, int id, View.OnTouchListener handler) {
    View view = Utils.findRequiredView(source, id, "method 'onTouch'");
    // Replaces any touch listener already set on the view.
    view.setOnTouchListener(handler);
    boundViews.add(view);
  }

  @Override
  public void unbind() {
    // Local copy, so the fields can still be cleared after the binding is marked as cleared.
    SettingsFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before anything else, so a repeated unbind throws instead of running twice.
    this.fragment = null;

    fragment.swAlbumType = null;
    fragment.swFadeVolume = null;
    fragment.swShakeHand = null;
    fragment.swLockScreen = null;
    fragment.swRememberPlayedPosition = null;
    fragment.tvSettingLanauge = null;
    fragment.rlGift = null;
    fragment.llSettingShakeChangeSong = null;
    fragment.llSettingFadeVolume = null;
    fragment.llGetProVersion = null;
    fragment.tvSettingsVersion = null;
    fragment.sw_hide_song = null;
    fragment.tv_hide_short_time = null;

    // All three listener kinds are cleared on each view, whatever kind it got; setting null on an
    // unused kind does nothing. Dropping the lambdas also drops their references to the fragment.
    for (View view : boundViews) {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
      if (view instanceof CompoundButton) {
        ((CompoundButton) view).setOnCheckedChangeListener(null);
      }
    }
    // Emptied so this binding no longer holds the views.
    boundViews.clear();

    // The base fields are released last, after this class's own.
    super.unbind();
  }
}
