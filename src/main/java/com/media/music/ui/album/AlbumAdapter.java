/*
 * Album rows (name, number of songs, a menu button) over the caller's list, kept by reference.
 */
package com.media.music.ui.album;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.models.Album;
import com.media.music.ui.base.BaseViewHolder;
import com.mpmusicforme.R;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * The fragment's own list, refilled in place by AlbumsFragment, which then calls
     * notifyDataSetChanged; replacing it there would leave this adapter on the old list.
     */
    private List<Album> albums;
    /**
     * Receives row taps and menu taps through its package-private callbacks.
     */
    private AlbumsFragment fragment;

    public AlbumAdapter(Context context, List<Album> albums, AlbumsFragment fragment) {
        this.context = context;
        this.albums = albums;
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding happens in the view holder, which reads the album at this position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        TextView tvName;
        TextView tvInfo;
        View btnMore;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_item_album_name);
            tvInfo = itemView.findViewById(R.id.tv_item_album_info);
            btnMore = itemView.findViewById(R.id.ib_item_album_more);
        }

        @Override
        public void bind(int position) {
            // The base bind runs first, before the row's own fields are set.
            super.bind(position);
            Album album = albums.get(position);
            tvName.setText(album.getName());
            // The info line is just the song count, e.g. "12" for an album of twelve songs.
            tvInfo.setText(String.valueOf(album.getSongs().size()));
            // Listeners are set again on every bind so a recycled row acts on the album now shown,
            // not one bound earlier.
            itemView.setOnClickListener(v -> fragment.onAlbumSelect(album));
            btnMore.setOnClickListener(v -> fragment.onAlbumMenu(v, album));
        }
    }
}
