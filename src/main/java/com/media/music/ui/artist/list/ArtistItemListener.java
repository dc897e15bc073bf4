/*
 * Callbacks for a click on, and a selection of, an Artist in a list.
 */
package com.media.music.ui.artist.list;

import android.view.View;

import com.media.music.data.models.Artist;

public interface ArtistItemListener {
    void onItemClick(View view, Artist artist, int position);

    void onItemSelect(Artist artist);
}
