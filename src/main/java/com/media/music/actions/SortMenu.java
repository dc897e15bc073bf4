/*
 * Shows a popup sort menu anchored to a view and stores the user's choice. showSortMenu inflates
 * the menu and places it above or below the anchor through positionPopup. It then shows only the
 * section for the given tab and checks the options that match stored preferences and that tab's
 * ascending flag. Each option click writes its criterion to PlayerPreferences, posts the matching
 * event through SortEventPoster and dismisses the popup; the ascending checkbox does the same for
 * the tab's direction. Tab names are compared against SONG, ALBUM, ARTIST and PLAYLIST.
 */
package com.media.music.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.sorts.AlbumSort;
import com.media.music.data.models.sorts.ArtistSort;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.mpmusicforme.R;

public class SortMenu {

    /**
     * Cast to Activity in positionPopup, so this must be an Activity context or showing the menu
     * throws ClassCastException.
     */
    private Context context;

    /**
     * Replaced on every showSortMenu call; the click listeners dismiss whatever window this field
     * holds at the moment they run.
     */
    private PopupWindow popupWindow;
    private LinearLayout layoutSong, layoutArtist, layoutAlbum, layoutPlaylist;

    private RadioButton rbSortSongTitle, rbSortSongArtist, rbSortSongAlbum, rbSortSongDuration,
            rbSortAlbumName, rbSortAlbumTracks, rbSortArtistName, rbSortArtistAlbums, rbSortArtistTracks,
            rbSortPlaylistName, rbSortPlaylistAdded, rbSortPlaylistModified, rbSortSongModified;
    /**
     * Holds the direction for the current tab only; loadAscending fills it and the checkbox flips
     * it. A tab name matching no branch keeps the previous value.
     */
    private boolean ascending = false;
    private SortEventPoster eventPoster;
    // Song
    private boolean
            sortSongByTitle = false,
            sortSongByArtist = false,
            sortSongByAlbum = false,
            sortSongByDuration = false,
            sortSongByDateModified = false;
    // Album
    private boolean sortAlbumByName = false, sortAlbumByTracks = false;
    // Artist
    private boolean sortArtistByName = false, sortArtistByAlbums = false, sortArtistByTracks = false;
    // Playlist
    private boolean sortPlaylistByName = false, sortPlaylistByDateAdded = false, sortPlaylistByDateModified = false;

    public SortMenu(Context context) {
        this.context = context;
        // A single SortEventPoster serves every listener of this menu.
        eventPoster = new SortEventPoster(context);
    }

