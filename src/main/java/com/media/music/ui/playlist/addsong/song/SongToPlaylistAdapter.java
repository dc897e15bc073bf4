/*
 * Lists playlists as checkable rows and records which playlist ids the user toggled on. The list
 * is held by reference from the activity, which refills it and calls notifyDataSetChanged.
 * selectedIds belongs to the adapter and is read back through getSelectedIds when saving. One
 * playlist id can be marked excluded: its checkbox is disabled, and tapping its row shows a toast
 * instead of selecting it.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<Playlist> playlists;
    /**
     * Follows the order of taps; an id appears at most once, because each tap either removes it or
     * adds it.
     */
    private List<Long> selectedIds = new ArrayList<>();
    private Context context;
    /**
     * -1 means no playlist is excluded; the constructor always overwrites this default.
     */
    private long excludedPlaylistId = -1;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long excludedPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.excludedPlaylistId = excludedPlaylistId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public BaseViewHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playlist_add_song, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public List<Long> getSelectedIds() {
        // Returns the live list, so later taps change what a caller already holds.
        return selectedIds;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void clear() {
            this.tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            // Every bind resets the avatar, name, checked state and enabled state, because holders
            // are reused for other positions.
            final Playlist playlist = playlists.get(position);

            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }

            if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }

            // The excluded playlist only shows a toast; any other id is removed if present and
            // added if not. Tapping playlist 7 twice leaves selectedIds without 7.
            cbItemPlaylistSelected.setOnClickListener(v -> {
                if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }
                if (selectedIds.contains(playlist.getId())) {
                    selectedIds.remove(playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                // Rebinds the whole list so every checkbox reflects selectedIds again.
                notifyDataSetChanged();
            });

            // Repeats the checkbox logic so a tap anywhere on the row toggles the selection.
            itemView.setOnClickListener(v -> {
                if (excludedPlaylistId != -1 && excludedPlaylistId == playlist.getId()) {
                    ToastUtils.showToast(context, R.string.msg_add_playlist_to_self);
                    return;
                }
                if (selectedIds.contains(playlist.getId())) {
                    selectedIds.remove(playlist.getId());
                } else {
                    selectedIds.add(playlist.getId());
                }
                notifyDataSetChanged();
            });
        }
    }
}
