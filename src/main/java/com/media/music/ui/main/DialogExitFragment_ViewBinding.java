/*
 * Connects DialogExitFragment to its inflated layout. The constructor stores the ad container in
 * the fragment's field and forwards checkbox changes to onCheckedChanged and clicks on the exit
 * and cancel texts to onExitApp and onCancel. unbind undoes each of these steps and can run only
 * once per instance.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mpmusicforme.R;

public class DialogExitFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private DialogExitFragment target;

  private View checkBoxNeverShow;

  private View exitView;

  private View cancelView;

  public DialogExitFragment_ViewBinding(final DialogExitFragment target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing from the layout; the quoted text names
    // the field or method in that error message.
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_exit, "field 'llAdsContainerExit'", RelativeLayout.class);
    checkBoxNeverShow = Utils.findRequiredView(source, R.id.cb_never_show_again, "method 'onCheckedChanged'");
    ((CompoundButton) checkBoxNeverShow).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCheckedChanged(p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onExitApp'");
    exitView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one is
    // handled, so a double tap calls onExitApp only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExitApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DialogExitFragment target = this.target;
    // A second unbind call fails here instead of dereferencing the listeners that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsContainerExit = null;

    ((CompoundButton) checkBoxNeverShow).setOnCheckedChangeListener(null);
    checkBoxNeverShow = null;
    exitView.setOnClickListener(null);
    exitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
