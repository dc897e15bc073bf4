/*
 * Binds the folder-select row's views into the holder's fields, and clears them again. The
 * constructor looks up each view by id in the given source view and casts it to the field's type.
 * unbind drops the holder reference before nulling the fields, so a second unbind throws rather
 * than running twice.
 */
package com.media.music.ui.exclude.item;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpmusicforme.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FolderSelectAdapter.ViewHolder holder;

  public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // Each lookup throws with the quoted field name if the id is missing from the layout or the
    // view found has a different type.
    holder.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
    holder.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
    holder.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
    holder.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
    holder.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
    holder.btnShow = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnShow'", ImageButton.class);
    holder.btnInfo = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btnInfo'", ImageButton.class);
  }

  @Override
  public void unbind() {
    FolderSelectAdapter.ViewHolder holder = this.holder;
    // The reference is nulled on the first call, so this catches an unbind repeated on the same
    // binding.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.cbItemFolderSelected = null;
    holder.ivItemFolderAvatar = null;
    holder.tvItemFolderTitle = null;
    holder.tvItemFolderPath = null;
    holder.rlFolder = null;
    holder.btnShow = null;
    holder.btnInfo = null;
  }
}
