/*
 * Playlist rows (cover of the first song, name, a menu button). The caller's list is kept by
 * reference, so the owner refills it and calls notifyDataSetChanged. Taps go to the
 * PlaylistItemListener.
 */
package com.media.music.ui.playlist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseViewHolder;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.util.List;

/**
 * Holds no data of its own: the row count and every bound row read the shared list when
 * RecyclerView asks, so the list must not change between a refill and notifyDataSetChanged.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<Playlist> playlists;
    private PlaylistItemListener listener;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder does the binding and reads playlists at this position itself.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_item_playlist_avatar);
            tvName = itemView.findViewById(R.id.tv_item_playlist_name);
            btnMore = itemView.findViewById(R.id.ib_item_playlist_more);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            // The position comes from this bind call, so after a refill without a notify it can
            // point at another playlist or past the end of the list.
            final Playlist playlist = playlists.get(position);
            tvName.setText(playlist.getShowedPlaylistName());
            // The presenter puts a few songs of the playlist here; the first one gives the cover.
            List<Song> coverSongs = playlist.getSongAvatar();
            // A null or empty cover list passes a null path along with the default playlist
            // drawable; otherwise the first song's data path is the image source.
            ToastUtils.loadImage(context, coverSongs == null || coverSongs.isEmpty() ? null : coverSongs.get(0).data,
                    R.drawable.ic_img_playlist_default, ivAvatar);
            // Listeners are set again on every bind because holders are recycled; the lambdas
            // capture this row's playlist, so a tap reports the playlist that was shown, not
            // whatever later sits at that index.
            itemView.setOnClickListener(v -> listener.onPlaylistClick(playlist));
            // The menu callback also gets the tapped button view and the position as of this bind.
            btnMore.setOnClickListener(v -> listener.onPlaylistMenuClick(v, playlist, position));
        }
    }
}