    /**
     * Called whenever this instance needs to be displayed.
     */
    private void positionPopup(View anchor, View detailView) {
        // The popup wraps its content, so its size comes from the inflated layout.
        popupWindow = new PopupWindow(detailView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with outside-touchable so a touch outside the
        // popup dismisses it; colour 0 keeps that background fully transparent.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        ImageView imgViewArrowUp = (ImageView) detailView.findViewById(R.id.pw_song_arrow_up);
        ImageView imgViewArrowDown = (ImageView) detailView.findViewById(R.id.pw_song_arrow_down);
        // Receives the anchor's top-left screen coordinates as x at index 0 and y at index 1.
        int pos[] = new int[2];

        anchor.getLocationOnScreen(pos);

        // The anchor's bounds in screen coordinates, compared below against the space needed above
        // it.
        Rect anchorRect = new Rect(pos[0], pos[1], pos[0] + anchor.getWidth(), pos[1]
                + anchor.getHeight());

        // The display height is needed only in the above-anchor case, where y is counted from the
        // screen bottom.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        // The space needed above the anchor is four times the one-item height dimension;
        // arrowHeight is subtracted below so the arrow overlaps the anchor edge.
        int popupThreshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // With Gravity.RIGHT, x is an offset from the right edge, so the popup sits half an anchor
        // width in from the right.
        int xPos = anchor.getWidth() / 2;
        int yPos = 0;

        // Example with threshold 400, anchor height 100 and arrowHeight 20: an anchor at top 200
        // satisfies 200 < 500 and opens below, with its top at 300 − 20 = 280. An anchor at top
        // 1500 on a 1920-pixel screen opens above, its bottom 1920 − 1500 − 20 = 400 pixels up
        // from the screen bottom.
        if (anchorRect.top < popupThreshold + anchor.getHeight()) {

            // There is too little room above the anchor, so the popup opens below it with the
            // upward arrow, and y is measured from the screen top.
            imgViewArrowDown.setVisibility(View.GONE);
            imgViewArrowUp.setVisibility(View.VISIBLE);

            yPos = anchorRect.bottom - arrowHeight;
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, xPos, yPos);
        } else {

            // Otherwise the popup opens above with the down arrow. Under Gravity.BOTTOM, y is the
            // distance from the screen bottom, so screenHeight − anchorRect.top puts the popup's
            // bottom at the anchor top, shifted down by arrowHeight.
            imgViewArrowDown.setVisibility(View.VISIBLE);
            imgViewArrowUp.setVisibility(View.GONE);

            yPos = screenHeight - anchorRect.top - arrowHeight;
            popupWindow
                    .showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, xPos, yPos);
        }
    }

    public void showSortMenu(View anchor, final String tab) {

        // Closes any popup from an earlier call on this instance so menus don't stack.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout attributes are ignored and the
        // PopupWindow's WRAP_CONTENT size applies.
        View detailView = inflater.inflate(R.layout.popup_more_sort, null);

        // The window is created and shown here, before the listeners below are attached; they
        // dismiss it through the popupWindow field this call sets.
        positionPopup(anchor, detailView);

        // Views of all four sections are looked up even though only one is shown, because
        // restoreChecks sets every button.
        layoutSong = detailView.findViewById(R.id.ll_layout_menu_song);
        layoutAlbum = detailView.findViewById(R.id.ll_layout_menu_album);
        layoutArtist = detailView.findViewById(R.id.ll_layout_menu_artists);
        layoutPlaylist = detailView.findViewById(R.id.ll_layout_menu_playlist);
        rbSortSongTitle = detailView.findViewById(R.id.rb_sort_title);
        rbSortSongAlbum = detailView.findViewById(R.id.rb_sort_album);
        rbSortSongArtist = detailView.findViewById(R.id.rb_sort_artists);
        rbSortSongDuration = detailView.findViewById(R.id.rb_sort_duration);

        rbSortAlbumName = detailView.findViewById(R.id.rb_sort_album_albums);
        rbSortAlbumTracks = detailView.findViewById(R.id.rb_sort_no_tracks_albums);

        rbSortArtistName = detailView.findViewById(R.id.rb_sort_artist_artists);
        rbSortArtistAlbums = detailView.findViewById(R.id.rb_no_of_album_artist);
        rbSortArtistTracks = detailView.findViewById(R.id.rb_no_of_tracks_artist);

        rbSortPlaylistName = detailView.findViewById(R.id.rb_sort_playlist);
        rbSortPlaylistAdded = detailView.findViewById(R.id.rb_sort_date_added);
        rbSortPlaylistModified = detailView.findViewById(R.id.rb_sort_date_modified);

        rbSortSongModified = detailView.findViewById(R.id.rb_sort_song_date_modified);

        // Declared final so its own click listener can set its checked state.
        final CheckBox chkAscending = detailView.findViewById(R.id.chk_ascending);

        // Order matters here. loadSortSelections must run before restoreChecks, which copies its
        // flags onto the buttons, and loadAscending must run before the checkbox takes the
        // ascending value.
        showTabLayout(tab);
        loadSortSelections();
        loadAscending(tab);
        // The checkbox reflects the direction of the current tab only.
        chkAscending.setChecked(ascending);
        restoreChecks();
        // Each option handler clears the other buttons of its section itself. It saves the
        // criterion before posting the event, so a subscriber that reads preferences on the event
        // sees the new value, then it dismisses the popup.
        rbSortSongTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortSongTitle.setChecked(true);
                rbSortSongAlbum.setChecked(false);
                rbSortSongArtist.setChecked(false);
                rbSortSongDuration.setChecked(false);
                rbSortSongModified.setChecked(false);
                PlayerPreferences.setSongSortBy(context, SongSort.NAME);
                eventPoster.postSongNameSort();

                // The menu closes after one choice; reopening rebuilds every check from
                // preferences.
                popupWindow.dismiss();
            }
        });

        rbSortSongArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortSongTitle.setChecked(false);
                rbSortSongArtist.setChecked(true);
                rbSortSongAlbum.setChecked(false);
                rbSortSongDuration.setChecked(false);
                rbSortSongModified.setChecked(false);
                PlayerPreferences.setSongSortBy(context, SongSort.ARTIST);
                eventPoster.postSongArtistSort();
                popupWindow.dismiss();
            }
        });

        rbSortSongAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortSongTitle.setChecked(false);
                rbSortSongAlbum.setChecked(true);
                rbSortSongArtist.setChecked(false);
                rbSortSongDuration.setChecked(false);
                rbSortSongModified.setChecked(false);
                PlayerPreferences.setSongSortBy(context, SongSort.ALBUM);
                eventPoster.postSongAlbumSort();
                popupWindow.dismiss();
            }
        });
        rbSortSongDuration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortSongTitle.setChecked(false);
                rbSortSongAlbum.setChecked(false);
                rbSortSongArtist.setChecked(false);
                rbSortSongDuration.setChecked(true);
                rbSortSongModified.setChecked(false);
                PlayerPreferences.setSongSortBy(context, SongSort.DURATION);
                eventPoster.postSongDurationSort();
                popupWindow.dismiss();
            }
        });

        // Date-modified posts through the duration method, which posts SONG_SORT, the same event
        // every song option posts.
        rbSortSongModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortSongTitle.setChecked(false);
                rbSortSongAlbum.setChecked(false);
                rbSortSongArtist.setChecked(false);
                rbSortSongDuration.setChecked(false);
                rbSortSongModified.setChecked(true);
                PlayerPreferences.setSongSortBy(context, SongSort.DATE_MODIFIED);
                eventPoster.postSongDurationSort();
                popupWindow.dismiss();
            }
        });

        // The album and artist handlers follow the same pattern within their own sections and
        // leave other sections' buttons alone.
        rbSortAlbumName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortAlbumName.setChecked(true);
                rbSortAlbumTracks.setChecked(false);
                PlayerPreferences.setAlbumSortBy(context, AlbumSort.NAME);
                eventPoster.postAlbumNameSort();
                popupWindow.dismiss();
            }
        });
        rbSortAlbumTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortAlbumName.setChecked(false);
                rbSortAlbumTracks.setChecked(true);
                PlayerPreferences.setAlbumSortBy(context, AlbumSort.NO_OF_TRACKS);
                eventPoster.postAlbumTracksSort();
                popupWindow.dismiss();
            }
        });
        rbSortArtistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortArtistName.setChecked(true);
                rbSortArtistAlbums.setChecked(false);
                rbSortArtistTracks.setChecked(false);
                PlayerPreferences.setArtistSortBy(context, ArtistSort.NAME);
                eventPoster.postArtistNameSort();
                popupWindow.dismiss();
            }
        });
        rbSortArtistAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortArtistName.setChecked(false);
                rbSortArtistAlbums.setChecked(true);
                rbSortArtistTracks.setChecked(false);
                PlayerPreferences.setArtistSortBy(context, ArtistSort.NO_OF_ALBUMS);
                eventPoster.postArtistAlbumsSort();
                popupWindow.dismiss();
            }
        });
        rbSortArtistTracks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortArtistName.setChecked(false);
                rbSortArtistAlbums.setChecked(false);
                rbSortArtistTracks.setChecked(true);
                PlayerPreferences.setArtistSortBy(context, ArtistSort.NO_OF_TRACKS);
                eventPoster.postArtistTracksSort();
                popupWindow.dismiss();
            }
        });
        rbSortPlaylistName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortPlaylistName.setChecked(true);
                rbSortPlaylistAdded.setChecked(false);
                rbSortPlaylistModified.setChecked(false);
                PlayerPreferences.setPlaylistSortBy(context, PlaylistSort.NAME);
                // Posts PLAYLIST_SORT, as the ascending toggle does for this tab.
                eventPoster.postArtistSortForPlaylistName();
                popupWindow.dismiss();
            }
        });

        rbSortPlaylistAdded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortPlaylistName.setChecked(false);
                rbSortPlaylistAdded.setChecked(true);
                rbSortPlaylistModified.setChecked(false);
                PlayerPreferences.setPlaylistSortBy(context, PlaylistSort.DATE_ADDED);
                eventPoster.postArtistSortForPlaylistAdded();
                popupWindow.dismiss();
            }
        });
        rbSortPlaylistModified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbSortPlaylistName.setChecked(false);
                rbSortPlaylistAdded.setChecked(false);
                rbSortPlaylistModified.setChecked(true);
                PlayerPreferences.setPlaylistSortBy(context, PlaylistSort.DATE_MODIFIED);
                eventPoster.postArtistSortForPlaylistModified();
                popupWindow.dismiss();
            }
        });

        // Flips the field instead of reading the checkbox, then sets the checkbox to match so view
        // and field agree. The direction is stored for this tab only, and that tab's event is
        // posted.
        chkAscending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ascending = !ascending;
                chkAscending.setChecked(ascending);
                saveAscending(tab, ascending);
                eventPoster.postSortForTab(tab);
                popupWindow.dismiss();
            }
        });

    }

    /**
     * Stores the direction in the preference for the matching tab. An unknown tab stores nothing,
     * and a null tab throws at the first equals.
     */
    private void saveAscending(String tab, boolean ascending) {
        if (tab.equals("SONG"))
            PlayerPreferences.setSongSortAscending(context, ascending);
        Log.d("devuser", "fragmentTAg :: " + tab);
        if (tab.equals("ALBUM"))
            PlayerPreferences.setAlbumSortAscending(context, ascending);
        if (tab.equals("ARTIST"))
            PlayerPreferences.setArtistSortAscending(context, ascending);
        if (tab.equals("PLAYLIST"))
            PlayerPreferences.setPlaylistSortAscending(context, ascending);
    }

    /**
     * Only the matching tab's stored direction is read. With an unknown tab, ascending keeps its
     * last value, which is false on a fresh instance.
     */
    private void loadAscending(String tab) {
        Log.d("devuser", "checkSortAscendingByTab :: " + tab);
        if (tab.equals("SONG"))
            ascending = PlayerPreferences.isSongSortAscending(context);
        if (tab.equals("ALBUM"))
            ascending = PlayerPreferences.isAlbumSortAscending(context);
        if (tab.equals("ARTIST"))
            ascending = PlayerPreferences.isArtistSortAscending(context);
        if (tab.equals("PLAYLIST"))
            ascending = PlayerPreferences.isPlaylistSortAscending(context);
    }

    /**
     * Copies the flags from loadSortSelections onto all thirteen buttons, including those in
     * hidden sections.
     */
    private void restoreChecks() {
        rbSortSongTitle.setChecked(sortSongByTitle);
        rbSortSongAlbum.setChecked(sortSongByAlbum);
        rbSortSongArtist.setChecked(sortSongByArtist);
        rbSortSongDuration.setChecked(sortSongByDuration);
        rbSortSongModified.setChecked(sortSongByDateModified);
        rbSortAlbumName.setChecked(sortAlbumByName);
        rbSortAlbumTracks.setChecked(sortAlbumByTracks);
        rbSortArtistName.setChecked(sortArtistByName);
        rbSortArtistAlbums.setChecked(sortArtistByAlbums);
        rbSortArtistTracks.setChecked(sortArtistByTracks);
        rbSortPlaylistName.setChecked(sortPlaylistByName);
        rbSortPlaylistAdded.setChecked(sortPlaylistByDateAdded);
        rbSortPlaylistModified.setChecked(sortPlaylistByDateModified);
    }

    /**
     * Shows only the section for tab and hides the other three. A tab matching none of the four
     * names leaves every section as the layout inflated it.
     */
    private void showTabLayout(String tab) {
        if (tab.equals("SONG")) {
            layoutSong.setVisibility(View.VISIBLE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtist.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
        }
        if (tab.equals("ALBUM")) {
            layoutSong.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.VISIBLE);
            layoutArtist.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
        }
        if (tab.equals("ARTIST")) {
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.GONE);
            layoutArtist.setVisibility(View.VISIBLE);
            layoutAlbum.setVisibility(View.GONE);
        }
        if (tab.equals("PLAYLIST")) {
            layoutSong.setVisibility(View.GONE);
            layoutPlaylist.setVisibility(View.VISIBLE);
            layoutArtist.setVisibility(View.GONE);
            layoutAlbum.setVisibility(View.GONE);
        }
    }

    /**
     * The preference is read again for each flag. A flag is true when its list's stored criterion
     * equals that option, so at most one flag per list is true. A stored value matching no option
     * leaves that list with nothing checked.
     */
    private void loadSortSelections() {
        sortSongByTitle = PlayerPreferences.getSongSortBy(context).equals(SongSort.NAME);
        sortSongByAlbum = PlayerPreferences.getSongSortBy(context).equals(SongSort.ALBUM);
        sortSongByArtist = PlayerPreferences.getSongSortBy(context).equals(SongSort.ARTIST);
        sortSongByDuration = PlayerPreferences.getSongSortBy(context).equals(SongSort.DURATION);
        sortSongByDateModified = PlayerPreferences.getSongSortBy(context).equals(SongSort.DATE_MODIFIED);
        sortAlbumByName = PlayerPreferences.getAlbumSortBy(context).equals(AlbumSort.NAME);
        sortAlbumByTracks = PlayerPreferences.getAlbumSortBy(context).equals(AlbumSort.NO_OF_TRACKS);
        sortArtistByName = PlayerPreferences.getArtistSortBy(context).equals(ArtistSort.NAME);
        sortArtistByAlbums = PlayerPreferences.getArtistSortBy(context).equals(ArtistSort.NO_OF_ALBUMS);
        sortArtistByTracks = PlayerPreferences.getArtistSortBy(context).equals(ArtistSort.NO_OF_TRACKS);
        sortPlaylistByName = PlayerPreferences.getPlaylistSortBy(context).equals(PlaylistSort.NAME);
        sortPlaylistByDateAdded = PlayerPreferences.getPlaylistSortBy(context).equals(PlaylistSort.DATE_ADDED);
        sortPlaylistByDateModified = PlayerPreferences.getPlaylistSortBy(context).equals(PlaylistSort.DATE_MODIFIED);

    }
}
