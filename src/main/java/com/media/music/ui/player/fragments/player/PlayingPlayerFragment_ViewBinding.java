/*
 * Binds the fragment's two views: the constructor finds each by id, casts it and assigns it to the
 * package-private field, failing if it is absent. unbind nulls those fields and may run only once.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;
import com.mpmusicforme.R;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
    private PlayingPlayerFragment target;

    public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
        target.llAdsContainerEmpty = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PlayingPlayerFragment target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivSongAvatar = null;
        target.llAdsContainerEmpty = null;

        super.unbind();
    }
}
