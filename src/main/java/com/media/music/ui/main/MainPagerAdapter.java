package com.media.music.ui.main;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.ui.album.AlbumsFragment;
import com.media.music.ui.artist.list.ArtistsFragment;
import com.media.music.ui.folder.tree.FoldersFragment;
import com.media.music.ui.playlist.list.PlaylistFragment;
import com.media.music.ui.settings.SettingsFragment;
import com.media.music.ui.songs.SongsFragment;
import com.mpmusicforme.R;

/**
 * One page per tab left shown in the settings, in tab order: 0 songs, 1 albums, 2 artists,
 * 3 folders, 4 playlists, 5 settings. getItem hands out the page the pager holds.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final Integer[] tabs;
    private final String[] titles;
    private final Fragment[] pages;

    public MainPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        tabs = PlayerPreferences.getTabsShowed(context);
        titles = context.getResources().getStringArray(R.array.titles);
        pages = new Fragment[tabs.length];
    }

    @Override
    public Fragment getItem(int position) {
        if (pages[position] == null) {
            pages[position] = newPage(tabs[position]);
        }
        return pages[position];
    }

    private Fragment newPage(int tab) {
        switch (tab) {
            case 0:
                return SongsFragment.newInstance();
            case 1:
                return AlbumsFragment.newInstance();
            case 2:
                return ArtistsFragment.newInstance();
            case 3:
                return FoldersFragment.newInstance();
            case 4:
                return PlaylistFragment.newInstance();
            default:
                return SettingsFragment.newInstance();
        }
    }

    /**
     * The pager may hand back a page it kept from an earlier adapter; that one is the live page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }

    /**
     * Pages are told apart by tab, so a page is never reused for another tab.
     */
    @Override
    public long getItemId(int position) {
        return tabs[position];
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[tabs[position]];
    }

    public SettingsFragment getSettingsFragment() {
        for (int position = 0; position < tabs.length; position++) {
            if (tabs[position] == 5) {
                return (SettingsFragment) pages[position];
            }
        }
        return null;
    }
}
