/*
 * Lists folders as checkable rows and keeps the list of rows the user has ticked. Each row holder
 * picks its button and avatar icons once, from the adapter's mode, when it is created. Binding a
 * position fills in the name and path, syncs the checkbox with the shared selection and wires
 * three click handlers. Row taps toggle selection locally, while the show and info buttons hand
 * the folder and its position to the listener supplied by the owning screen.
 */
package com.media.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Folder;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Folder> folders;

    /**
     * Ticked folders in tap order. The owning screen reads this after a show action and empties it
     * through clearSelection.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private OnFolderActionListener listener;
    private boolean excludeMode = false;

    private Context context;

    /**
     * The folder list is stored as given, not copied, so the caller can refill it and call
     * notifyDataSetChanged to update the rows.
     */
    public FolderSelectAdapter(Context context, List<Folder> folders, boolean excludeMode, OnFolderActionListener listener) {
        this.context = context;
        this.folders = folders;
        this.excludeMode = excludeMode;
        this.listener = listener;
    }

    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // The icons depend only on the mode, so they are set once per holder rather than on
            // every bind. Exclude mode gives the show icon and the blacklist avatar.
            if (excludeMode) {
                btnShow.setImageResource(R.drawable.show);
                ToastUtils.loadImage(view.getContext(), R.drawable.folder_blacklist,  R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(view.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }


        @Override
        protected void clear() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // Holders are recycled, so the checkbox is reset from the selection on every bind, not
            // only set when the folder is selected.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            itemView.setOnClickListener((View v) -> {
                if (selectedFolders.contains(folder)) {
                    selectedFolders.remove(folder);
                    cbItemFolderSelected.setChecked(false);
                } else {
                    selectedFolders.add(folder);
                    cbItemFolderSelected.setChecked(true);
                }
            });

            // Adds the folder to the selection before notifying the listener, so the message the
            // screen shows afterwards can read the folder's name from it.
            btnShow.setOnClickListener((View v) -> {
                selectedFolders.add(folder);
                listener.onExclude(position, folder);
            });

            btnInfo.setOnClickListener((View v) -> {
                listener.onInfo(position, folder);
            });
        }
    }
}
