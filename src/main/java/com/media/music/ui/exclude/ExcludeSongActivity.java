/*
 * Hosts the folder include/exclude screen. onCreate inflates the layout, binds views with
 * ButterKnife, styles the toolbar and loads a banner ad. setupToolbar places an
 * ExcludeFoldersFragment in fr_exclude_folder and registers a back-stack listener that calls
 * refreshToolbarState. That method sets the title and the save action's icon and visibility from
 * whichever fragment is found: an IncludeFoldersFragment in fr_normal_folder wins, and an
 * ExcludeFoldersFragment in fr_exclude_folder is the fallback. The save action dispatches to the
 * fragment found by the same lookup.
 */
package com.media.music.ui.exclude;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.media.music.ui.base.BaseActivity2;
import com.media.music.ui.exclude.item.exclude.ExcludeFoldersFragment;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.utils.FragmentUtils;
import com.utility.R;

import java.lang.reflect.Field;

public class ExcludeSongActivity extends BaseActivity2 {

    private Context activityContext;
    /**
     * Save action from the options menu; it stays null until onCreateOptionsMenu runs, so every
     * use checks it first.
     */
    private MenuItem saveMenuItem;

    @BindView(com.mpmusicforme.R.id.toolbar)
    Toolbar toolbarExcludeSongs;

    @BindView(com.mpmusicforme.R.id.ll_banner_bottom)
    LinearLayout llBannerBottom;

    @BindView(R.id.container)
    View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mpmusicforme.R.layout.activity_exclude_songs);
        ButterKnife.bind(this);
        activityContext = this;
        setupToolbar();
        loadBannerAd();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarExcludeSongs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Reads the Toolbar's private title view by reflection; if the field is missing or
        // inaccessible, the exception is swallowed and the title keeps its default styling.
        try {
            // Make the toolbar title scroll as a marquee when it is too long
            Field field = toolbarExcludeSongs.getClass().getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            TextView tv = (TextView) field.get(toolbarExcludeSongs);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setFocusable(true);
            tv.setFocusableInTouchMode(true);
            tv.requestFocus();
            tv.setSingleLine(true);
            // A marquee only scrolls while its TextView is selected, hence the focus and selection
            // calls above.
            tv.setSelected(true);
            // A repeat limit of -1 makes the marquee repeat indefinitely.
            tv.setMarqueeRepeatLimit(-1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        getSupportActionBar().setTitle(com.mpmusicforme.R.string.act_title_exclude_song);
        applyTheme(container);

        FragmentUtils.addFragment(ExcludeFoldersFragment.newInstance(), false, "FOLDER_EXCLUDE", getSupportFragmentManager(), com.mpmusicforme.R.id.fr_exclude_folder);
        // Runs after every back-stack change, so the title and save action follow the fragment now
        // shown.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> refreshToolbarState());
    }

    /**
     * If neither container holds the expected fragment type, the title and menu are left
     * unchanged; the instanceof tests also reject null.
     */
    private void refreshToolbarState() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.mpmusicforme.R.id.fr_normal_folder);
        if (fragment != null && fragment instanceof IncludeFoldersFragment) {
            getSupportActionBar().setTitle(com.mpmusicforme.R.string.act_title_include_song);
            if (saveMenuItem != null) {
                saveMenuItem.setIcon(com.mpmusicforme.R.drawable.ic_hide);
                // The save action is shown only when the include list has folders to act on.
                saveMenuItem.setVisible(!((IncludeFoldersFragment) fragment).isFoldersEmpty());
            }
        } else {
            fragment = getSupportFragmentManager().findFragmentById(com.mpmusicforme.R.id.fr_exclude_folder);
            if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                getSupportActionBar().setTitle(com.mpmusicforme.R.string.act_title_exclude_song);
                if (saveMenuItem != null) {
                    saveMenuItem.setIcon(com.mpmusicforme.R.drawable.show);
                    // The show icon and a non-empty exclude list mark the exclude-list state.
                    saveMenuItem.setVisible(!((ExcludeFoldersFragment) fragment).isListEmpty());
                }
            }
        }
    }

    /**
     * Lets hosted fragments toggle the save action directly; this has no effect before the menu
     * exists.
     */
    public void setSaveMenuHidden(boolean isHide) {
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(!isHide);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.mpmusicforme.R.menu.menu_include_exclude, menu);
        saveMenuItem = menu.findItem(com.mpmusicforme.R.id.action_save);
        // The menu now exists, so this reapplies the icon and visibility that earlier refreshes
        // skipped while saveMenuItem was null.
        refreshToolbarState();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.mpmusicforme.R.id.action_save) {
            // Uses the same priority as refreshToolbarState: include fragment first, then exclude
            // fragment; if neither is present, the item falls through to super.
            Fragment fragment = getSupportFragmentManager().findFragmentById(com.mpmusicforme.R.id.fr_normal_folder);
            if (fragment != null && fragment instanceof IncludeFoldersFragment) {
                ((IncludeFoldersFragment) fragment).excludeSelectedFolders();
                return true;
            } else {
                fragment = getSupportFragmentManager().findFragmentById(com.mpmusicforme.R.id.fr_exclude_folder);
                if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
                    ((ExcludeFoldersFragment) fragment).excludeSelected();
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like back; onBackPressed already calls refreshExcludeFragment, so the exclude
        // list is refreshed twice here.
        onBackPressed();
        refreshExcludeFragment();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void loadBannerAd() {
        loadBannerAd(llBannerBottom, getString(com.mpmusicforme.R.string.banner_id));
    }

    /**
     * Asks the exclude fragment, if present, to reload through onContentVisible; otherwise this
     * does nothing.
     */
    public void refreshExcludeFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(com.mpmusicforme.R.id.fr_exclude_folder);
        if (fragment != null && fragment instanceof ExcludeFoldersFragment) {
            ((ExcludeFoldersFragment) fragment).onContentVisible();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the lookup sees the fragment state left by the back action.
        refreshExcludeFragment();
    }
}
