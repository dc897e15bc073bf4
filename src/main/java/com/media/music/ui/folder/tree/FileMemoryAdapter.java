/*
 * Turns a list of FileInfo into folder-browser rows. onCreateViewHolder inflates item_folder, and
 * onBindViewHolder passes only the position to the holder. The holder reads the entry at that
 * position from the shared list, shows its name, and wires tap and long press to the listener with
 * that entry and position. The owner edits the list in place and then notifies the adapter, and
 * getItemCount reads the list's current size.
 */
package com.media.music.ui.folder.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.models.FileInfo;
import com.media.music.ui.base.BaseViewHolder;
import com.mpmusicforme.R;

import java.util.List;

/**
 * Rows of the folder browser, one per FileInfo of the list it is given (held by reference); a tap
 * and a long press go to the FolderItemListener.
 */
public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<FileInfo> files;
    private FolderItemListener listener;

    public FileMemoryAdapter(Context context, List<FileInfo> files, FolderItemListener listener) {
        this.context = context;
        // The owner's list object itself is kept, so entries it adds or clears appear after a
        // notify call.
        this.files = files;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is left to the holder, which pulls its data by position from files.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class ViewHolder extends BaseViewHolder {
        TextView tvItemFolderTitle;

        public ViewHolder(View view) {
            super(view);
            tvItemFolderTitle = view.findViewById(R.id.tv_item_folder_title);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The entry and position are captured anew on each bind, so a recycled holder's
            // listeners are replaced with ones for its new row.
            FileInfo file = files.get(position);
            tvItemFolderTitle.setText(file.getName());
            itemView.setOnClickListener(v -> listener.onItemClick(v, file, position));
            itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(v, file, position);
                // Returning true marks the long press as consumed, so no ordinary click follows
                // it.
                return true;
            });
        }
    }
}
