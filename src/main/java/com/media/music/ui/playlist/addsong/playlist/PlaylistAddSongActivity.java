/*
 * Lets the user pick songs and add them to a playlist, acting as the view side of
 * AddSongPresenter. onCreate binds views, attaches the presenter and builds the list, then asks
 * the presenter to load using the intent extras. The presenter answers through showSongs and
 * showTitle. The save action passes the adapter's selected songs to the presenter, and
 * onSongsAdded shows a toast and leaves the screen. An empty result shows a no-songs message and
 * an ad container.
 */
package com.media.music.ui.playlist.addsong.playlist;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.music.BuildFlags;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class PlaylistAddSongActivity extends BaseActivity implements SongSelectView {

    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.container_add_song_to_playlist)
    View container;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private Context context;
    private AddSongPresenter presenter;
    private SongSelectAdapter adapter;

    /**
     * Shared by reference with SongSelectAdapter, so showSongs refills it in place.
     */
    private List<Song> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        ButterKnife.bind(this);
        context = this;

        // Both are overwritten in applyTransition with the no-songs image and text.
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        presenter = new AddSongPresenter(context);
        presenter.attachView(this);

        // Must run before loadPlaylist, because showSongs calls the adapter that this step
        // creates.
        applyTransition();

        presenter.loadPlaylist(getIntent().getExtras());

        onScreenStart();
    }

    private void applyTransition() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        // Make the toolbar title scroll as a marquee
        try {
            // Reads the Toolbar's private title view by reflection. If the field is absent or not
            // accessible, the exception is ignored and the title keeps its default look.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView mTitleTextView = (TextView) titleField.get(toolbarSongToPl);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            mTitleTextView.requestFocus();
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setSelected(true);
            // -1 repeats the marquee without limit; the text only scrolls because it is
            // single-line and selected.
            mTitleTextView.setMarqueeRepeatLimit(-1);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {}

        fabCreatePlaylist.setVisibility(View.GONE);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));

        adapter = new SongSelectAdapter(context, songs);
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * Shows or hides the empty message, image and ad container together. On an empty list it also
     * calls createProgressDialog, which may hide the image again.
     */
    private void updateEmptyState() {
        if (songs.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            createProgressDialog();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A null result is treated as an empty list, so the empty state shows instead of a crash.
        if (songs == null) {
            songs = new ArrayList<>();
        }
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    @Override
    public void showTitle(String title) {
        // Skipped when g() returns null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onSongsAdded() {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        // Closes the screen once the presenter reports that the songs were added.
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Passes the adapter's live selection list, not a copy; an empty selection is passed
            // on as well.
            presenter.addSongsToPlaylist(adapter.getSelectedSongs());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in onCreate.
        presenter.detachView();
    }

    @Override
    protected void onScreenStart() {
        // Runs once at the end of onCreate and loads the bottom banner with the ad unit id from
        // resources.
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    public void createProgressDialog() {
        try {
            // Acts only when BuildFlags.FEATURE_TWO is set and the list is still empty. It then
            // shows interstitialAd4 in the empty container and hides the no-songs image if that ad
            // view is visible, or shows the image otherwise.
            if (BuildFlags.FEATURE_TWO) {
                if (songs.isEmpty()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, AdHolder.interstitialAd4);
                    if (AdHolder.interstitialAd4 != null && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while showing the ad is logged and ignored, so the empty state set
            // before stays in place.
            ThrowableExtension.printStackTrace(e);
        }
    }
}
