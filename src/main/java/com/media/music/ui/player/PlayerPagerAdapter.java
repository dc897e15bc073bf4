/*
 * Builds the player pager's pages: position 0 gets a new PlayingListFragment, any other position a
 * PlayingPlayerFragment, and getCount fixes the count at two.
 */
package com.media.music.ui.player;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.media.music.ui.player.fragments.player.PlayingPlayerFragment;
import com.media.music.ui.player.fragments.playing.PlayingListFragment;

/**
 * The player's two pages: 0 the playing queue, 1 the cover.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it keeps no fragment for that position, so
        // each call creates a new page.
        if (position == 0) {
            return PlayingListFragment.newInstance();
        }
        return PlayingPlayerFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
