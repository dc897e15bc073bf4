/*
 * Backs the settings screen: each row or switch reads or writes a PlayerPreferences value, and
 * some rows also notify other screens through EventBus or open dialogs, activities or services.
 * ButterKnife binds the views and listeners in onCreateView, then onViewCreated restores the
 * switches from preferences, and onDestroyView releases the binding. A media rescan reports back
 * through the ScanCallback methods, and its result is compared with a database snapshot taken just
 * before the scan starts. Choosing a language first looks up a country on an IO thread, shows a
 * chooser on the main thread, stores the chosen code and then recreates the host activity.
 */
package com.media.music.ui.settings;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.media.music.BuildFlags;
import com.media.music.actions.MusicLoader;
import com.media.music.actions.MediaScanner;
import com.media.music.data.AppDatabase;
import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.data.models.Song;
import com.media.music.event.Event;
import com.media.music.event.EventType;
import com.media.music.pservices.PlaybackController;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.lockscreen.LockScreenUtils;
import com.media.music.ui.player.StopTimerDialogFragment;
import com.media.music.ui.theme.ChangeThemeActivity;
import com.media.music.utils.AppActionHelper;
import com.media.music.utils.ToastUtils;
import com.media.music.utils.sendanywheresdk.ReceiverService;
import com.mpmusicforme.R;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment
        implements MediaScanner.ScanCallback {

    /**
     * Captured in onCreate and used by nearly every handler, so handlers assume the fragment is
     * attached.
     */
    private Context context;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;

    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;

    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;

    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;

    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;

    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;

    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;

    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;

    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    private InterstitialAd giftAd;

    private MusicLoader musicLoader;
    private Unbinder unbinder;
    private int zeroCount = 0;
    private int flag = 0;

    /**
     * The arguments bundle is empty; the fragment reads all of its state from preferences instead.
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private HttpHelper httpHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Listeners are bound here, before onViewCreated, so the setChecked calls made while
        // restoring state fire the change handlers whenever a stored value differs from the
        // layout's initial state.
        unbinder = ButterKnife.bind(this, view);
        musicLoader = new MusicLoader(getActivity());
        httpHelper = new HttpHelper();
        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreSwitchStates();
        hideProItems();
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    private void restoreSwitchStates() {
        // The version label appends a fixed string to the localized label rather than reading the
        // package version.
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 7.0");
        swAlbumType.setChecked(PlayerPreferences.isGridAlbum(context));
        swFadeVolume.setChecked(PlayerPreferences.isOnOffFadeVolume(context));
        swShakeHand.setChecked(PlayerPreferences.isOnOffShakeHand(context));
        swLockScreen.setChecked(PlayerPreferences.isOnOffPlayLockscreen(context));
        // Runs the full enable or disable path, not only the switch, so opening the screen with
        // the preference on either re-registers the screen receiver or asks for overlay permission
        // again if it has been withdrawn.
        setLockScreenEnabled(swLockScreen.isChecked());
        sw_hide_song.setChecked(PlayerPreferences.isOnOffHideSong(context));
        // Sets both the visibility and the text of the hide-duration label from the stored
        // duration in milliseconds.
        showHideTimeText(PlayerPreferences.getDurationHideSong(context));
        swRememberPlayedPosition.setChecked(PlayerPreferences.isSavePlayedSong(context));
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Stores the layout choice first, so screens reacting to GRID_VIEWS read the new value.
        PlayerPreferences.setGridAlbum(context, b);
        EventBus.getDefault().post(new Event(EventType.GRID_VIEWS));
    }

    @OnClick(R.id.ll_settings_grid_view)
    public void OnClick(View v) {
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton compoundButton, boolean b) {
        PlayerPreferences.setOnOffFadeVolume(context, b);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton compoundButton, boolean b) {
        PlayerPreferences.setSavePlayedSong(context, b);
        // Turning this off also deletes every saved played position from the database, so
        // switching it back on later starts with no saved positions.
        if (!PlayerPreferences.isSavePlayedSong(context)) { // If unchecked
            AppDatabase.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton compoundButton, boolean b) {
        PlayerPreferences.setOnOffShakeHand(context, b);
        // Applies the change to playback at once, in addition to storing it for later sessions.
        PlaybackController.setShakeEnabled(b);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_lock_screen)
    public void onClickPlayOnScreen() {
        swLockScreen.setChecked(!swLockScreen.isChecked());
        setLockScreenEnabled(swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat swItem, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreenEnabled(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Enabling needs overlay permission: without it, only a permission request is made and neither
     * the preference nor the receiver changes. With permission, or when disabling, the switch, the
     * stored preference and the registration of the application-level screen receiver are all
     * updated together.
     */
    public void setLockScreenEnabled(boolean enabled) {
        if (enabled) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                PlayerPreferences.setOnOffPlayLockscreen(context, true);
                LockScreenUtils.registerScreenReceiver(getContext().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            PlayerPreferences.setOnOffPlayLockscreen(context, false);
            LockScreenUtils.unregisterScreenReceiver(getContext().getApplicationContext());
        }
    }

    /**
     * Null checks allow these to be called after onDestroyView, when ButterKnife has cleared the
     * bound views.
     */
    public void disableLockScreenSwitch() {
        if (swLockScreen != null) swLockScreen.setChecked(false);
    }

    public void enableLockScreenSwitch() {
        if (swLockScreen != null) swLockScreen.setChecked(true);
    }

    public void hideProItems() {
        // The pro-upgrade row and the gift row are hidden only in pro builds; free builds keep
        // them visible.
        if (BuildFlags.IS_PRO_VERSION) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a country code from a remote URL and emits it in lower case. On any exception the
     * error is swallowed and an empty string is emitted instead, which the filter in
     * onChangeLanague discards.
     */
    public Observable<String> getCountryFromUrl() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                String result =
                        httpHelper.readUrl("http://gsp1.apple.com/pep/gcc");
                // Lower-casing uses the default locale here, unlike the SIM path, which uses
                // Locale.US.
                emitter.onNext(result.toLowerCase());
                emitter.onComplete();
            } catch (Exception ignore) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });
    }

    /**
     * Prefers the two-letter SIM country code and falls back to the network country code only on
     * non-CDMA phones. If neither code is usable, the stream completes without emitting anything.
     * An exception emits an empty string, which is later filtered out.
     */
    private Observable<String> getCountryFromSim() {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountry = telephonyManager.getSimCountryIso();
                if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                    emitter.onNext(simCountry.toLowerCase(Locale.US));
                } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                    String networkCountry = telephonyManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                        emitter.onNext(networkCountry.toLowerCase(Locale.US));
                    }
                }
            } catch (Exception ignore) {
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    /**
     * Snapshot of the database song list taken in onScanMusic before scanning; countNewSongs
     * compares the scan result against it.
     */
    private List<Song> songs = new ArrayList<>();
    /**
     * Start time of the current scan in milliseconds, used to keep the wait dialog up for at least
     * five seconds.
     */
    private long scanStartTime = 0;

    @Override
    public void onScanStarted() {

        // If a wait dialog is already showing, the method returns early and scanStartTime is not
        // reset.
        if (getParentActivity().isWaitDialogShowing()) {
            return;
        }
        showWaitDialog(context.getString(R.string.lbl_scanning));
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    public void onScanProgress(String name) {
        // The song name is appended directly to the label, with no separator in between.
        showWaitDialog(context.getString(R.string.lbl_scanning) + name);
    }

    @Override
    public void onScanFinished(final List<Song> list) {
        // Keeps the scanning dialog up for at least 5000 ms. For example, a scan that finishes
        // 1200 ms after it started schedules showScanResult after 5000 - 1200 = 3800 ms, and a
        // scan taking 6000 ms shows the result at once.
        if (System.currentTimeMillis() - scanStartTime < 5000) {
            // The Handler is created on the thread that calls onScanFinished, so that thread needs
            // a Looper.
            Handler handler = new Handler();
            handler.postDelayed(() -> showScanResult(list), 5000 - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanResult(list);
        }

    }

    /**
     * Builds a message reading the found label, the total count, the including label, the new
     * count and then a singular or plural word. The plural word is used only for counts above one,
     * so zero uses the singular form.
     */
    private void showScanResult(List<Song> list) {
        hideWaitDialog();
        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder result = new StringBuilder();
        result.append(context.getString(R.string.lbl_found)).append(" ");
        int totalSong = list.size();
        result.append(totalSong).append(" ");
        result   .append(context.getString(R.string.s_song_total_including)).append(" ");

        int newSongCount = countNewSongs(list, songs);

        result.append(newSongCount).append(" ");
        if (newSongCount <= 1) {
            result   .append(context.getString(R.string.lbl_new_song));
        } else {
            result   .append(context.getString(R.string.lbl_new_songs));
        }

        ToastUtils.showToast(context, result.toString());
    }

    /**
     * Counts the entries of newSongs whose data value matches no entry in existingSongs, by
     * comparing every pair, so the cost is the product of the two list sizes. For example, scanned
     * paths {a, b, c} against stored {a, c} give 1. A scanned duplicate that is not in the stored
     * list is counted each time it appears.
     */
    private int countNewSongs(List<Song> newSongs, List<Song> existingSongs) {
        int count = 0;
        boolean isSongInList;
        for (Song newSong : newSongs) {
            isSongInList = false;
            for (Song oldSong : existingSongs) {
                if (oldSong.data.equals(newSong.data)) {
                    isSongInList = true;
                    break;
                }
            }
            if(!isSongInList) count++;
        }
        return count;
    }

    @OnClick(R.id.ll_settings_scan_media)
    void onScanMusic() {
        // The snapshot must be taken before startScan so that the result can be compared with the
        // library as it was before the scan.
        songs = AppDatabase.getInstance().getGreenDAOHelper().getSongList();
        new MediaScanner(context, this).startScan();
    }

    @OnClick(R.id.ll_settings_black_list)
    void onExcludeSongs() {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    @OnClick(R.id.ll_settings_show_remember_location_remind)
    void onShowRememberNote() {
        new MaterialDialog
                .Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        AppActionHelper.openProVersion(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        AppActionHelper.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_us)
    void onRateUs() {
        AppActionHelper.rateApp(context);
    }

    @OnClick(R.id.ll_settings_change_theme)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_change_language)
    void onChangeLanague() {
        // Both sources run on the IO scheduler; empty results are dropped, and the first non-empty
        // code wins, whichever source produces it first. If both produce nothing usable, first
        // falls back to "US". An error also falls back to "US", and the dialog is always shown on
        // the main thread.
        Observable.merge(getCountryFromSim(), getCountryFromUrl())
                .filter((Predicate<String>) s -> !TextUtils.isEmpty(s))
                .first("US")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    showLanguageDialog(s);
                }, throwable -> {
                    showLanguageDialog("US");
                });
    }
    //Util for select Language
    private void showLanguageDialog(String country) {
        // Entries are language codes, either plain (like "en") or language-country pairs joined
        // with a hyphen, which are split to build the Locale.
        String[] listCode = context.getResources().getStringArray(R.array.key_language_support);

        List<String> displayLanguageList = new ArrayList<>();
        // currentLanguage starts as the "auto" label, so when the stored code matches no entry,
        // the Auto item (index 0) is preselected.
        String currentLanguage = context.getString(R.string.auto), countryLanguage = ToastUtils.getLanguageByCountry(context, country);//language of the detected country
        boolean isExistInList = false;
        for (String code : listCode) {
            String[] lang = code.split("-");
            Locale locale;
            if (lang.length > 1) {
                locale = new Locale(lang[0], lang[1]);
            } else {
                locale = new Locale(code);
            }
            // get current language
            if (code.equalsIgnoreCase(SettingsHelper.getLanguageCode(context))) {
                currentLanguage = locale.getDisplayName(locale);
            }
            // English is kept out of the sorted list because it is always inserted near the top
            // below.
            if (!code.equalsIgnoreCase("en")) {
                if (code.equalsIgnoreCase(countryLanguage)) {
                    isExistInList = true;
                }
                displayLanguageList.add(ToastUtils.capitalize(locale.getDisplayName(locale)));
            }
        }
        // Sorted by display name. The final order is Auto, English, the detected country's
        // language if it is supported and not English, and then the sorted rest.
        Collections.sort(displayLanguageList);

        if (!countryLanguage.equalsIgnoreCase("en") && isExistInList) {
            Locale countryLocale = new Locale(countryLanguage);
            // The detected language is added at the top while its sorted entry stays in place, so
            // it appears twice. The selection lookup below finds the upper copy first.
            displayLanguageList.add(0, ToastUtils.capitalize(countryLocale.getDisplayName(countryLocale)));
        }

        //Add items
        Locale local = new Locale("en");
        displayLanguageList.add(0, ToastUtils.capitalize(local.getDisplayName(local)));
        displayLanguageList.add(0, ToastUtils.capitalize(context.getString(R.string.auto)));
        // find the position of the current language
        int selectedPos = 0;
        // Matching by display name, ignoring case, gives the first item whose name equals the
        // current language. For example, the current language is found at index 1 when it is
        // English.
        for (int i = 0; i < displayLanguageList.size(); i++) {
            if (displayLanguageList.get(i).equalsIgnoreCase(currentLanguage)) {
                selectedPos = i;
                break;
            }
        }

        SettingsHelper.getLanguageCode(context);

        final int temNum = selectedPos;
        new MaterialDialog.Builder(context)
                .title(R.string.tt_select_language)
                .items(displayLanguageList)
                .itemsCallbackSingleChoice(selectedPos, (dialog, view, which, text) -> true)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // Choosing the preselected item changes nothing. Index 0 stores "auto"; any
                    // other item is turned back into a code by matching its display name against
                    // each supported locale, and the first match is stored, followed by a restart.
                    if (dialog.getSelectedIndex() != temNum) {
                        if (dialog.getSelectedIndex() == 0) {
                            SettingsHelper.setLanguageCode(context, "auto");
                            restartApp();
                            return;
                        }
                        String lang = displayLanguageList.get(dialog.getSelectedIndex());
                        for (String code : listCode) {
                            String[] stringLang = code.split("-");
                            Locale locale;
                            if (stringLang.length > 1) {
                                locale = new Locale(stringLang[0], stringLang[1]);
                            } else {
                                locale = new Locale(code);
                            }

                            if (lang.equalsIgnoreCase(locale.getDisplayName(locale))) {
                                SettingsHelper.setLanguageCode(context, code);
                                restartApp();
                                return;
                            }
                        }
                    }
                })
                .show();

    }

    /**
     * Shows a dialog that cannot be cancelled for 3000 ms, then recreates the host activity so the
     * new language takes effect. The cast requires that the context be a BaseActivity.
     */
    private void restartApp() {
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .content(R.string.s_restart_to_change_config)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            materialDialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        AppActionHelper.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // Tapping the gift row does nothing unless the ad exists and has finished loading.
        if (giftAd != null) {
            if (giftAd.isLoaded()) {
                giftAd.show();
            }
        }
    }

    @OnClick(R.id.ll_settings_hiden_tab)
    void onHidenTabs() {
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.titles)
                .itemsCallbackMultiChoice(PlayerPreferences.getTabsShowed(context), (dialog, which, text) -> {
                    if (dialog.getSelectedIndices().length == 1) {
                        ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }else{
                        return true;
                    }
                })
                .itemsDisabledIndices(new Integer[]{5})
                .alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // The new selection is compared with the stored one through their string
                    // forms, so preferences are written and an event posted only when the
                    // selection really changed. This posts the EventType value itself, not an
                    // Event wrapper as elsewhere in this class.
                    if (!Arrays.toString(dialog.getSelectedIndices()).equals(Arrays.toString(PlayerPreferences.getTabsShowed(context)))) {
                        PlayerPreferences.setTabsShowed(context, dialog.getSelectedIndices());
                        EventBus.getDefault().post(EventType.MAIN_TAB_CHANGE);
                    }
                })
                .show();
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat swItem, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                PlayerPreferences.setOnOffHideSong(getActivity(),false);
                EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            }else{
                onDurationHideSong();
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }

        }
        return true;
    }

    /**
     * The duration is in milliseconds and is shown in whole seconds, so 30000 shows as 30 and 1500
     * shows as 1.
     */
    private void showHideTimeText( long duration) {
        if (PlayerPreferences.isOnOffHideSong(context)){
            tv_hide_short_time.setVisibility(View.VISIBLE);
        }else{
            tv_hide_short_time.setVisibility(View.GONE);
        }
        String prefix = getResources().getString(R.string.lbl_hide_song_small) + " ";
        String suffix = " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(prefix + duration / 1000 + suffix);
    }

    @OnClick(R.id.ll_settings_choose_duration_hide_song)
    public void onDurationHideSong(){
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        // OK turns hiding on with the duration carried in the button's tag, which must be a Long
        // in milliseconds. Cancel turns hiding off. The preference is written at once, while the
        // switch update is posted 50 ms later. Either button then posts SONG_LIST_CHANGED.
        dialog.setOnButtonClickListener(v -> {
            int id = v.getId();
            switch (id){
                case R.id.btn_ok :
                    new Handler().postDelayed(() -> {
                    if (!sw_hide_song.isChecked()){
                        sw_hide_song.setChecked(true);
                    }}, 50L);
                    PlayerPreferences.setOnOffHideSong(getActivity(),true);
                    showHideTimeText((long)v.getTag());
                    break;
                case R.id.btn_cancel:
                    new Handler().postDelayed(() -> {
                        sw_hide_song.setChecked(false);
                        tv_hide_short_time.setVisibility(View.GONE);
                    }, 50L);
                    PlayerPreferences.setOnOffHideSong(getActivity(),false);
                    tv_hide_short_time.setVisibility(View.GONE);
                    break;
            }
            EventBus.getDefault().post(new Event(EventType.SONG_LIST_CHANGED));
        });
        dialog.show(getChildFragmentManager(),"choose_duration");
    }

    @OnClick(R.id.ll_settings_timer)
    public void onSleepTimer(){
        StopTimerDialogFragment timerDialog = new StopTimerDialogFragment();
        // The dialog reads and stores the sleep timer's end time through these callbacks, which
        // are backed by the player preferences.
        timerDialog.setTimerCallback(new StopTimerDialogFragment.TimerCallback() {
            @Override
            public long getEndTime() {
                return PlayerPreferences.getTimerSong(getActivity());
            }

            @Override
            public void setEndTime(long timerEnd) {
                PlayerPreferences.setTimerSong(getActivity(),timerEnd);
            }
        });
        timerDialog.show(getChildFragmentManager(),"dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound views are null, which is why the lock-screen helpers check for
        // null.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_settings_smartshare)
    public void onClickSmartShare(){
        // The sharing dialog opens only when a network connection is available; otherwise the user
        // is shown a toast.
        if(UtilsLib.isNetworkConnect(getActivity())) {
            SmartShareDialog dialog = SmartShareDialog.newInstance();
            dialog.show(getChildFragmentManager(), "SmartShare");
            // The listener is set after show. Each callback starts the receiver service with the
            // listener's boolean passed under "key_extra", then shows a processing toast.
            dialog.setShareKeyListener(isServiceStarted -> {
                Intent intent = new Intent(context,ReceiverService.class);
                intent.putExtra("key_extra", isServiceStarted);
                ReceiverService.start(context, intent);
                ToastUtils.showToast(context,getResources().getString(R.string.message_processing));
            });
        }else{
            ToastUtils.showToast(context,context.getResources().getString(R.string.smartshare_no_network));
        }
    }

}
