/*
 * Inflates one image for each drawable in BACKGROUNDS into a strip. A tap saves that drawable id
 * as the player's default background and passes it to the hosting PlayerActivity. A tap on the
 * fragment's root view pops the back stack.
 */
package com.media.music.ui.wallpaper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.media.music.data.local.prefs.PlayerPreferences;
import com.media.music.ui.player.PlayerActivity;
import com.mpmusicforme.R;

/**
 * A strip of backgrounds over the player; a tap stores the drawable id and shows it at once.
 */
public class WallpaperFragment extends Fragment {

    /**
     * The order here is the order on screen; what gets stored is the resource id itself, not its
     * position.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
            R.drawable.bg4, R.drawable.bg5, R.drawable.bg6};

    public static WallpaperFragment newInstance() {
        Bundle args = new Bundle();
        WallpaperFragment fragment = new WallpaperFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        LinearLayout llWallpapers = view.findViewById(R.id.ll_wallpapers);
        for (int resId : BACKGROUNDS) {
            ImageView item = (ImageView) inflater.inflate(R.layout.item_wallpaper, llWallpapers, false);
            item.setImageResource(resId);
            item.setOnClickListener(v -> {
                // Saved first, then shown; the cast needs the host to be a PlayerActivity, and any
                // other host throws ClassCastException on tap.
                PlayerPreferences.setDefaultBackgroundPlayingPlayer(getContext(), resId);
                ((PlayerActivity) getActivity()).setPlayerBackground(resId);
            });
            llWallpapers.addView(item);
        }
        // A tap beside the strip closes the chooser.
        view.setOnClickListener(v -> getFragmentManager().popBackStack());
        return view;
    }
}
