/*
 * Song rows (cover, title, artist, duration, a mark on the song PlaybackController reports as
 * current, a menu button). The caller's list is kept by reference, so the owner refills it and
 * calls notifyDataSetChanged. Taps go to the SongListView; with a null listener the rows are
 * inert and have no menu button.
 */
package com.media.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.AppUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Song> songs;
    private SongListView listener;
    /**
     * The playlist the rows belong to, for the screens that show one; kept for the owner.
     */
    private long playlistId;

    public SongAdapter(Context context, List<Song> songs, SongListView listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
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
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvArtist;
        TextView tvDuration;
        View ivPlaying;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_song_avatar);
            tvTitle = itemView.findViewById(R.id.tv_item_song_title);
            tvArtist = itemView.findViewById(R.id.tv_item_song_artist);
            tvDuration = itemView.findViewById(R.id.tv_item_song_duration);
            ivPlaying = itemView.findViewById(R.id.iv_item_song_playing);
            btnMore = itemView.findViewById(R.id.ib_item_song_more);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            final Song song = songs.get(position);
            tvTitle.setText(song.title);
            tvArtist.setText(song.artistName);
            tvDuration.setText(AppUtils.formatTime(song.duration));
            ToastUtils.loadImage(context, song.data, R.drawable.ic_img_song_default, ivAvatar);
            ivPlaying.setVisibility(song.data.equals(PlaybackController.getCurrentSong().data)
                    ? View.VISIBLE : View.GONE);
            if (listener != null) {
                itemView.setOnClickListener(v -> listener.onSongClick(song, position));
                btnMore.setOnClickListener(v -> listener.onSongPopupMenu(v, song, position));
            } else {
                btnMore.setVisibility(View.GONE);
            }
        }
    }
}
