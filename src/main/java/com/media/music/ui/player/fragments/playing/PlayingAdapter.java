/*
 * Shows the playback queue as a list of rows, one per song, with title, artist and artwork, plus a
 * playing indicator on the row PlaybackController reports as current. The adapter keeps the
 * caller's list by reference rather than copying it. The owner can therefore refill that list and
 * call notifyDataSetChanged, or hand over another list through setSongs. Each row binds itself
 * from its position, and tapping a row asks PlaybackController to play that song.
 */
package com.media.music.ui.player.fragments.playing;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.List;

public class PlayingAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Shared with the caller, not copied; getItemCount and bind both read it, so it must not be
     * null.
     */
    private List<Song> songs;

    public PlayingAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    /**
     * Swaps in the new list and redraws every row, since no per-item change is worked out.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        this.notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_playing_song, parent, false);
        return new ViewHolder(view);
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
        @BindView(R.id.iv_item_song_playing)
        ImageView ivItemSongPlaying;
        @BindView(R.id.tv_item_song_duration)
        TextView tvItemSongDuration;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // Clears only the text; the avatar and the playing indicator are set again on every
            // bind.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);

            ToastUtils.loadImage(context, song.data, R.drawable.ic_img_song_default, ivItemSongAvatar);

            // A row counts as current when its data value equals the current song's, so two queue
            // entries with the same data both show the indicator. A playing state loads the
            // animated icon, and a paused one shows a still image.
            if (PlaybackController.getCurrentSong().getData().equals(song.getData())) {
                ivItemSongPlaying.setVisibility(View.VISIBLE);
                if (PlaybackController.isPlaying()) {
                    Glide.with(context)
                            .load(R.raw.playing_icon)
                            .into(ivItemSongPlaying);
                } else {
                    ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
            } else {
                ivItemSongPlaying.setVisibility(View.GONE);
            }

            // The listener captures this row's song, so a rebind replaces it with the song now at
            // that position.
            itemView.setOnClickListener(v -> PlaybackController.play(song));
        }
    }
}
