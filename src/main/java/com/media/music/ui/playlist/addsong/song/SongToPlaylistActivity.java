/*
 * Screen that lists the playlists as checkable rows; the save action passes the checked ids to
 * AddSongToPlaylistPresenter.addSongsToPlaylists. The activity implements SongToPlaylistView: the
 * presenter pushes the title and the playlist list into it, and createProgressDialog shows a
 * success toast and closes the screen. The playlists field is one list shared by reference with
 * SongToPlaylistAdapter, whose selection is read back on save. A floating button opens a dialog
 * that creates a new playlist by name. Banner and empty-state ads appear around the list depending
 * on build flags.
 */
package com.media.music.ui.playlist.addsong.song;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.music.BuildFlags;
import com.media.music.data.models.Playlist;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.AdHolder;
import com.media.music.utils.AdUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistActivity extends BaseActivity implements SongToPlaylistView {
    @BindView(R.id.toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(com.utility.R.id.container)
    View container;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.tv_no_data)
    TextView tvSongToPlNoPl;

    private Bundle extras;
    /**
     * Shared by reference with the adapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private AddSongToPlaylistPresenter presenter;
    private Context context;
    private SongToPlaylistAdapter adapter;
    /**
     * Last keyboard state seen, so repeated notices of the same state are ignored.
     */
    private boolean keyboardShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_to_playlist);
        // Views must be bound before any code below touches them.
        ButterKnife.bind(this);
        context = this;
        presenter = new AddSongToPlaylistPresenter(context);
        // Attached before loadSelection so that results have a view to reach.
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.tab_playlist_no_playlist);

        extras = getIntent().getExtras();
        // setupToolbar creates the adapter that showPlaylists uses, so it runs before the
        // presenter is asked to load.
        setupToolbar();
        presenter.loadSelection(extras);
        addKeyboardListener();

        onScreenStart();
    }

    public void addKeyboardListener() {
        // When FEATURE_ONE is set, no keyboard listener is registered and the banner is left as it
        // is.
        if (BuildFlags.FEATURE_ONE) return;
        KeyboardUtils.addKeyboardToggleListener(this, isShown -> {
            if (isShown == keyboardShown) return;
            // While the keyboard is open, the bottom banner is removed from the layout, but only
            // when interstitialAd1 exists. On close it comes back after 250 ms, again only if that
            // ad exists at that moment.
            if (isShown) {
                if (AdHolder.interstitialAd1 != null) {
                    llBannerBottom.setVisibility(View.GONE);
                }
            } else {
                new Handler().postDelayed(() -> {
                    if (AdHolder.interstitialAd1 != null) {
                        llBannerBottom.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }
            keyboardShown = isShown;
        });
    }

    @Override
    protected void onScreenStart() {
        // Loads a banner into the bottom container using the banner_id string; called once, at the
        // end of onCreate.
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyTheme(container);

        try {
            // Reaches the toolbar's title view through its private mTitleTextView field so the
            // title can scroll on one line as a marquee. If the field is missing or inaccessible,
            // the exceptions are swallowed and the default title stays.
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarSongToPl);

            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            // -1 makes the marquee repeat without end; the focus and selected calls above are what
            // let a marquee run at all.
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        // PLAYLIST_ID, when present, tells the adapter which playlist row to disable; -1 means
        // none is excluded.
        adapter = new SongToPlaylistAdapter(context, playlists, extras.getLong("PLAYLIST_ID", -1L));
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    private void updateEmptyView() {
        // An empty list shows the placeholder image, text and ad container, then lets
        // applyTransition swap the image for an ad.
        if (this.playlists.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            applyTransition();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // A null list counts as empty. The contents are copied into the shared list so the adapter
        // sees them, and the empty view is refreshed afterwards.
        List<Playlist> newPlaylists = playlists == null ? new ArrayList<>() : playlists;
        this.playlists.clear();
        this.playlists.addAll(newPlaylists);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void createProgressDialog() {
        ToastUtils.showToast(context, R.string.msg_add_song_to_playlist_ok);
        onBackPressed();
    }



    @OnClick(R.id.fab_create_playlist)
    void onCreatePlaylist() {
        // A second tap while the dialog is showing does nothing.
        if (dialog2 != null && dialog2.isShowing())
            return;

        dialog2 = new MaterialDialog.Builder(context)
            .title(R.string.add_new_playlist_title)
            .cancelable(false)
            .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
            .input(context.getString(R.string.add_new_playlist_hint), "", (dialog, input) -> {
            })
            .negativeText(R.string.msg_cancel)
            .onNegative((materialDialog, dialogAction) -> {
                // Cancel
                UtilsLib.hideKeyboard(context, materialDialog.getInputEditText());
                materialDialog.dismiss();
            })
            .positiveText(R.string.msg_add)
            .autoDismiss(false)
            .onPositive((materialDialog, dialogAction) -> {
                // Add
                String name = materialDialog.getInputEditText().getText().toString().trim();

                // A blank name, including one of only spaces since it was trimmed, shows a toast
                // and returns without calling dismiss.
                if (name.isEmpty()) {
                    ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                    return;
                }

                // Duplicate names are rejected through the presenter before anything is created.
                if (presenter.playlistNameExists(name)) {
                    ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                    return;
                }

                presenter.createPlaylist(name);
                materialDialog.dismiss();
            })
            .build();
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen editing view, so
        // the input stays inside the dialog in landscape.
        dialog2.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog2.show();
    }

    /**
     * Kept across taps so onCreatePlaylist can tell whether its dialog is already showing.
     */
    private MaterialDialog dialog2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The adapter's live selection list goes straight to the presenter; an empty selection
            // is passed on as well.
            List<Long> selectedIds = adapter.getSelectedIds();
            presenter.addSongsToPlaylists(selectedIds);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    public void applyTransition() {
        try {
            // Acts only when FEATURE_TWO is set and no playlists exist. The placeholder image is
            // hidden while interstitialAd4 is visible, so the ad takes its place, and it is shown
            // again otherwise.
            if (BuildFlags.FEATURE_TWO) {
                if (playlists.isEmpty()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, AdHolder.interstitialAd4);

                    if (AdHolder.interstitialAd4 != null && AdHolder.interstitialAd4.getVisibility() == View.VISIBLE) {
                        ivSongToPlNoPl.setVisibility(View.GONE);
                    } else {
                        ivSongToPlNoPl.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while showing the ad is printed, and the empty view stays as
            // updateEmptyView left it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the view from the presenter after the base teardown.
        presenter.detachView();
    }
}
