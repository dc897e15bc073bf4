/*
 * Shows songs with a selection mark and collects the ones the user picks. Tapping the row or its
 * checkbox toggles the song in selectedSongs and redraws the whole list. Each bind then shows the
 * mark from that list. The activity reads the picks through getSelectedSongs when saving.
 */
package com.media.music.ui.playlist.addsong.playlist;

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

import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Song> songs;
    /**
     * Membership goes through contains and remove, so it follows Song's equals. The order is the
     * order of tapping.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Returns the live list, so changes made by the caller and by later taps are seen on both
     * sides.
     */
    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_song_select, parent, false);
        return new SongSelectAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // bind sets the selection mark on every call, so only the text is cleared here.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());

            ToastUtils.loadImage(context, song.getData(), R.drawable.ic_img_song_default, ivItemSongAvatar);

            // Recomputed on every bind, so a recycled row does not keep another song's mark.
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }

            // Toggles the song, so a second tap removes it; the full redraw updates this row's
            // mark.
            cbItemSongSelected.setOnClickListener(v -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });

            // Same toggle as the checkbox, so a tap anywhere on the row selects or deselects the
            // song.
            itemView.setOnClickListener(v -> {
                if (selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                } else {
                    selectedSongs.add(song);
                }
                notifyDataSetChanged();
            });
        }
    }
}
