/*
 * Connects PlaylistDetailsFragment's bound fields and click handlers to the views of its inflated
 * layout, and tears that connection down again. The constructor looks up each view by id, casts it
 * into the matching field, and attaches debounced click listeners that call the fragment's handler
 * methods. unbind clears the same fields and listeners so the views can be released.
 */
package com.media.music.ui.playlist.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.mpmusicforme.R;

public class PlaylistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment. unbind sets it to null and uses that to detect a second call.
     */
    private PlaylistDetailsFragment target;

    /**
     * Views that carry click listeners are kept so unbind can remove those listeners.
     */
    private View moreButton;
    private View addButton;
    private View sortButton;
    private View backButton;
    private View rootContainer;

    public PlaylistDetailsFragment_ViewBinding(PlaylistDetailsFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is required: if the layout lacks the view, binding fails, and the quoted
        // description names the field.
        target.tvPlDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
        target.rvPlDetail = Utils.findRequiredViewAsType(source, R.id.rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
        target.swipeRefreshPlDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
        target.ivPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);
        // The more and add buttons are both a field and a click target, so one lookup serves both,
        // and castView fills the typed field.
        moreButton = Utils.findRequiredView(source, R.id.ib_pl_detail_more, "field 'ivPlMore' and method 'onShowAlbumContextMenu'");
        target.ivPlMore = Utils.castView(moreButton, R.id.ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        // DebouncingOnClickListener drops a click that follows another before its debounce resets,
        // so a quick double tap calls the handler once.
        moreButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowAlbumContextMenu();
            }
        });
        target.tvPlDetailNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);
        addButton = Utils.findRequiredView(source, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
        target.ivPlDetailAdd = Utils.castView(addButton, R.id.ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
        addButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddSongToPlaylist();
            }
        });
        target.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);
        // The sort, back and root views bind only methods. sortListSong receives the clicked view
        // to anchor its menu.
        sortButton = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
        sortButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListSong(v);
            }
        });
        backButton = Utils.findRequiredView(source, R.id.ib_pl_detail_back, "method 'onBack'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();

            }
        });
        rootContainer = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
        rootContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, which throws. Otherwise the field is cleared
        // before anything else.
        PlaylistDetailsFragment target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.tvPlDetailTitle = null;
        target.rvPlDetail = null;
        target.swipeRefreshPlDetail = null;
        target.ivPlDetailNoSong = null;
        target.ivPlMore = null;
        target.tvPlDetailNoSong = null;
        target.ivPlDetailAdd = null;
        target.llAdsContainerEmptyPlDetail = null;

        // Listeners are removed before the views are dropped, so they no longer call into the
        // fragment.
        moreButton.setOnClickListener(null);
        moreButton = null;

        addButton.setOnClickListener(null);
        addButton = null;

        sortButton.setOnClickListener(null);
        sortButton = null;

        backButton.setOnClickListener(null);
        backButton = null;

        rootContainer.setOnClickListener(null);
        rootContainer = null;

        // The base class's bindings are released last, after this class's own fields.
        super.unbind();
    }
}
