/*
 * Artist rows (name, number of albums and songs, a menu button) over the caller's list, kept by
 * reference. A row tap selects the artist; the menu button is the clicked view.
 */
package com.media.music.ui.artist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.music.data.models.Artist;
import com.media.music.ui.base.BaseViewHolder;
import com.mpmusicforme.R;

import java.util.List;

/**
 * The list stays owned by the caller, so after changing it in place the caller must notify this
 * adapter, as ArtistsFragment.loadArtists does.
 */
public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Artist> artists;
    private ArtistItemListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The artist row reuses the album row layout. It is inflated against the parent for layout
        // params but not attached, because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The size is read from the shared list on every call, so it follows the caller's changes.
        return artists.size();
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
        public void bind(final int position) {
            // super.bind runs clear before the fields are filled.
            super.bind(position);
            Artist artist = artists.get(position);
            tvName.setText(artist.getName());
            // The text shows distinct albums, then songs: songs from albums "A", "A" and "B" give
            // "2 / 3".
            tvInfo.setText(ArtistsFragment.countAlbums(artist) + " / " + artist.getSongs().size());
            // Both listeners are set again on every bind, so a recycled row drops the previous
            // artist and acts on the one bound now.
            itemView.setOnClickListener(v -> listener.onItemSelect(artist));
            btnMore.setOnClickListener(v -> listener.onItemClick(v, artist, position));
        }
    }
}
