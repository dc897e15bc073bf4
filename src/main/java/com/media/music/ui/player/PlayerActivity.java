/*
 * Shows the now-playing screen: a pager of player pages with an indicator, a PlayingPlayerView
 * placed in the controls frame, a wallpaper background and a bottom banner. onCreate binds the
 * views, attaches a PlayerPresenter and calls initPlayer, which builds the pager and restores the
 * saved page. The PlayerView callbacks updatePlaylists and setPlayerBackground fill the cached
 * playlist list and the background image. The more-options button opens a PopupWindow whose
 * entries act on PlaybackController's current song: add it to a playlist or favorites, set it as
 * ringtone, share it, open the effects panel or show its properties. The PlayingPlayerView gets
 * playback events only while the service is connected.
 */
package com.media.music.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.media.music.BuildFlags;
import com.media.music.actions.MusicLoader;
import com.media.music.actions.SongPopupMenu;
import com.media.music.actions.WriteSettingsHelper;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Playlist;
import com.media.music.pservices.PlaybackController;
import com.media.music.pservices.PlaybackListener;
import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.wallpaper.WallpaperFragment;
import com.media.music.utils.AdHolder;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;
import com.mpmusicforme.R;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseActivity2 implements PlayerView{

    /**
     * The activity itself, kept as a Context and cast back to Activity in showPopup to read the
     * display size.
     */
    private Context context;

    @BindView(R.id.pager_player)
    ViewPager pagerPlayer;

    @BindView(R.id.fr_player_controls)
    FrameLayout frPlayerControls;

    @BindView(R.id.view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;

    @BindView(R.id.iv_player_background)
    AppCompatImageView ivPlayerBackground;

    @BindView(R.id.ib_player_more)
    ImageButton ibPlayerMore;

    @BindView(R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    /**
     * Handles setting the current song as ringtone; onActivityResult forwards request code 10
     * results to it.
     */
    private WriteSettingsHelper ringtoneHelper;

    private PlayerPresenter playerPresenter;

    private PlayingPlayerView playerView;
    private PlayerPagerAdapter pagerAdapter;

    /**
     * Cached playlists used to build the add-to-playlist menu; updatePlaylists replaces a null
     * list with an empty one, so addToPlaylist can call size() without a check.
     */
    private List<Playlist> playlists = new ArrayList<>();
    
    /**
     * The more-options popup that is currently showing, dismissed before a new one opens and by
     * each of its entries.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;
        ButterKnife.bind(this);
        playerPresenter = new PlayerPresenter(context);
        playerPresenter.attachView(this);

        ringtoneHelper = new WriteSettingsHelper(context);

        // The saved "position" key is written by onSaveInstanceState; page 1 is the default both
        // on a fresh start and when the key is missing.
        if(savedInstanceState != null){
            int currentSelectedTab = savedInstanceState.getInt("position", 1);
            initPlayer(currentSelectedTab);
        } else {
            initPlayer(1);
        }

        
        // Loads the banner into llBannerBottom, the same layout the keyboard listener hides and
        // shows.
        initBannerAds();
    }

    /**
     * Setup keyboard listener
     */
    public void setupKeyboardListener(){
        // When BuildFlags.FEATURE_ONE is set, no listener is added and the banner stays as it is
        // while typing.
        if(BuildFlags.FEATURE_ONE){
            return;
        }
        // While the keyboard is open the banner is hidden, but only when AdHolder.interstitialAd1
        // is non-null; the null check is repeated after the delay because the value is read again
        // at that point.
        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> {
            if (isVisible) {
                if(AdHolder.interstitialAd1 != null){
                    llBannerBottom.setVisibility(View.GONE);
                }
            } else {
                // Showing the banner again is delayed 250 ms after the keyboard closes, rather
                // than done at the same moment.
                new Handler().postDelayed(() -> {
                    if(AdHolder.interstitialAd1 != null){
                        llBannerBottom.setVisibility(View.VISIBLE);
                    }
                }, 250);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current page so onCreate can pass it back to initPlayer after a recreate.
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    private void initPlayer(int initPosition){
        // Hides the pager at once (0 ms) so the jump to initPosition is not seen; it fades back in
        // below.
        ViewCompat.animate(pagerPlayer).alpha(0.0F).setDuration(0L).start();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        // The controls view is added to frPlayerControls here and registered as a playback
        // listener only later, in onServiceConnected.
        playerView = new PlayingPlayerView(context);
        frPlayerControls.addView(playerView);

        playerPresenter.loadData();

        // Selecting the page 50 ms after the adapter is set lets the pager settle first; the page
        // then fades in over 500 ms. With initPosition 1 the second page shows, not the first.
        new Handler().postDelayed(() -> {
            pagerPlayer.setCurrentItem(initPosition);
            ViewCompat.animate(pagerPlayer).alpha(1.0F).setDuration(500L).start();
        }, 50);

        setupKeyboardListener();

    }

    @Override
    protected void initBannerAds() {
        loadBannerAd(llBannerBottom, getString(R.string.banner_id));
    }

    /**
     * Open the audio effect control panel
     */
    public void openEqualizer() {
        try {
            // Asks the system effects panel to act on the player's audio session; request code 11
            // has no handling in onActivityResult here.
            Intent effects = new Intent(android.media.audiofx.AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            effects.putExtra(android.media.audiofx.AudioEffect.EXTRA_AUDIO_SESSION, PlaybackController.getAudioSessionId());
            startActivityForResult(effects, 11);
        } catch (Exception e) {
            // Any exception, such as no activity being able to handle the intent, is shown to the
            // user as a toast saying effects are not supported.
            ToastUtils.showToast(context, R.string.msg_no_support_sound_effect);
        }
    }
    
    /**
     * Kept so that a second request while the dialog is already showing returns early instead of
     * stacking another dialog.
     */
    private MaterialDialog playlistDialog;
    /**
     * Show add a new playlist dialog
     */
    public void showAddPlaylistDialog(){
        if (playlistDialog != null && playlistDialog.isShowing()){
            return;
        }

        // autoDismiss(false) keeps the dialog open when validation fails, so the user can fix the
        // name; every path that should close it calls dismiss itself. The input callback does
        // nothing, and the text is read from the edit field on the positive button.
        playlistDialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT)
                .input(context.getString(R.string.add_new_playlist_hint), "", (materialDialog, charSequence) -> {
                        })
                .negativeText(R.string.msg_cancel)
                .onNegative((dialog, which) -> {
                    UtilsLib.hideKeyboard(context, dialog.getInputEditText());
                    dialog.dismiss();
                })
                .positiveText(R.string.msg_add)
                .autoDismiss(false)
                .onPositive((dialog, which) -> {
                    // The name is trimmed, so input of only spaces counts as empty.
                    String playlistName = dialog.getInputEditText().getText().toString().trim();
                    if(playlistName.isEmpty()){
                        ToastUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }
                    if(playerPresenter.isPlaylistNameExist(playlistName)){
                        ToastUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }
                    // The playlist is created before the current song is added to it by name, so
                    // the add can find the new playlist.
                    playerPresenter.createPlaylist(playlistName);
                    playerPresenter.addSongToPlaylist(PlaybackController.getCurrentSong(), playlistName);
                    dialog.dismiss();
                })
                .build();
        playlistDialog.show();
    }

    /**
     * Show menu to add the playing song to a playlist
     * @param view - anchor view
     */
    public void addToPlaylist(View view){
        PopupMenu popup = new PopupMenu(this, view);
        Menu menu = popup.getMenu();

        if(playlists.size() > 0){
            for (int i=0; i<playlists.size(); i++){
                Playlist playlist = playlists.get(i);
                // A favorite playlist gets order 0 so it sorts first; the others keep their list
                // order as i + 1. With three normal playlists the orders are 1, 2 and 3.
                menu.add(Menu.NONE, Menu.NONE, playlist.getFavorite() ? 0 :i + 1, playlist.getShowedPlaylistName());
            }
        } else {
            // With no playlists, a disabled, centered red placeholder takes order 0 so the menu is
            // not just the add entry.
            MenuItem noPlaylist = menu.add(Menu.NONE, Menu.NONE, 0, "");
            SpannableString string = new SpannableString(context.getString(R.string.tab_playlist_no_playlist));
            string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, string.length(), 0);
            string.setSpan(new RelativeSizeSpan(1f), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.RED), 0, string.length(), 0);
            noPlaylist.setTitle(string);
            noPlaylist.setEnabled(false);
        }

        // The add entry's order is the number of items already in the menu (3 after three
        // playlists, 1 after the placeholder), and it is styled as a white-on-green centered
        // label.
        MenuItem addItem = menu.add(Menu.NONE, Menu.NONE, menu.size(), "+");
        SpannableString string = new SpannableString("  " + context.getString(R.string.btn_add_new_playlist) + "  ");
        string.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)), 0, string.length(), 0);
        string.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, string.length(), 0);
        string.setSpan(new RelativeSizeSpan(1.2f), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.WHITE), 0, string.length(), 0);
        addItem.setTitle(string);

        popup.show();
        popup.setOnMenuItemClickListener(menuItem -> {
            // The item at the last index is treated as the add entry and opens the new-playlist
            // dialog; any other item's title is used as the playlist name for the current song.
            if(popup.getMenu().getItem(menu.size() - 1).equals(menuItem)){
                showAddPlaylistDialog();
            } else {
                String playlistName = menuItem.getTitle().toString();
                playerPresenter.addSongToPlaylist(PlaybackController.getCurrentSong(), playlistName);
            }
            return true;
        });
    }

    /**
     * These playback callbacks only pass through to the base class; the player UI gets events
     * through the PlayingPlayerView listener.
     */
    @Override
    public void onPlayingMetaChanged() {
        super.onPlayingMetaChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.ib_player_back)
    void onBack(){
        onBackPressed();
    }
    
    private void showPopup(View anchor, View content){
        // The popup is focusable (last argument true) and touchable outside; the transparent
        // background lets an outside touch dismiss it.
        popupWindow = new PopupWindow(content, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0]
                + anchor.getWidth(), location[1] + anchor.getHeight());

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // If anchor-to-screen-top room is less than four popup item heights plus the anchor
        // height, the popup opens below. For example, if the item dimension is 50 px and the
        // anchor is 48 px tall, an anchor top of 100 is under 248, so it opens below.
        int THRESHOLD = 4*(int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int arrowHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        if (anchorRect.top < THRESHOLD + anchor.getHeight()) { //show below
            // Below: right-aligned with an x offset of half the anchor width, with its top
            // arrowHeight above the anchor's bottom edge.
            popupWindow.showAtLocation(anchor, Gravity.TOP|Gravity.RIGHT, anchor.getWidth()/2, anchorRect.bottom - arrowHeight);
        } else {
            // Above: placed from the screen bottom, so heightPixels - top - arrowHeight puts the
            // popup's bottom edge arrowHeight below the anchor's top edge.
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM|Gravity.RIGHT, anchor.getWidth()/2, outMetrics.heightPixels - anchorRect.top - arrowHeight);
        }

    }

    @OnClick(R.id.ib_player_more)
    void onShowMoreOptions(){
        // Closes any earlier popup so only one more-options popup is open at a time.
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.popup_player, null);

        showPopup(ibPlayerMore, view);

        view.findViewById(R.id.mi_add_to_playlist).setOnClickListener(v -> {
            popupWindow.dismiss();
            addToPlaylist(ibPlayerMore);
        });

        view.findViewById(R.id.mi_add_to_favorite).setOnClickListener(v -> {
            popupWindow.dismiss();
            PlaybackController.addToFavorites(PlaybackController.getCurrentSong());
        });

        view.findViewById(R.id.mi_ringtone).setOnClickListener(v -> {
            popupWindow.dismiss();
            ringtoneHelper.setAsRingtone(PlaybackController.getCurrentSong());
        });

        view.findViewById(R.id.mi_effect).setOnClickListener(v -> {
            popupWindow.dismiss();
            openEqualizer();
        });

        view.findViewById(R.id.mi_song_share).setOnClickListener(v -> {
            popupWindow.dismiss();
            ToastUtils.shareSong(context, PlaybackController.getCurrentSong());
        });

        view.findViewById(R.id.mi_song_smartshare).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Shares the song's file at the path from getData().
            new MusicLoader(context).shareFile(new File(PlaybackController.getCurrentSong().getData()));
        });

        view.findViewById(R.id.mi_song_properties).setOnClickListener(v -> {
            popupWindow.dismiss();
            SongPopupMenu.showSongProperties(context, PlaybackController.getCurrentSong());
        });

        // The favorite entry and its separator are made visible only when the current song is not
        // yet in favorites.
        if(!AppDatabase.getInstance().getGreenDAOHelper().isExistSongInFavorites(PlaybackController.getCurrentSong().getId())){
            view.findViewById(R.id.mi_add_to_favorite).setVisibility(View.VISIBLE);
            view.findViewById(R.id.sp_favorite).setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ib_player_timer)
    void onSetTimer(){
        StopTimerDialogFragment dialog = new StopTimerDialogFragment();
        // The timer dialog reads and writes its end time through PlayerPreferences, so the value
        // is kept across screens.
        dialog.setTimerCallback(new StopTimerDialogFragment.TimerCallback() {
            @Override
            public long getEndTime() {
                return PlayerPreferences.getTimerSong(PlayerActivity.this);
            }
            @Override
            public void setEndTime(long time) {
                PlayerPreferences.setTimerSong(PlayerActivity.this, time);
            }
        });
        dialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.ib_player_setting_background)
    void onSetBackground(){
        // Adds the wallpaper chooser into fr_fragment_choose_wallpaper under the
        // "CHOOSE_WALLPAPER" tag.
        FragmentUtils.addFragment(WallpaperFragment.newInstance(),
                true, "CHOOSE_WALLPAPER", getSupportFragmentManager(), R.id.fr_fragment_choose_wallpaper);
    }

    @Override
    public void setPlayerBackground(int resId) {
        // Loads the given resource into the background image view through ToastUtils.loadImage.
        ToastUtils.loadImage((Context)this, (Object)"", resId, ivPlayerBackground);
    }

    @Override
    public void updatePlaylists(List<Playlist> playlistList) {
        this.playlists = playlistList;
        if(playlists == null){
            playlists = new ArrayList<>();
        }
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // The controls view is registered before the base call and removed after it, so it stays
        // attached for the whole of the base class's connection handling.
        addPlaybackListener((PlaybackListener) playerView);
        super.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        removePlaybackListener((PlaybackListener) playerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ringtone requests (code 10) are forwarded; other codes, including the effects
        // panel's 11, stop at the base class.
        if(requestCode == 10 && ringtoneHelper != null){
            ringtoneHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the base teardown so it no longer calls back into this
        // view.
        playerPresenter.detachView();
        super.onDestroy();
    }
}
