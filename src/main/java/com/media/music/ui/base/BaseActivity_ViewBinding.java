/*
 * Sets a BaseActivity's three ad view fields from the given root view, and clears them again on
 * unbind. The optional lookup leaves a field null when the layout has no view with that id.
 */
package com.media.music.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpmusicforme.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity activity;

  public BaseActivity_ViewBinding(BaseActivity activity, View view) {
    this.activity = activity;

    activity.llAdsRoot = Utils.findOptionalViewAsType(view, R.id.ll_ads_root, "field 'llAdsRoot'", LinearLayout.class);
    activity.llAdsMsg = Utils.findOptionalViewAsType(view, R.id.ll_ads_msg, "field 'llAdsMsg'", LinearLayout.class);
    activity.flAdsArea = Utils.findOptionalViewAsType(view, R.id.fl_ads_area, "field 'flAdsArea'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = activity;
    // unbind may run only once: the activity reference is cleared on the first call, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.llAdsRoot = null;
    target.llAdsMsg = null;
    target.flAdsArea = null;
  }
}
